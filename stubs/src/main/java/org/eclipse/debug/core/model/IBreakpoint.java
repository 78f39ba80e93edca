/* Stand-in for the Eclipse debug core (org.eclipse.debug.core): called members only. */
package org.eclipse.debug.core.model;

import org.eclipse.core.resources.IMarker;
import org.eclipse.core.runtime.CoreException;

/** A breakpoint: a marker that a debug model acts upon. */
public interface IBreakpoint {
	IMarker getMarker();
	String getModelIdentifier();
	/** Deletes the breakpoint's marker. */
	void delete() throws CoreException;
}
