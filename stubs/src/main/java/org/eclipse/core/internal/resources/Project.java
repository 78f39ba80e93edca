/* Stand-in for the Eclipse workspace (org.eclipse.core.resources): a project is a directory;
 * markers, persistent properties and natures live in memory. */
package org.eclipse.core.internal.resources;

import java.util.Arrays;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IFolder;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IProjectDescription;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.IProgressMonitor;

public class Project extends Resource implements IProject {
	Project(Workspace workspace, IPath fullPath) {
		super(workspace, fullPath);
	}

	public int getType() {
		return PROJECT;
	}

	public IProject getProject() {
		return this;
	}

	public IFile getFile(String name) {
		return getFile(new org.eclipse.core.runtime.Path(name));
	}

	public IFolder getFolder(String name) {
		return getFolder(new org.eclipse.core.runtime.Path(name));
	}

	public boolean isOpen() {
		// A project that exists is always open here; Eclipse projects can also exist while closed.
		return exists();
	}

	public boolean hasNature(String natureId) throws CoreException {
		return Arrays.asList(getDescription().getNatureIds()).contains(natureId);
	}

	/** The description's location is the project's directory; it must exist. */
	public void create(IProjectDescription description, IProgressMonitor monitor) throws CoreException {
		// A null location fails here, while Eclipse reads it as the default location; an existing
		// project is replaced here, where Eclipse fails.
		if (description.getLocation() == null || !description.getLocation().toFile().isDirectory())
			throw error("No project directory: " + description.getLocation(), null);
		workspace.projects.put(getName(), description);
	}

	public void open(IProgressMonitor monitor) throws CoreException {
		if (!exists())
			throw error("Project does not exist: " + getName(), null);
	}

	public IProjectDescription getDescription() throws CoreException {
		IProjectDescription desc = workspace.projects.get(getName());
		if (desc == null)
			throw error("Project does not exist: " + getName(), null);
		ProjectDescription copy = new ProjectDescription();
		copy.setLocation(desc.getLocation());
		copy.setNatureIds(desc.getNatureIds());
		return copy;
	}

	public void setDescription(IProjectDescription description, IProgressMonitor monitor) throws CoreException {
		getDescription();
		workspace.projects.get(getName()).setNatureIds(description.getNatureIds());
	}
}
