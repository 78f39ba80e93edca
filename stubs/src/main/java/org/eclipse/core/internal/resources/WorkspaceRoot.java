/* Stand-in for the Eclipse workspace (org.eclipse.core.resources): a project is a directory;
 * markers, persistent properties and natures live in memory. */
package org.eclipse.core.internal.resources;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IWorkspaceRoot;
import org.eclipse.core.runtime.Path;

public class WorkspaceRoot extends Resource implements IWorkspaceRoot {
	WorkspaceRoot(Workspace workspace) {
		super(workspace, Path.ROOT);
	}

	public int getType() {
		return ROOT;
	}

	public IProject getProject(String name) {
		return new Project(workspace, Path.ROOT.append(name));
	}
}
