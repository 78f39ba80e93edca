/* Stand-in for the CDT C model (org.eclipse.cdt.core.model): called members only. */
package org.eclipse.cdt.core.model;

import org.eclipse.core.resources.IProject;

public interface ICProject {
	IProject getProject();
}
