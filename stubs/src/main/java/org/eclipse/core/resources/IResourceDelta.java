/* Stand-in for the Eclipse workspace (org.eclipse.core.resources): called members only. */
package org.eclipse.core.resources;

import org.eclipse.core.runtime.CoreException;

public interface IResourceDelta {
	int ADDED = 0x1;
	int REMOVED = 0x2;
	int CHANGED = 0x4;

	int getKind();
	IResource getResource();
	IResourceDelta[] getAffectedChildren();
	void accept(IResourceDeltaVisitor visitor) throws CoreException;
}
