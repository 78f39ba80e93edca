/* Stand-in for the Eclipse workspace (org.eclipse.core.resources): called members only. */
package org.eclipse.core.resources;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;

public interface IFolder extends IContainer {
	IFile getFile(String name);
	IFolder getFolder(String name);
	void create(boolean force, boolean local, IProgressMonitor monitor) throws CoreException;
}
