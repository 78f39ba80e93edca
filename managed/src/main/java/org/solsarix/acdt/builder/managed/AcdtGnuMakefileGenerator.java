package org.solsarix.acdt.builder.managed;

import java.io.IOException;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Vector;
import java.util.logging.Logger;

import org.solsarix.acdt.builder.managed.gnu.GnuMakefileGenerator;
import org.solsarix.acdt.core.ACDTCorePlugin;
import org.solsarix.acdt.core.ACStatics;
import org.solsarix.acdt.core.ACUtilities;
import org.eclipse.cdt.managedbuilder.core.IManagedBuildInfo;
import org.eclipse.cdt.managedbuilder.core.IResourceConfiguration;
import org.eclipse.cdt.managedbuilder.core.ITool;
import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IFolder;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.IResourceDelta;
import org.eclipse.core.resources.IResourceDeltaVisitor;
import org.eclipse.core.resources.IResourceProxy;
import org.eclipse.core.resources.IResourceProxyVisitor;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.MultiStatus;
import org.eclipse.core.runtime.Platform;
import org.eclipse.core.runtime.SubProgressMonitor;
import org.osgi.framework.Bundle;

/**
 * A subclass of GnuMakefileGenerator creating Makefiles adjusted to SolsaRix++ builds.
 *
 */
@SuppressWarnings("unchecked")
public class AcdtGnuMakefileGenerator extends GnuMakefileGenerator {
  /**
   * logger instance
   */
  private static Logger _logger = Logger.getLogger(AcdtGnuMakefileGenerator.class.getName());
  
  /**
   * build macro-name
   */
  protected final static String AH_SRCS = "AH_SRCS";
  
  /**
   * build macro-command-string for PUMA configuration build
   */
  protected final static String PUMA_CONFIG = "puma.config";
  
  /**
   * build macro-command-string to use the repository in the project directory
   */
  protected final static String AC_FLAGS = "ACFLAGS := $(ACFLAGS) -r repo.acp";
  
  /**
   * build macro-command-string to tell the ag++ wrapper to add special PUMA 
   * command line options.
   */
  protected final static String AC_CMDLINE = "$(AC) $(ACFLAGS) -p .. -I.. --c_compiler ";
  
  /**
   * build macro-command-string to tell the ag++ wrapper to append particular
   * command line parts atop the PUMA options
   */
  protected final static String AC_XWEAVER = " --Xweaver ";
  
