/* Stand-in for the CDT debug core (org.eclipse.cdt.debug.core): called members only. */
package org.eclipse.cdt.debug.internal.core.breakpoints;

import org.eclipse.cdt.debug.core.model.ICFunctionBreakpoint;
import org.eclipse.core.resources.IMarker;

public class CFunctionBreakpoint extends CBreakpoint implements ICFunctionBreakpoint {
	public CFunctionBreakpoint(IMarker marker) {
		super(marker);
	}
}
