/* Stand-in for CDT's managed build (org.eclipse.cdt.managedbuilder): a tool with its command,
 * options, input extensions and output extension, as the host fills them in. */
package org.eclipse.cdt.managedbuilder.internal.core;

import java.util.Arrays;
import java.util.List;

import org.eclipse.cdt.managedbuilder.core.ITool;
import org.eclipse.core.runtime.IPath;

public class Tool implements ITool {
	private final String command;
	private final String flags;
	private final List<String> inputExtensions;
	private final String outputExtension;

	/** outputExtension "" makes files without extension, e.g. an executable */
	public Tool(String command, String flags, String[] inputExtensions, String outputExtension) {
		this.command = command;
		this.flags = flags;
		this.inputExtensions = Arrays.asList(inputExtensions.clone());
		this.outputExtension = outputExtension;
	}

	public String getToolCommand() {
		return command;
	}

	/** The options hold no build macros here, so the locations change nothing. */
	public String getToolCommandFlagsString(IPath inputFileLocation, IPath outputFileLocation) {
		return flags;
	}

	public boolean buildsFileType(String extension) {
		return inputExtensions.contains(extension);
	}

	public boolean producesFileType(String outputExtension) {
		return this.outputExtension.equals(outputExtension);
	}

	public String getOutputExtension(String inputExtension) {
		return buildsFileType(inputExtension) ? outputExtension : null;
	}
}
