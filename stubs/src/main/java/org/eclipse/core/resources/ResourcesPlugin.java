/* Stand-in for the Eclipse workspace (org.eclipse.core.resources): called members only. */
package org.eclipse.core.resources;

import org.eclipse.core.internal.resources.Workspace;

public final class ResourcesPlugin {
	private static final IWorkspace workspace = new Workspace();

	private ResourcesPlugin() {
	}

	public static IWorkspace getWorkspace() {
		return workspace;
	}
}
