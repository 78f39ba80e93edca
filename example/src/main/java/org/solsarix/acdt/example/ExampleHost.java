package org.solsarix.acdt.example;

import java.io.File;

import org.solsarix.acdt.builder.managed.AcdtGnuMakefileGenerator;
import org.solsarix.acdt.core.ACStatics;
import org.solsarix.acdt.core.ACUtilities;
import org.solsarix.acdt.ui.views.CrossReferencesView;
import org.eclipse.cdt.managedbuilder.internal.core.ManagedBuildInfo;
import org.eclipse.cdt.managedbuilder.internal.core.Tool;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IProjectDescription;
import org.eclipse.core.resources.IWorkspace;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.core.runtime.Path;
import org.eclipse.ui.ide.IDE;
import org.eclipse.ui.internal.WorkbenchWindow;

/**
 * Plays the host's part for the SolsaRix++ plug-ins: opens a project folder as an AC++
 * project, generates its makefiles as CDT's managed build would and shows the Cross
 * References view of one of its files until the window is closed.
 * <p>
 * Usage: <code>ExampleHost &lt;project folder&gt; &lt;source file in it&gt;</code>
 * </p>
 */
public class ExampleHost {

	public static void main(String[] args) throws Exception {
		if (args.length != 2) {
			System.err.println("usage: ExampleHost <project folder> <source file in it>");
			System.exit(2);
		}
		start(new File(args[0]), args[1]).runEventLoop();
	}

	/**
	 * Opens the project, writes its makefiles and opens the window with the view and a C
	 * editor on the file.
	 */
	public static WorkbenchWindow start(File folder, String file) throws CoreException {
		IProject project = openProject(folder.getAbsoluteFile());
		generateMakefiles(project);
		WorkbenchWindow window = WorkbenchWindow.open("AC++ Cross References - " + project.getName(),
			new CrossReferencesView());
		IDE.openEditor(window.getActivePage(), project.getFile(file));
		return window;
	}

	/** The folder as a workspace project with the AC++ nature and its repository repo.acp */
	static IProject openProject(File folder) throws CoreException {
		IWorkspace workspace = ResourcesPlugin.getWorkspace();
		IProject project = workspace.getRoot().getProject(folder.getName());
		IProjectDescription description = workspace.newProjectDescription(project.getName());
		description.setLocation(new Path(folder.getPath()));
		project.create(description, null);
		project.open(null);
		description = project.getDescription();
		description.setNatureIds(new String[] { ACUtilities.ACPP_NATURE_ID });
		project.setDescription(description, null);
		project.setPersistentProperty(ACStatics.REPO_PATH_PROP, new File(folder, "repo.acp").getPath());
		return project;
	}

	/** A full build of the configuration Debug with a g++ compiler and linker */
	static void generateMakefiles(IProject project) throws CoreException {
		Tool compiler = new Tool("g++", "-O0 -g3 -Wall -c", new String[] { "cc", "cpp", "cxx", "c" }, "o");
		Tool linker = new Tool("g++", "", new String[] { "o" }, "");
		AcdtGnuMakefileGenerator generator = new AcdtGnuMakefileGenerator();
		generator.initialize(project, new ManagedBuildInfo("Debug", compiler, linker), new NullProgressMonitor());
		generator.regenerateMakefiles();
	}
}
