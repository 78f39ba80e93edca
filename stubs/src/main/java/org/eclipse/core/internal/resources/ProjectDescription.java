/* Stand-in for the Eclipse workspace (org.eclipse.core.resources): a project is a directory;
 * markers, persistent properties and natures live in memory. */
package org.eclipse.core.internal.resources;

import org.eclipse.core.resources.IProjectDescription;
import org.eclipse.core.runtime.IPath;

public class ProjectDescription implements IProjectDescription {
	private IPath location;
	private String[] natures = new String[0];

	public IPath getLocation() {
		return location;
	}

	public void setLocation(IPath location) {
		this.location = location;
	}

	public String[] getNatureIds() {
		return natures.clone();
	}

	public void setNatureIds(String[] natures) {
		this.natures = natures.clone();
	}
}
