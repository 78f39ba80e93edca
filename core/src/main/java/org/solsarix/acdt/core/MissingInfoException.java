package org.solsarix.acdt.core;

/**
 * Thrown when the repository holds no info for a key.
 */
public class MissingInfoException extends Exception {

	private static final long serialVersionUID = 1L;

	/**
	 * @param mapName name of the map that was searched
	 * @param key the key that has no entry
	 */
	public MissingInfoException(String mapName, Object key) {
		super("no entry in " + mapName + " for key " + key);
	}
}
