/* Stand-in for the Eclipse workspace (org.eclipse.core.resources): called members only. */
package org.eclipse.core.resources;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;

public interface IProject extends IContainer {
	IFile getFile(String name);
	IFolder getFolder(String name);
	boolean isOpen();
	boolean hasNature(String natureId) throws CoreException;
	void create(IProjectDescription description, IProgressMonitor monitor) throws CoreException;
	void open(IProgressMonitor monitor) throws CoreException;
	IProjectDescription getDescription() throws CoreException;
	void setDescription(IProjectDescription description, IProgressMonitor monitor) throws CoreException;
}
