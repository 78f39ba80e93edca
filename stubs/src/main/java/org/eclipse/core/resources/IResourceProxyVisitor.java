/* Stand-in for the Eclipse workspace (org.eclipse.core.resources): called members only. */
package org.eclipse.core.resources;

import org.eclipse.core.runtime.CoreException;

public interface IResourceProxyVisitor {
	boolean visit(IResourceProxy proxy) throws CoreException;
}
