/* Stand-in for the Eclipse workspace (org.eclipse.core.resources): a project is a directory;
 * markers, persistent properties and natures live in memory. */
package org.eclipse.core.internal.resources;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IFolder;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.Path;

public class Folder extends Resource implements IFolder {
	Folder(Workspace workspace, IPath fullPath) {
		super(workspace, fullPath);
	}

	public int getType() {
		return FOLDER;
	}

	public IFile getFile(String name) {
		return getFile(new Path(name));
	}

	public IFolder getFolder(String name) {
		return getFolder(new Path(name));
	}

	public void create(boolean force, boolean local, IProgressMonitor monitor) throws CoreException {
		if (file() == null || !(file().isDirectory() || file().mkdirs()))
			throw error("Cannot create folder " + fullPath, null);
	}
}
