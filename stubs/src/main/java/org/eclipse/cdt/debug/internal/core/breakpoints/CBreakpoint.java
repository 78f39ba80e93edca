/* Stand-in for the CDT debug core (org.eclipse.cdt.debug.core): called members only. */
package org.eclipse.cdt.debug.internal.core.breakpoints;

import org.eclipse.cdt.debug.core.CDebugCorePlugin;
import org.eclipse.core.resources.IMarker;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.debug.core.model.Breakpoint;

/** A breakpoint of the C debug model. */
public abstract class CBreakpoint extends Breakpoint {
	/** how many debug targets have installed the breakpoint */
	public static final String INSTALL_COUNT = "org.eclipse.cdt.debug.core.installCount";

	protected CBreakpoint(IMarker marker) {
		super(marker);
	}

	public String getModelIdentifier() {
		return CDebugCorePlugin.getUniqueIdentifier();
	}

	public void resetInstallCount() throws CoreException {
		getMarker().setAttribute(INSTALL_COUNT, 0);
	}
}
