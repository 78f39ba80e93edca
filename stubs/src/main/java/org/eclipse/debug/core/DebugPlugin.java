/* Stand-in for the Eclipse debug core (org.eclipse.debug.core): called members only. */
package org.eclipse.debug.core;

import org.eclipse.debug.internal.core.BreakpointManager;

public class DebugPlugin {
	private static final DebugPlugin plugin = new DebugPlugin();

	private final IBreakpointManager breakpointManager = new BreakpointManager();

	public static DebugPlugin getDefault() {
		return plugin;
	}

	public IBreakpointManager getBreakpointManager() {
		return breakpointManager;
	}
}
