/* Stand-in for the CDT debug core (org.eclipse.cdt.debug.core): called members only. */
package org.eclipse.cdt.debug.core.model;

import org.eclipse.debug.core.model.IBreakpoint;

/** A C breakpoint at a line: its marker's IMarker.LINE_NUMBER. */
public interface ICLineBreakpoint extends IBreakpoint {
}
