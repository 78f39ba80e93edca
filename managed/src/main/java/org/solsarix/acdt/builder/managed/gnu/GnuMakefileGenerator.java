package org.solsarix.acdt.builder.managed.gnu;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import org.eclipse.cdt.managedbuilder.core.IManagedBuildInfo;
import org.eclipse.cdt.managedbuilder.core.IResourceConfiguration;
import org.eclipse.cdt.managedbuilder.core.ITool;
import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IFolder;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.IResourceDelta;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.MultiStatus;

/**
 * Writes a GNU make build for the managed build into the build folder
 * <code>&lt;project&gt;/&lt;configuration name&gt;/</code>: a <code>makefile</code>, a
 * <code>sources.mk</code> declaring the build variables and a <code>subdir.mk</code> for each
 * folder that contributes to them. Each folder gets one pattern rule per source extension,
 * e.g. <code>src/%.o: ../src/%.cc</code>; the objects (<code>OBJS</code>) are linked into an
 * executable named after the project by the tool that takes <code>.o</code> files.
 */
public class GnuMakefileGenerator {
	protected static final String NEWLINE = System.getProperty("line.separator");

	private static final String PLUGIN_ID = "org.solsarix.acdt.builder.managed";
	private static final String OBJ_EXT = "o";
	private static final String OBJS = "OBJS";
	private static final String SRCS_SUFFIX = "_SRCS";
	private static final String DEPS_SUFFIX = "_DEPS";
	private static final String HEADER = "################################################################################" + NEWLINE
		+ "# Automatically-generated file. Do not edit!" + NEWLINE
		+ "################################################################################" + NEWLINE + NEWLINE;

	protected IProject project;
	protected IManagedBuildInfo info;
	protected IProgressMonitor monitor;

	/** Each build variable, in the order first used, with the files the build adds to it */
	protected LinkedHashMap<String, List<String>> buildSrcVars = new LinkedHashMap<String, List<String>>();

	/** The folders with a subdir.mk, relative to the build folder ("" or "src/") */
	private List<String> subdirs = new ArrayList<String>();

	public void initialize(IProject project, IManagedBuildInfo info, IProgressMonitor monitor) {
		this.project = project;
		this.info = info;
		this.monitor = monitor;
	}

	/**
	 * There is no partial update: any change writes all makefiles anew, and make itself skips
	 * what is up to date.
	 */
	public MultiStatus generateMakefiles(IResourceDelta delta) throws CoreException {
		return regenerateMakefiles();
	}

	/**
	 * Walks the project (the build folder left out) and writes the makefiles of all folders
	 * holding sources.
	 */
	public MultiStatus regenerateMakefiles() throws CoreException {
		buildSrcVars = new LinkedHashMap<String, List<String>>();
		subdirs = new ArrayList<String>();
		IFolder buildFolder = project.getFolder(info.getConfigurationName());
		buildFolder.create(true, true, monitor);

		// the files of each folder, keyed by the folder's project relative path
		final Map<String, List<IResource>> folders = new LinkedHashMap<String, List<IResource>>();
		project.accept(proxy -> {
			IResource resource = proxy.requestResource();
			if (isGeneratedResource(resource))
				return false;
			if (proxy.getType() != IResource.FILE) {
				folders.put(resource.getProjectRelativePath().toString(), new ArrayList<IResource>());
				return true;
			}
			folders.get(resource.getProjectRelativePath().removeLastSegments(1).toString()).add(resource);
			return false;
		}, IResource.NONE);

		for (Map.Entry<String, List<IResource>> entry : folders.entrySet()) {
			String relativePath = entry.getKey().length() == 0 ? "" : entry.getKey() + "/";
			IFolder folder = relativePath.length() == 0 ? buildFolder : buildFolder.getFolder(entry.getKey());
			LinkedHashMap<String, String> buildVarToRuleStringMap = new LinkedHashMap<String, String>();
			StringBuffer ruleBuffer = new StringBuffer("# Each subdirectory must supply rules for building sources it contributes" + NEWLINE);
			// a file without an extension is no source
			for (IResource resource : entry.getValue())
				if (resource.getFileExtension() != null)
					addFragmentMakefileEntriesForSource(buildVarToRuleStringMap, ruleBuffer, folder, relativePath,
							resource, resource.getLocation(), null, null, false);
			// a folder adding to no build variable needs no subdir.mk
			if (buildVarToRuleStringMap.isEmpty())
				continue;
			subdirs.add(relativePath);
			StringBuffer buffer = new StringBuffer(HEADER);
			buffer.append("# Add inputs and outputs from these tool invocations to the build variables" + NEWLINE);
			for (String additions : buildVarToRuleStringMap.values())
				buffer.append(additions + NEWLINE + NEWLINE);
			buffer.append(ruleBuffer);
			folder.create(true, true, monitor);
			save(folder.getFile("subdir.mk"), buffer);
		}

		populateSourcesMakefile(buildFolder.getFile("sources.mk"));

		StringBuffer makefile = new StringBuffer(HEADER);
		makefile.append(addMacros());
		List<String> targetInputs = new ArrayList<String>();
		targetInputs.add(OBJS);
		makefile.append(addTargets(targetInputs, true));
		save(buildFolder.getFile("makefile"), makefile);
		return new MultiStatus(PLUGIN_ID, IStatus.OK, "Makefiles written into " + buildFolder.getFullPath(), null);
	}

