package org.solsarix.acdt.core;

import org.solsarix.acdt.core.preferences.ACDTPreferenceConstants;
import org.eclipse.core.runtime.QualifiedName;

/**
 * Keys of the project properties and ids shared by the SolsaRix++ plug-ins.
 */
public interface ACStatics {

	/** Path of the project's AC++ repository file */
	public static final QualifiedName REPO_PATH_PROP =
		new QualifiedName(ACDTCorePlugin.PLUGIN_ID, ACDTPreferenceConstants.PROP_REPO_PATH);

	/** "true" when the project is woven with the AC++ keywords (--keywords) */
	public static final QualifiedName PROJ_USE_KEYW_PROP =
		new QualifiedName(ACDTCorePlugin.PLUGIN_ID, "useACKeywords");

	/** "true" (or unset) when the repository of the last build is the prior repository */
	public static final QualifiedName REPO_LAST_BUILD_PROP =
		new QualifiedName(ACDTCorePlugin.PLUGIN_ID, "lastBuildAsPrior");

	/** Path of the prior repository, used when REPO_LAST_BUILD_PROP is "false" */
	public static final QualifiedName REPO_PRIOR_PATH_PROP =
		new QualifiedName(ACDTCorePlugin.PLUGIN_ID, "priorRepositoryPath");

	/** Id of the plug-in that ships the AC++ compiler AC/ag++ */
	public static final String COMPILER_PLUGIN = "org.solsarix.acdt.compiler";
}
