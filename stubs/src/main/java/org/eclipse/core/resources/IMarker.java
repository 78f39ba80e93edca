/* Stand-in for the Eclipse workspace (org.eclipse.core.resources): called members only. */
package org.eclipse.core.resources;

import org.eclipse.core.runtime.CoreException;

public interface IMarker {
	String LINE_NUMBER = "lineNumber";
	String MESSAGE = "message";
	String CHAR_START = "charStart";
	String CHAR_END = "charEnd";

	long getId();
	String getType() throws CoreException;
	IResource getResource();
	boolean exists();
	void delete() throws CoreException;
	Object getAttribute(String name) throws CoreException;
	int getAttribute(String name, int defaultValue);
	String getAttribute(String name, String defaultValue);
	boolean getAttribute(String name, boolean defaultValue);
	void setAttribute(String name, int value) throws CoreException;
	void setAttribute(String name, Object value) throws CoreException;
	void setAttribute(String name, boolean value) throws CoreException;
}