	/**
	 * @return true if the resource lies in the build folder
	 */
	public boolean isGeneratedResource(IResource resource) {
		return project.getFolder(info.getConfigurationName()).getFullPath().isPrefixOf(resource.getFullPath());
	}

	/**
	 * The head of the top makefile: the remove command, the included sources.mk and subdir.mk
	 * files and the dependency files.
	 */
	protected StringBuffer addMacros() {
		StringBuffer buffer = new StringBuffer();
		buffer.append("RM := rm -rf" + NEWLINE + NEWLINE);
		buffer.append("# All of the sources participating in the build are defined here" + NEWLINE);
		buffer.append("-include sources.mk" + NEWLINE);
		for (String subdir : subdirs)
			buffer.append("-include " + subdir + "subdir.mk" + NEWLINE);
		buffer.append(NEWLINE + "ifneq ($(MAKECMDGOALS),clean)" + NEWLINE);
		for (String macro : buildSrcVars.keySet())
			if (macro.endsWith(DEPS_SUFFIX))
				buffer.append("-include $(" + macro + ")" + NEWLINE);
		buffer.append("endif" + NEWLINE + NEWLINE);
		return buffer;
	}

	/**
	 * The all target, the rules of addTargetsRules and the phony targets.
	 * @param outputVarsAdditionsList the build variables holding the target's inputs
	 * @param rebuild unused: no referenced project is built along
	 */
	protected StringBuffer addTargets(List outputVarsAdditionsList, boolean rebuild) {
		ITool targetTool = info.getToolFromInputExtension(OBJ_EXT);
		StringBuffer buffer = new StringBuffer();
		buffer.append("# All Target" + NEWLINE);
		buffer.append("all: " + getTargetName(targetTool) + NEWLINE + NEWLINE);
		buffer.append(addTargetsRules(targetTool, outputVarsAdditionsList, new Vector(), false));
		buffer.append(".PHONY: all clean" + NEWLINE);
		return buffer;
	}

	/**
	 * The rule linking the target with the tool that takes .o files, and the clean rule.
	 * @param managedProjectOutputs further inputs of the target
	 * @param postbuildStep unused: there is no post-build step
	 */
	protected StringBuffer addTargetsRules(ITool targetTool, List outputVarsAdditionsList,
			Vector managedProjectOutputs, boolean postbuildStep) {
		String target = getTargetName(targetTool);
		StringBuffer inputs = new StringBuffer();
		for (Object macro : outputVarsAdditionsList)
			inputs.append(" $(" + macro + ")");
		for (Object output : managedProjectOutputs)
			inputs.append(" " + output);
		StringBuffer buffer = new StringBuffer();
		buffer.append("# Tool invocations" + NEWLINE);
		buffer.append(target + ":" + inputs + NEWLINE);
		buffer.append("\t@echo 'Building target: $@'" + NEWLINE);
		buffer.append("\t" + commandLine(targetTool, "-o \"" + target + "\"" + inputs) + NEWLINE);
		buffer.append("\t@echo 'Finished building target: $@'" + NEWLINE);
		buffer.append("\t@echo ' '" + NEWLINE + NEWLINE);
		buffer.append("# Other Targets" + NEWLINE);
		buffer.append("clean:" + NEWLINE);
		buffer.append("\t-$(RM) ");
		for (String macro : buildSrcVars.keySet())
			if (!macro.endsWith(SRCS_SUFFIX))
				buffer.append("$(" + macro + ") ");
		buffer.append(target);
		buffer.append(NEWLINE + "\t-@echo ' '" + NEWLINE + NEWLINE);
		return buffer;
	}

	/**
	 * Writes sources.mk, declaring each build variable that the subdir.mk files add to.
	 */
	protected void populateSourcesMakefile(IFile fileHandle) throws CoreException {
		StringBuffer buffer = new StringBuffer(HEADER);
		for (String macro : buildSrcVars.keySet())
			buffer.append(macro + " := " + NEWLINE);
		save(fileHandle, buffer);
	}

