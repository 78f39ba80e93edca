/* Stand-in for CDT's managed build (org.eclipse.cdt.managedbuilder): the build settings of a
 * single resource; called members only. */
package org.eclipse.cdt.managedbuilder.core;

public interface IResourceConfiguration {
	/** The tools that build the resource */
	ITool[] getToolsToInvoke();
}
