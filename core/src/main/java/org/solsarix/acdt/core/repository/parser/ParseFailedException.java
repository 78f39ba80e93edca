package org.solsarix.acdt.core.repository.parser;

/**
 * Thrown when a repository file is missing or not a well-formed repository.
 */
public class ParseFailedException extends ParserException {

	private static final long serialVersionUID = 1L;

	/**
	 * @param file the repository file
	 * @param projectLocation location of the project that the repository belongs to
	 */
	public ParseFailedException(String file, String projectLocation) {
		super("cannot parse repository " + file + " of project " + projectLocation);
	}
}