	/**
	 * A file that a tool takes goes into its source variable (e.g. CC_SRCS), its object into
	 * OBJS and its dependency file into the dependency variable (e.g. CC_DEPS); the folder's
	 * rule for its extension goes into the rule buffer. Other files add nothing.
	 * @param varName the source variable, or null for the one named after the extension
	 */
	protected void addFragmentMakefileEntriesForSource(LinkedHashMap buildVarToRuleStringMap, StringBuffer ruleBuffer,
			IFolder folder, String relativePath, IResource resource, IPath sourceLocation,
			IResourceConfiguration resConfig, String varName, boolean generatedSource) {
		String ext = sourceLocation.getFileExtension();
		if (ext == null || info.getToolFromInputExtension(ext) == null)
			return;
		if (varName == null)
			varName = ext.toUpperCase() + SRCS_SUFFIX;
		addMacroAdditionFile(buildVarToRuleStringMap, varName, relativePath, sourceLocation, generatedSource);
		Vector<String> generatedDepFiles = new Vector<String>();
		Vector<String> enumeratedOutputs = new Vector<String>();
		addRuleForSource(relativePath, ruleBuffer, resource, sourceLocation, resConfig, generatedSource,
				generatedDepFiles, enumeratedOutputs);
		for (String output : enumeratedOutputs)
			addMacroFile(buildVarToRuleStringMap, OBJS, output);
		for (String depFile : generatedDepFiles)
			addMacroFile(buildVarToRuleStringMap, ext.toUpperCase() + DEPS_SUFFIX, depFile);
	}

	/**
	 * Adds the pattern rule building the folder's sources of this extension, unless the buffer
	 * holds it already, and names the source's object and dependency file.
	 * @param generatedDepFiles gets the dependency file, relative to the build folder
	 * @param enumeratedOutputs gets the object file, relative to the build folder
	 */
	protected void addRuleForSource(String relativePath, StringBuffer buffer, IResource resource,
			IPath sourceLocation, IResourceConfiguration resConfig, boolean generatedSource,
			Vector generatedDepFiles, Vector enumeratedOutputs) {
		String ext = sourceLocation.getFileExtension();
		ITool tool = info.getToolFromInputExtension(ext);
		String outExt = tool.getOutputExtension(ext);
		String baseName = sourceLocation.removeFileExtension().lastSegment();
		enumeratedOutputs.add("./" + relativePath + baseName + "." + outExt);
		generatedDepFiles.add("./" + relativePath + baseName + ".d");

		String rule = relativePath + "%." + outExt + ": " + sourcePrefix(generatedSource) + relativePath + "%." + ext;
		if (buffer.indexOf(NEWLINE + rule + NEWLINE) >= 0)
			return;
		String depFile = "\"$(@:%." + outExt + "=%.d)\"";
		buffer.append(rule + NEWLINE);
		buffer.append("\t@echo 'Building file: $<'" + NEWLINE);
		buffer.append("\t" + commandLine(tool, "-MMD -MP -MF" + depFile + " -MT" + depFile + " -o \"$@\" \"$<\"") + NEWLINE);
		buffer.append("\t@echo 'Finished building: $<'" + NEWLINE);
		buffer.append("\t@echo ' '" + NEWLINE + NEWLINE);
	}

	/**
	 * Adds the file to the build variable, as a path relative to the build folder.
	 * @param generatedSource true if the file lies in the build folder
	 */
	protected void addMacroAdditionFile(HashMap map, String macroName, String relativePath, IPath sourceLocation,
			boolean generatedSource) {
		addMacroFile(map, macroName, sourcePrefix(generatedSource) + relativePath + sourceLocation.lastSegment());
	}

	private void addMacroFile(HashMap map, String macroName, String fileName) {
		String additions = (String) map.get(macroName);
		map.put(macroName, (additions == null ? macroName + " +=" : additions) + " \\" + NEWLINE + fileName);
		List<String> files = buildSrcVars.get(macroName);
		if (files == null)
			buildSrcVars.put(macroName, files = new ArrayList<String>());
		files.add(fileName);
	}

	private static String sourcePrefix(boolean generatedSource) {
		return generatedSource ? "./" : "../";
	}

	/** The tool's command, its flags and the arguments */
	private static String commandLine(ITool tool, String arguments) {
		String flags = tool.getToolCommandFlagsString(null, null).trim();
		return tool.getToolCommand() + " " + (flags.length() == 0 ? "" : flags + " ") + arguments;
	}

	/** The executable named after the project */
	private String getTargetName(ITool targetTool) {
		String ext = targetTool.getOutputExtension(OBJ_EXT);
		return project.getName() + (ext == null || ext.length() == 0 ? "" : "." + ext);
	}

	private void save(IFile file, StringBuffer text) throws CoreException {
		InputStream contents = new ByteArrayInputStream(text.toString().getBytes(StandardCharsets.UTF_8));
		if (file.exists())
			file.setContents(contents, true, false, monitor);
		else
			file.create(contents, true, monitor);
	}
}
