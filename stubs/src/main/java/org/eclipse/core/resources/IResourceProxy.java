/* Stand-in for the Eclipse workspace (org.eclipse.core.resources): called members only. */
package org.eclipse.core.resources;

public interface IResourceProxy {
	int getType();
	String getName();
	IResource requestResource();
}
