/* Stand-in for the Eclipse workspace (org.eclipse.core.resources): a resource delta that the
 * host builds from what it saw change. */
package org.eclipse.core.internal.resources;

import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.IResourceDelta;
import org.eclipse.core.resources.IResourceDeltaVisitor;
import org.eclipse.core.runtime.CoreException;

public class ResourceDelta implements IResourceDelta {
	private final IResource resource;
	private final int kind;
	private final IResourceDelta[] children;

	public ResourceDelta(IResource resource, int kind, IResourceDelta... children) {
		this.resource = resource;
		this.kind = kind;
		this.children = children;
	}

	public int getKind() {
		return kind;
	}

	public IResource getResource() {
		return resource;
	}

	public IResourceDelta[] getAffectedChildren() {
		// Returns all children given, whereas Eclipse returns only those added, removed or
		// changed.
		return children.clone();
	}

	public void accept(IResourceDeltaVisitor visitor) throws CoreException {
		if (visitor.visit(this))
			for (IResourceDelta child : children)
				child.accept(visitor);
	}
}
