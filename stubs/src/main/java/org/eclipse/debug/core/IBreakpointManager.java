/* Stand-in for the Eclipse debug core (org.eclipse.debug.core): called members only. */
package org.eclipse.debug.core;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.debug.core.model.IBreakpoint;

/** Holds the registered breakpoints. */
public interface IBreakpointManager {
	void addBreakpoint(IBreakpoint breakpoint);
	/** @param delete whether to delete the breakpoint's marker too */
	void removeBreakpoint(IBreakpoint breakpoint, boolean delete) throws CoreException;
	/** @return the registered breakpoints of the given debug model */
	IBreakpoint[] getBreakpoints(String modelIdentifier);
}
