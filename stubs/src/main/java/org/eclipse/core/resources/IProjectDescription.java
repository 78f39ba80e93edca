/* Stand-in for the Eclipse workspace (org.eclipse.core.resources): called members only. */
package org.eclipse.core.resources;

import org.eclipse.core.runtime.IPath;

public interface IProjectDescription {
	IPath getLocation();
	void setLocation(IPath location);
	String[] getNatureIds();
	void setNatureIds(String[] natures);
}