  /**
   * Initialise the make file, we here check, whether SolsaRix++ support was removed
   * and delete the build folder if true.
   */
  public void initialize(IProject project, IManagedBuildInfo info, IProgressMonitor monitor) {
    super.initialize(project, info, monitor);
    
    try {
      // check if the ac builder has been removed since last build
      // if yes, we have to delete the build folder before doing a rebuild
      if (ACDTCorePlugin.getACRepository(project).wasACppEnabled()) {
        // Deleting once and clearing the flag means later initializations leave the build folder
        // alone until the flag is set again.
        deleteBuildFolder();
        ACDTCorePlugin.getACRepository(project).setWasACppEnabled(false);
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
  }
  
  protected StringBuffer addMacros() {
    StringBuffer buffer = super.addMacros();

    // for now, we will just cheat and get the output extension tool command...
    // (this is stupid, since any additional flags added to g++ will break the
    // ag++ command)
    String acDefaultCmd = "";
    try {
      // The tool producing .o files supplies the fallback AC command; an empty command or any
      // failure falls back to "ag++".
      acDefaultCmd = info.getToolFromOutputExtension("o").getToolCommand();
      if (acDefaultCmd.trim().length() == 0) {
        acDefaultCmd = "ag++";
      }
    } catch (Exception e) {
      acDefaultCmd = "ag++";
    }
    // AC compiler
    String acPath = "AC/ag++";
    
    // The ag++ binary shipped in the compiler bundle is preferred; AC is written with "?=" so a
    // value already set in the environment wins.
    if (Platform.getOS().equalsIgnoreCase("win32")) {
      acPath = acPath + ".exe";
    }
    try {
      Bundle b = Platform.getBundle(ACStatics.COMPILER_PLUGIN);
      if (b != null) {
        URL fileURL = b.getResource(acPath);
        if(fileURL == null) {
          /*try to get the dev build connection*/
          fileURL = b.getEntry(acPath);
        }
        if (fileURL != null) {
          // Resolves the bundle entry to a local file URL so make can run the binary directly.
          acPath = Platform.asLocalURL(fileURL).getPath();
          // the URL path has a leading slash on Windows
          if (Platform.getOS().equalsIgnoreCase("win32")) {
            acPath = acPath.substring(1);
          }
          
          // Quoted so a path containing spaces stays one word in the makefile.
          acPath = "\"" + acPath + "\"";
        } else {
          // for now, we will just cheat...
          acPath = acDefaultCmd;
        }
      } else {
        acPath = acDefaultCmd;
        _logger.info("Compiler Plugin cannot be found for project "+project.getName());
      }
    } catch (IOException e) { 
      acPath = acDefaultCmd;
      _logger.warning("adding Macros, got " + e);
    }
    
    // add ag++ path
    buffer.append("AC ?= " + acPath + NEWLINE);
    
    // append flag to use per project AC++ repository
    buffer.append(AC_FLAGS + NEWLINE);
    
    // append a newline to separate from GNU make stuff
    return buffer.append(NEWLINE);
  }
  
  /**
   * @see GnuMakefileGenerator#addTargets
   * Append puma.config to the all target not to empty this file
   */
  protected StringBuffer addTargets(List outputVarsAdditionsList, boolean rebuild) {
    StringBuffer buffer = super.addTargets(outputVarsAdditionsList, rebuild);
    int offset = buffer.indexOf("all: ");
    if (offset > 0) {
      // Inserting right after "all: " (5 characters) makes puma.config the first prerequisite of
      // the all target, so it is generated along with the normal build.
      buffer.insert(offset + 5, "puma.config ");
    }
    return buffer;
  }
  protected StringBuffer addTargetsRules(ITool targetTool,
                                         List outputVarsAdditionsList,
                                         Vector managedProjectOutputs,
                                         boolean postbuildStep) {
    StringBuffer buffer = super.addTargetsRules(targetTool, outputVarsAdditionsList, managedProjectOutputs, postbuildStep);
    int offset = buffer.indexOf("-$(RM)");
    if (offset > 0) {
      // Inserting right after "-$(RM)" (6 characters) adds repo.acp and puma.config to the files
      // the clean rule removes.
      buffer.insert(offset + 6, " repo.acp puma.config");
    }
    buffer.append("puma.config:" + NEWLINE);
    buffer.append("\t-@echo 'Building puma.config'" + NEWLINE);
    // The leading "-" makes make ignore a failing config generation; "$@" expands to puma.config.
    buffer.append("\t-$(AC) --gen_config -o \"$@\"" + NEWLINE);
    buffer.append("\t-@echo ' '" + NEWLINE);
    return buffer.append(NEWLINE);
  }
  
  /**
   * @see GnuMakefileGenerator#populateSourcesMakefile(IFile)
   * We simply add a build variable for AH_SRCS.
   */
  protected void populateSourcesMakefile(IFile fileHandle) throws CoreException {
    // add a build macro for AH_SRCS
    if(!buildSrcVars.containsKey(AH_SRCS)) {
      // Registers an empty list first so the AH_SRCS entry exists even when the project holds no
      // aspect headers.
      buildSrcVars.put(AH_SRCS, new ArrayList<String>());
    }
    
    super.populateSourcesMakefile(fileHandle);
  }
  
  /**
   * @see GnuMakefileGenerator#addFragmentMakefileEntriesForSource
   */
  protected void addFragmentMakefileEntriesForSource(LinkedHashMap buildVarToRuleStringMap, StringBuffer ruleBuffer, IFolder folder,
                                                     String relativePath, IResource resource, IPath sourceLocation, IResourceConfiguration resConfig,
                                                     String varName, boolean generatedSource) {
    // make sure add to AH_SRCS
    addMacroAdditionFile(buildVarToRuleStringMap, AH_SRCS, relativePath, sourceLocation, generatedSource);
    
    // Every source is offered to AH_SRCS first; addMacroAdditionFile keeps only .ah files there
    // before the normal handling runs.
    super.addFragmentMakefileEntriesForSource(buildVarToRuleStringMap, ruleBuffer, folder,
                                              relativePath, resource, sourceLocation, resConfig,
                                              varName, generatedSource);
  }
  
  /**
   * The following modifies the g++ obj-rule created by CDT's GnuMakefileGenerator
   * to a ag++ command with the necessary solsarix++ flags.
   *
   * Usually a makefile looks similar to this:
   *   
   * xyz.o: xyz.cc subdir/xyz.ah
   *     @echo Building file: $<
   *     @echo Invoking: GCC C++ Compiler
   *     g++ -D_DEBUG -g3 -MMD -MP -MF"xyz.d" -MT"xyz.d" -o "xyz.o" "xyz.cc"
   *     @echo Finished building: $<
   *     @echo ' '
   *
   * This has to be appended/changed to:
   * xyz.o: xyz.cc subdir/xyz.ah
   *     @echo Building file: $<
   *     @echo Invoking: GCC C++ Compiler
   *     $(AC) $(ACFLAGS) -p .. -I.. --c_compiler g++ --Xweaver -D_DEBUG -g3 -o "xyz.o" -c $<
   *     echo -n $(@:%.o=%.d) $(dir $@) > $(@:%.o=%.d) && \
   *     g++ -MM -MG -P -w $(addprefix -include,$(AH_SRCS)) -D_DEBUG "$<" >> $(@:%.o=%.d)
   *     @echo Finished building: $<
   *     @echo ' '
   */
  /**
   * @see GnuMakefileGenerator#addRuleForSource
   */
  protected void addRuleForSource(String relativePath, StringBuffer buffer,
                                  IResource resource, IPath sourceLocation,
                                  IResourceConfiguration resConfig,
                                  boolean generatedSource, Vector generatedDepFiles,
                                  Vector enumeratedOutputs) {
    super.addRuleForSource(relativePath, buffer, resource, sourceLocation,
                           resConfig, generatedSource, generatedDepFiles,
                           enumeratedOutputs);
    
    // We presume the generated rules of the GnuMakefileGenerator to be 
    // correct. Using this assumption we can assume that we can deduce the  
    // GCC compile/build command from the source file name extension.
    
    String inputExtension = sourceLocation.getFileExtension();

    // Get the tool/command used for the compilation.
    // For the command to be used we prefer configuration settings
    // of the special resource configuration.
    ITool tool = null;
    // A per-resource configuration takes precedence; its first tool supplies the command.
    if (resConfig != null) { 
      ITool[] tools = resConfig.getToolsToInvoke();
      if (tools != null && tools.length > 0) {
        // resource configuration exists
        tool = tools[0];
      }
    }
    // Check for tool from project if we don't have tool yet.
    if (tool == null) {
      // Without one, the project tool for this input extension is used.
      tool = info.getToolFromInputExtension(inputExtension);
    }
    String gccCmd = tool.getToolCommand();
      
    if (inputExtension.equalsIgnoreCase("c") ||
        inputExtension.equalsIgnoreCase("cpp") ||
        inputExtension.equalsIgnoreCase("cxx") ||
        inputExtension.equalsIgnoreCase("cc") ||
        inputExtension.equalsIgnoreCase("c++")) {
      
      // We have to modify the compiler command that is generated by CDT's 
      // GnuMakefileGenerator.

      // find g++ compile command in the generated rule for this source file
      int posInputType = buffer.indexOf("%." + inputExtension + NEWLINE);
      // The compiler command is searched only from the pattern rule for this extension (e.g.
      // "%.cpp" ending the line, so "%.c" is not found in "%.cc") onward, so commands of other
      // rules are not modified.
      int posStart = buffer.indexOf(gccCmd, posInputType);
      int posEnd = buffer.indexOf(NEWLINE, posStart);
      int pos;
      // If the command cannot be located after the rule header, the rule is left as generated and
      // only an error is logged.
      if ((posStart >= posInputType) &&
          (posEnd >= posInputType)) {
        
        // check for already added ag++ command
        // (this can happen for generated source files)
        int checkPos = buffer.indexOf(AC_CMDLINE, posInputType);
        // A command already prefixed with the ag++ line is left alone, so a second pass never
        // prefixes it twice.
        if ((checkPos > 0) && (checkPos < posEnd)) {
          return;
        }

        String option = " -c";
        
        // strip out " -c" from command line
        int pos1 = posStart;
        // Removes every " -c" between posStart and posEnd, moving posEnd back by 3 each time so
        // the bound keeps matching the shortened command line.
        while ((pos1 >= posStart) && (pos1 < posEnd)) {
          pos1 = buffer.indexOf(option, pos1);
          if ((pos1 >= posStart) && (pos1 < posEnd)) {
            buffer.delete(pos1, pos1 + option.length());
            posEnd -= option.length();
          }
        }
        // append " -c" to command line before "$<", this is necessary for the ag++
        // wrapper to recognize this command line as a compile-only command
        option = " -c";
        pos1 = buffer.indexOf("$<", posStart);
        if ((pos1 > posStart) && (pos1 < posEnd)) {
          // pos1 points at the "$" of "$<" inside its quotes, so pos1 - 2 is the space before the
          // opening quote; '"$@" "$<"' becomes '"$@" -c "$<"'.
          buffer.insert(pos1 - 2, option);
          posEnd += option.length();
        }
        
        // Get the flags we need for { g++ / ag++ } from the rule we are modifying.
        String flags = "";
        String gccFlags = "";
        try {
          // flags come from the tool producing .o files and are passed to ag++ after --Xweaver;
          // gccFlags come from the .cc tool and feed the dependency command. Both stay empty if
          // lookup fails.
          flags = info.getToolFromOutputExtension("o").getToolCommandFlagsString(null, null);
          gccFlags = info.getToolFromInputExtension("cc").getToolCommandFlagsString(null, null);
        } catch (Exception e) {
          // continue with empty flags
          _logger.warning("cannot get necessary build flags, "+e);
        }
        
        // check for keywords flag in tool command
        String useKeywords = Boolean.toString(flags.indexOf("--keywords") >= 0);
        try {
          // Stores whether --keywords appears in the .o tool flags as a project property.
          project.setPersistentProperty(ACStatics.PROJ_USE_KEYW_PROP, useKeywords);
        } catch (Exception e) {
          _logger.severe("cannot set UseACKeywords-Property to "+useKeywords+": "+e);
        }

        // prefix the gcc command with the ag++ command line
        buffer.replace(posStart, posStart + gccCmd.length(), AC_CMDLINE + gccCmd);
        // posEnd is moved by the prefix length so it still marks the end of the command line.
        posEnd += AC_CMDLINE.length();
        
        // Instruct the AC-driver to add the { g++ / ag++ } options that are
        // necessary for compilation using a g++ compiler wrapper. 
        // Format: { g++ / ag++ } ag++-options  --Xweaver g++-options  'GCC build command'
        buffer.insert(posEnd, AC_XWEAVER + flags +" ");
        // The + 1 accounts for the trailing space appended after the flags.
        posEnd = posEnd + AC_XWEAVER.length() + flags.length() + 1;

        // Now adjust the dependency command we have in the makefile. Thereby
        // we just take the original dep command arguments and remove the 
        // target so it might receive the target/rule-name
        // Format: '-MMD -MP -MF"$(@:%.o=%.d)" -MT"$(@:%.o=%.d)" -o "$@" "$<"'
        pos = buffer.indexOf("-MMD", posStart);
        int posMt = buffer.indexOf("-MT\"$(@:%.o=%.d)\"", pos);
      
        // Only rewritten when both -MMD and a later -MT lie inside this command line.
        if ((pos > posStart) && (pos < posEnd) && (posMt > pos) && (posMt < posEnd)) {
          // Remove dependency flags
          // Format (Result): ' -o "$@" "$<"'
          buffer.delete(pos, posMt + 17);
          // Shrinks posEnd by exactly the number of deleted characters.
          posEnd -= posMt + 17 - pos;
          
          // Append operation sequence manually
          // Format: '[echo -n $(@:%.o=%.d) $(dir $@) > $(@:%.o=%.d) &&]
          //           \TAB g++ -MM -MG -P -w $(addprefix -include,$(AH_SRCS)) -D_DEBUG "$<" >> $(@:%.o=%.d)'
          String depCmd = " && \\" + NEWLINE
                          + "\t" + "echo -n $(@:%.o=%.d) $(dir $@) > $(@:%.o=%.d) && \\" + NEWLINE
                          + "\t" + "g++ -MM -MG -P -w $(addprefix -include,$(" + AH_SRCS + ")) " + gccFlags + " \"$<\" >> $(@:%.o=%.d)";
          // The chained "&& \" lines keep the dependency step in the same recipe command. echo -n
          // starts the .d file with the target and its directory, then g++ -MM -MG appends the
          // dependencies with every aspect header force-included, so changing any .ah file makes
          // each source out of date.
          buffer.insert(posEnd, depCmd);
          posEnd += depCmd.length(); 
        }
      } else {
        _logger.severe("Unexpected g++ build command: Cannot build ag++ command.");
      }
    }
  }
  
  /**
   * @see GnuMakefileGenerator#addMacroAdditionFile
   * We simply exclude everything from being added to the variable that 
   * doesn't end with ".ah".
   */
  protected void addMacroAdditionFile(HashMap map, String macroName,
                                      String relativePath, IPath sourceLocation,
                                      boolean generatedSource) {
    // Only AH_SRCS is filtered; all other macros get every file as usual.
    if (macroName.equalsIgnoreCase(AH_SRCS)) {
      String fileExt = sourceLocation.getFileExtension();
      if (fileExt.toLowerCase().endsWith("ah")) {
        super.addMacroAdditionFile(map, macroName, relativePath, sourceLocation,
                                   generatedSource);
      }
    }
    else {
      super.addMacroAdditionFile(map, macroName, relativePath, sourceLocation,
                                 generatedSource);
    }
  }
  
   /**
    * @see GnuMakefileGenerator#generateMakefiles
    */
  public MultiStatus generateMakefiles(IResourceDelta delta) throws CoreException {
      // check project for changes
      try {
        IFolder folder = project.getFolder(info.getConfigurationName());
        if (folder.exists()) {
          // we create a resource delta visitor and run it,
          ACResourceDeltaVisitor myVisitor = new ACResourceDeltaVisitor(this);
          // The delta is only examined when the configuration's build folder exists, since
          // otherwise there is nothing to delete.
          delta.accept(myVisitor);
        }
      } catch(Exception e) {
        _logger.severe("Error during ResourceDeltaVisitor! got exception: "+e);
      }
      
      // Makefile generation continues even if the delta visit failed.
      return super.generateMakefiles(delta);
  }
  
  /**
   * @see GnuMakefileGenerator#regenerateMakefiles
   * We need to check, if build folder has to be regenerated.
   */
  public MultiStatus regenerateMakefiles() throws CoreException {
    try { 
      // visitor contains file-names in the following format:
      // 'relative path to xyz.ah'
      Vector aspectHeaderFiles = new Vector();
      BuildFileProxyVisitor visitor = new BuildFileProxyVisitor(this, aspectHeaderFiles);
      // The visitor collects project-relative paths of all .ah files.
      project.accept(visitor, IResource.NONE);
      
      // get the build information from the last build out of a file
      IFile myFile = ACUtilities.createFile(project, "." + info.getConfigurationName() + ".txt");
      String fileName = myFile.getLocation().toOSString();
      // A null result is handled like a missing record: the list is written and the build folder
      // deleted.
      Vector storedHeaderFiles = ACUtilities.readFilePerLines(fileName);
      if (storedHeaderFiles != null) {
        // check if number of ah-files have changed
        if (storedHeaderFiles.size() == aspectHeaderFiles.size()) {
          // check every file
          for (int i = 0; i < storedHeaderFiles.size(); i++) {
            String storedHeaderFile = (String)storedHeaderFiles.get(i);
            String aspectHeaderFile = (String)aspectHeaderFiles.get(i);
                
            // Comparison is positional, so a changed order counts as a change too; identical lists
            // leave both the file and the build folder untouched.
            if (storedHeaderFile.equals(aspectHeaderFile) == false) {
              // name has changed, write build information into a file and
              // delete build folder
              ACUtilities.writeFilePerLines(fileName, aspectHeaderFiles);
              deleteBuildFolder();
                  
              break;
            }
          }
        } else {
          // number of aspect header files have changed,
          // write build information into a file and 
          // delete build folder
          ACUtilities.writeFilePerLines(fileName, aspectHeaderFiles);
          deleteBuildFolder();
        }
      } else {
        // write build information into file and delete build folder
        ACUtilities.writeFilePerLines(fileName, aspectHeaderFiles);
        deleteBuildFolder();
      }
    } catch(Exception e) { 
      _logger.warning("Cannot read/write build information into file: " + e);
    }
        
    // Always delegates, even when reading or writing the record failed.
    return super.regenerateMakefiles();
  }

  /**
   * Delete the whole build folder to force a complete re-build.
   *  
   */
  protected void deleteBuildFolder() {
    IFolder folder = project.getFolder(info.getConfigurationName());
    if (folder.exists()) {
      // delete the whole build folder
      _logger.info("delete build folder: " + info.getConfigurationName());
      try {
        // force=true also deletes resources that are out of sync with the file system.
        folder.delete(true, new SubProgressMonitor(monitor, 1) );
      } catch(CoreException e) {
        // forget the recorded aspect headers, so the next full build deletes the folder again
        _logger.warning("cannot delete build folder: " + e);
        project.getFile("." + info.getConfigurationName() + ".txt").getLocation().toFile().delete();
      }
    }
  }
  
  /******************* INNER CLASSES BEGIN  ******************/
  
  /**
   * This inner-class is used to implement a resource delta visitor on the project we are building.
   */
  protected class ACResourceDeltaVisitor implements IResourceDeltaVisitor {

    /**
     * GnuGenerator Instance
     */
    private AcdtGnuMakefileGenerator generator;
	
    /**
     *  Constructor
     * 
     */
    public ACResourceDeltaVisitor(AcdtGnuMakefileGenerator generator) {
      this.generator = generator;
    }
	
    public boolean visit(IResourceDelta delta) throws CoreException {
      boolean keepLooking = false;
      IResource resource = delta.getResource();
      if(resource.getType() == IResource.FILE) {
        // Check extension for relevant files, e.g.
        // .ah .h .hpp or .hh
        String ext = resource.getFileExtension();
        // Only added or removed headers (kind other than CHANGED) force a full rebuild; editing a
        // header's contents does not.
        if(ext != null && delta.getKind() != IResourceDelta.CHANGED) {
          if( ext.equalsIgnoreCase("ah") || ext.equalsIgnoreCase("hpp") ||
              ext.equalsIgnoreCase("h")  || ext.equalsIgnoreCase("hh")) {
            generator.deleteBuildFolder();
          }
        }
      }

      // always check the whole tree
      if(resource.getType() == IResource.PROJECT) {
        IResourceDelta[] children = delta.getAffectedChildren();
        if(children != null && children.length > 0) {
          keepLooking = true;
        }
      } else {
        // Don't descend down the generated source directory...
        if(!generator.isGeneratedResource(resource)) {
          keepLooking = true;
        }
      }

      return keepLooking;
    }
  }
  
  /**
   * This inner-class is used to implement a resource visitor on the project we are building.
   */
  protected class BuildFileProxyVisitor implements IResourceProxyVisitor {

    /**
     * GnuGenerator Instance
     */
    private AcdtGnuMakefileGenerator generator;

    /**
     * Vector to store found files.
     */
    private Vector buildFiles;
  	/**
  	 *  Constructor
  	 * 
  	 */
  	public BuildFileProxyVisitor(AcdtGnuMakefileGenerator generator, Vector buildFiles) {
        this.generator = generator;
  	    this.buildFiles = buildFiles;
  	}
  	
    public boolean visit(IResourceProxy proxy) throws CoreException {
      // nothing to do without a generator
      if(generator == null ) {
        return false;
      }

      // Files are leaves; returning true for folders and the project makes the whole tree get
      // visited.
      if(proxy.getType() == IResource.FILE) {
        IResource resource = proxy.requestResource();
        // collect aspect header files (.ah)
        String ext = resource.getFileExtension();
        if(ext != null) {
            if(ext.equalsIgnoreCase("ah")) {
                buildFiles.add(resource.getProjectRelativePath().toOSString());
            }
        }
        // do not descend any further
        return false;
      }
      
      return true;	  
    }
  }//End of ResourceProxy Visitor class BuildFileProxyVisitor

  /******************* INNER CLASSES END ********************/
  
}
