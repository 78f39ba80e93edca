/* Stand-in for the Eclipse workspace (org.eclipse.core.resources): called members only. */
package org.eclipse.core.resources;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.QualifiedName;

public interface IResource {
	int NONE = 0;
	int FILE = 1;
	int FOLDER = 2;
	int PROJECT = 4;
	int ROOT = 8;
	int DEPTH_ZERO = 0;
	int DEPTH_ONE = 1;
	int DEPTH_INFINITE = 2;

	int getType();
	String getName();
	String getFileExtension();
	IPath getFullPath();
	IPath getLocation();
	IPath getProjectRelativePath();
	IProject getProject();
	boolean exists();
	void delete(boolean force, IProgressMonitor monitor) throws CoreException;
	void accept(IResourceProxyVisitor visitor, int memberFlags) throws CoreException;
	IMarker createMarker(String type) throws CoreException;
	IMarker[] findMarkers(String type, boolean includeSubtypes, int depth) throws CoreException;
	void deleteMarkers(String type, boolean includeSubtypes, int depth) throws CoreException;
	String getPersistentProperty(QualifiedName key) throws CoreException;
	void setPersistentProperty(QualifiedName key, String value) throws CoreException;
}
