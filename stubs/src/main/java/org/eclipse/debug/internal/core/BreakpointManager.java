/* Stand-in for the Eclipse debug core (org.eclipse.debug.core): called members only. */
package org.eclipse.debug.internal.core;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.debug.core.IBreakpointManager;
import org.eclipse.debug.core.model.IBreakpoint;

public class BreakpointManager implements IBreakpointManager {
	private final List<IBreakpoint> breakpoints = new ArrayList<>();

	/**
	 * No breakpoint listener is told of the addition, unlike Eclipse, which notifies its
	 * listeners.
	 */
	public void addBreakpoint(IBreakpoint breakpoint) {
		if (!breakpoints.contains(breakpoint))
			breakpoints.add(breakpoint);
	}

	public void removeBreakpoint(IBreakpoint breakpoint, boolean delete) throws CoreException {
		if (breakpoints.remove(breakpoint) && delete)
			breakpoint.delete();
	}

	public IBreakpoint[] getBreakpoints(String modelIdentifier) {
		List<IBreakpoint> found = new ArrayList<>();
		for (IBreakpoint b : breakpoints)
			if (b.getModelIdentifier().equals(modelIdentifier))
				found.add(b);
		return found.toArray(new IBreakpoint[found.size()]);
	}
}
