/* Stand-in for the Eclipse workspace (org.eclipse.core.resources): called members only. */
package org.eclipse.core.resources;

import org.eclipse.core.runtime.IPath;

public interface IContainer extends IResource {
	IResource findMember(String path);
	IResource findMember(IPath path);
	IFile getFile(IPath path);
	IFolder getFolder(IPath path);
}
