/* Stand-in for CDT's managed build (org.eclipse.cdt.managedbuilder): one configuration and its
 * tools, as the host fills them in. */
package org.eclipse.cdt.managedbuilder.internal.core;

import org.eclipse.cdt.managedbuilder.core.IManagedBuildInfo;
import org.eclipse.cdt.managedbuilder.core.ITool;

public class ManagedBuildInfo implements IManagedBuildInfo {
	private final String configurationName;
	private final ITool[] tools;

	/**
	 * Only one configuration exists here; CDT's build info holds several and answers for its
	 * default one.
	 */
	public ManagedBuildInfo(String configurationName, ITool... tools) {
		this.configurationName = configurationName;
		this.tools = tools.clone();
	}

	public String getConfigurationName() {
		return configurationName;
	}

	public ITool getToolFromInputExtension(String sourceExtension) {
		for (ITool tool : tools)
			if (tool.buildsFileType(sourceExtension))
				return tool;
		return null;
	}

	public ITool getToolFromOutputExtension(String extension) {
		for (ITool tool : tools)
			if (tool.producesFileType(extension))
				return tool;
		return null;
	}
}
