package org.solsarix.acdt.core.repository.parser;

/**
 * Thrown when the repository file cannot be read.
 */
public class ParserException extends Exception {

	private static final long serialVersionUID = 1L;

	public ParserException(String message) {
		super(message);
	}
}
