/* Stand-in for the CDT debug core (org.eclipse.cdt.debug.core): called members only. */
package org.eclipse.cdt.debug.internal.core.breakpoints;

import org.eclipse.cdt.debug.core.model.ICLineBreakpoint;
import org.eclipse.core.resources.IMarker;

public class CLineBreakpoint extends CBreakpoint implements ICLineBreakpoint {
	public CLineBreakpoint(IMarker marker) {
		super(marker);
	}
}
