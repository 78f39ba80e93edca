/* Stand-in for the Eclipse debug core (org.eclipse.debug.core): called members only. */
package org.eclipse.debug.core.model;

import org.eclipse.core.resources.IMarker;
import org.eclipse.core.runtime.CoreException;

public abstract class Breakpoint implements IBreakpoint {
	private final IMarker marker;

	protected Breakpoint(IMarker marker) {
		this.marker = marker;
	}

	public IMarker getMarker() {
		return marker;
	}

	public void delete() throws CoreException {
		marker.delete();
	}
}
