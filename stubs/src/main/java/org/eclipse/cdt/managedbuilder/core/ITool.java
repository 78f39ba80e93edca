/* Stand-in for CDT's managed build (org.eclipse.cdt.managedbuilder): a tool of the tool chain;
 * called members only. */
package org.eclipse.cdt.managedbuilder.core;

import org.eclipse.core.runtime.IPath;

public interface ITool {
	/** The command that runs the tool, e.g. g++ */
	String getToolCommand();

	/** The tool's options as one command line fragment */
	String getToolCommandFlagsString(IPath inputFileLocation, IPath outputFileLocation);

	/** @return true if the tool takes files of this extension */
	boolean buildsFileType(String extension);

	/** @return true if the tool makes files of this extension */
	boolean producesFileType(String outputExtension);

	/** The extension of what the tool makes from a file of this extension, or null */
	String getOutputExtension(String inputExtension);
}
