/* Stand-in for CDT's managed build (org.eclipse.cdt.managedbuilder): the build information of
 * the configuration being built; called members only. */
package org.eclipse.cdt.managedbuilder.core;

public interface IManagedBuildInfo {
	/** The name of the configuration; its build folder is <project>/<name> */
	String getConfigurationName();

	/** The tool that takes files of this extension, or null */
	ITool getToolFromInputExtension(String sourceExtension);

	/** The tool that makes files of this extension, or null */
	ITool getToolFromOutputExtension(String extension);
}
