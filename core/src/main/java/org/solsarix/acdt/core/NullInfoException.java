package org.solsarix.acdt.core;

/**
 * Thrown when an info object that an element needs is null.
 */
public class NullInfoException extends Exception {

	private static final long serialVersionUID = 1L;

	/**
	 * @param className class that got the null info
	 * @param method method that got the null info
	 * @param info name of the info that is null
	 */
	public NullInfoException(String className, String method, String info) {
		super(className + "." + method + ": " + info + " is null");
	}
}
