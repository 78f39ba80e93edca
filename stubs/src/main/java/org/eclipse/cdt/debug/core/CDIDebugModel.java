/* Stand-in for the CDT debug core (org.eclipse.cdt.debug.core): called members only. */
package org.eclipse.cdt.debug.core;

import org.eclipse.cdt.debug.core.model.ICFunctionBreakpoint;
import org.eclipse.cdt.debug.core.model.ICLineBreakpoint;
import org.eclipse.cdt.debug.internal.core.breakpoints.CFunctionBreakpoint;
import org.eclipse.cdt.debug.internal.core.breakpoints.CLineBreakpoint;
import org.eclipse.core.resources.IMarker;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.debug.core.DebugPlugin;
import org.eclipse.debug.core.model.IBreakpoint;

/** Creates C breakpoints as markers on their resources. */
public class CDIDebugModel {
	public static final String LINE_BREAKPOINT_MARKER = "org.eclipse.cdt.debug.core.cLineBreakpointMarker";
	public static final String FUNCTION_BREAKPOINT_MARKER = "org.eclipse.cdt.debug.core.cFunctionBreakpointMarker";

	public static ICLineBreakpoint createLineBreakpoint(String sourceHandle, IResource resource, int lineNumber,
			boolean enabled, int ignoreCount, String condition, boolean register) throws CoreException {
		IMarker marker = createMarker(resource, LINE_BREAKPOINT_MARKER, sourceHandle, enabled, ignoreCount, condition);
		marker.setAttribute(IMarker.LINE_NUMBER, lineNumber);
		return register(new CLineBreakpoint(marker), register);
	}

	public static ICFunctionBreakpoint createFunctionBreakpoint(String sourceHandle, IResource resource, String function,
			int charStart, int charEnd, int lineNumber, boolean enabled, int ignoreCount, String condition,
			boolean register) throws CoreException {
		IMarker marker = createMarker(resource, FUNCTION_BREAKPOINT_MARKER, sourceHandle, enabled, ignoreCount, condition);
		marker.setAttribute(ICFunctionBreakpoint.FUNCTION_NAME, function);
		marker.setAttribute(IMarker.CHAR_START, charStart);
		marker.setAttribute(IMarker.CHAR_END, charEnd);
		marker.setAttribute(IMarker.LINE_NUMBER, lineNumber);
		return register(new CFunctionBreakpoint(marker), register);
	}

	private static IMarker createMarker(IResource resource, String type, String sourceHandle, boolean enabled,
			int ignoreCount, String condition) throws CoreException {
		// The marker is created first and its attributes are then set one by one; CDT's breakpoint
		// creates its marker and sets all attributes within one workspace operation.
		IMarker marker = resource.createMarker(type);
		marker.setAttribute("org.eclipse.cdt.debug.core.sourceHandle", sourceHandle);
		marker.setAttribute("org.eclipse.debug.core.enabled", enabled);
		marker.setAttribute("org.eclipse.cdt.debug.core.ignoreCount", ignoreCount);
		marker.setAttribute("org.eclipse.cdt.debug.core.condition", condition);
		return marker;
	}

	private static <T extends IBreakpoint> T register(T breakpoint, boolean register) {
		if (register)
			DebugPlugin.getDefault().getBreakpointManager().addBreakpoint(breakpoint);
		return breakpoint;
	}
}
