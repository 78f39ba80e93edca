/* Stand-in for the Eclipse workspace (org.eclipse.core.resources): a project is a directory;
 * markers, persistent properties and natures live in memory. */
package org.eclipse.core.internal.resources;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.eclipse.core.resources.IProjectDescription;
import org.eclipse.core.resources.IWorkspace;
import org.eclipse.core.resources.IWorkspaceRoot;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.QualifiedName;

public class Workspace implements IWorkspace {
	final Map<String, IProjectDescription> projects = new HashMap<>();
	final Map<IPath, List<Marker>> markers = new HashMap<>();
	final Map<IPath, Map<QualifiedName, String>> properties = new HashMap<>();
	private final WorkspaceRoot root = new WorkspaceRoot(this);
	private long nextMarkerId = 1;

	public IWorkspaceRoot getRoot() {
		return root;
	}

	/**
	 * projectName is ignored here; Eclipse stores it as the new description's name.
	 */
	public IProjectDescription newProjectDescription(String projectName) {
		return new ProjectDescription();
	}

	synchronized long newMarkerId() {
		return nextMarkerId++;
	}

	List<Marker> markersOf(IPath path) {
		return markers.computeIfAbsent(path, p -> new ArrayList<>());
	}
}
