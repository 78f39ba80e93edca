package org.solsarix.acdt.core;

import org.solsarix.acdt.core.internal.ACRepositoryManager;
import org.eclipse.core.resources.IProject;

/**
 * The core plug-in's entry point for the other SolsaRix++ plug-ins.
 */
public class ACDTCorePlugin {

	/** The plug-in id */
	public static final String PLUGIN_ID = "org.solsarix.acdt.core";

	/**
	 * Returns the repository of the given project, created on first use.
	 * @see ACRepositoryManager#getACRepository(IProject)
	 */
	public static IACRepository getACRepository(IProject project) {
		return ACRepositoryManager.getACRepositoryManager().getACRepository(project);
	}
}
