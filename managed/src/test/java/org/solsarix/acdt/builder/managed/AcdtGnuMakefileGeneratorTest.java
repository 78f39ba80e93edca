/*
 * Exercises the AC++ makefile generator on a project holding main.cc, src/util.cc, the aspect
 * header src/trace.ah and an extensionless README. Each test opens a fresh project and builds a
 * generator through generator(). It then checks the written makefiles, the keywords property, the
 * .Debug.txt list of aspect headers, or whether the Debug build folder was deleted, which a stale
 * file placed there reveals. One test runs make -n on the result.
 */
package org.solsarix.acdt.builder.managed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.solsarix.acdt.core.ACDTCorePlugin;
import org.solsarix.acdt.core.ACStatics;
import org.solsarix.acdt.core.ACUtilities;
import org.eclipse.cdt.managedbuilder.internal.core.ManagedBuildInfo;
import org.eclipse.cdt.managedbuilder.internal.core.Tool;
import org.eclipse.core.internal.resources.ResourceDelta;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IProjectDescription;
import org.eclipse.core.resources.IResourceDelta;
import org.eclipse.core.resources.IWorkspace;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.core.runtime.Path;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** The generator as CDT calls it, on a project with sources in two folders and aspect headers. */
public class AcdtGnuMakefileGeneratorTest {
	/**
	 * Shared across tests, so each project folder and workspace project name is unique.
	 */
	private static int count = 0;

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	private File dir;
	private File buildDir;
	private IProject project;

	@Before
	public void openProject() throws Exception {
		dir = tmp.newFolder("managedproject" + (++count));
		buildDir = new File(dir, "Debug");
		write("main.cc", "int util();\nint main() { return util(); }\n");
		write("src/util.cc", "int util() { return 0; }\n");
		write("src/trace.ah", "aspect Trace {};\n");
		write("README", "read me\n");
		IWorkspace ws = ResourcesPlugin.getWorkspace();
		project = ws.getRoot().getProject(dir.getName());
		IProjectDescription desc = ws.newProjectDescription(project.getName());
		desc.setLocation(new Path(dir.getAbsolutePath()));
		project.create(desc, null);
		project.open(null);
		desc = project.getDescription();
		desc.setNatureIds(new String[] { ACUtilities.ACPP_NATURE_ID });
		project.setDescription(desc, null);
		project.setPersistentProperty(ACStatics.REPO_PATH_PROP, new File(dir, "repo.acp").getAbsolutePath());
	}

	private void write(String name, String text) throws IOException {
		File f = new File(dir, name);
		f.getParentFile().mkdirs();
		Files.write(f.toPath(), text.getBytes(StandardCharsets.UTF_8));
	}

	private String read(File f) throws IOException {
		return new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8);
	}

	/**
	 * The compiler turns .cc, .cpp and .c files into .o files. The linker takes .o files and has
	 * an empty output extension, so the target is the bare project name. Creating a generator also
	 * calls initialize, which one test relies on alone.
	 */
	private AcdtGnuMakefileGenerator generator(String compileFlags) {
		Tool compiler = new Tool("g++", compileFlags, new String[] { "cc", "cpp", "c" }, "o");
		Tool linker = new Tool("g++", "", new String[] { "o" }, "");
		AcdtGnuMakefileGenerator generator = new AcdtGnuMakefileGenerator();
		generator.initialize(project, new ManagedBuildInfo("Debug", compiler, linker), new NullProgressMonitor());
		return generator;
	}

	/** A file in the build folder, to see whether the build folder was deleted */
	private File stale() throws IOException {
		// An empty file; mkdirs is needed because the build folder may just have been deleted.
		File f = new File(buildDir, "stale.o");
		f.getParentFile().mkdirs();
		Files.write(f.toPath(), new byte[0]);
		return f;
	}

	@Test
	public void fullGenerationBuildsWovenMakefiles() throws Exception {
		assertTrue(generator("-O0 -g3 -Wall -c").regenerateMakefiles().isOK());
		String name = project.getName();
		String makefile = read(new File(buildDir, "makefile"));
		assertTrue(makefile.contains("AC ?= g++\n"));
		assertTrue(makefile.contains("ACFLAGS := $(ACFLAGS) -r repo.acp\n"));
		assertTrue(makefile.contains("all: puma.config " + name + "\n"));
		assertTrue(makefile.contains("puma.config:\n"));
		assertTrue(makefile.contains("clean:\n\t-$(RM) repo.acp puma.config $(OBJS) $(CC_DEPS) " + name + "\n"));
		assertTrue(read(new File(buildDir, "sources.mk")).contains("AH_SRCS := \n"));
		assertTrue(read(new File(buildDir, "src/subdir.mk")).contains("AH_SRCS += \\\n../src/trace.ah\n"));
		// The flags hold no --keywords, so the property reads false.
		assertEquals("false", project.getPersistentProperty(ACStatics.PROJ_USE_KEYW_PROP));

		// make -n prints the commands without running them. AC=ag++ on the command line overrides
		// the makefile's AC ?= g++, so the printed lines show ag++.
		Process make = new ProcessBuilder("make", "-n", "AC=ag++").directory(buildDir).redirectErrorStream(true).start();
		String out = new String(make.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
		assertEquals(out, 0, make.waitFor());
		assertTrue(out, out.contains("ag++ --gen_config -o \"puma.config\"\n"));
		for (String source : new String[] { "main", "src/util" }) {
			// The .d file starts with its own name and the object's folder: ./ for main.cc at the
			// top, src/ for src/util.cc.
			String dirPart = source.startsWith("src/") ? "src/" : "./";
			// Each source is compiled by the weaver with the repository. g++ -MM then appends its
			// dependencies to the .d file, with the aspect header ../src/trace.ah force-included.
			assertTrue(out, out.contains("ag++  -r repo.acp -p .. -I.. --c_compiler g++ -O0 -g3 -Wall  -o \"" + source
				+ ".o\" -c \"../" + source + ".cc\" --Xweaver -O0 -g3 -Wall -c  && \\\n"
				+ "echo -n " + source + ".d " + dirPart + " > " + source + ".d && \\\n"
				+ "g++ -MM -MG -P -w -include../src/trace.ah -O0 -g3 -Wall -c \"../" + source + ".cc\" >> " + source + ".d\n"));
		}
		// Links both objects into the executable named after the project.
		assertTrue(out, out.contains("g++ -o \"" + name + "\" ./main.o ./src/util.o\n"));
	}

	@Test
	public void plainCSourceAfterCppSourceIsWovenToo() throws Exception {
		write("src/zip.c", "int zip() { return 1; }\n");
		generator("-c").regenerateMakefiles();
		String subdir = read(new File(buildDir, "src/subdir.mk"));
		// The .c rule must follow the .cc rule, and the AC command must appear after the .c rule's
		// start, so the C source is woven too.
		int cRule = subdir.indexOf("src/%.o: ../src/%.c\n");
		assertTrue(subdir, cRule > subdir.indexOf("src/%.o: ../src/%.cc\n"));
		assertTrue(subdir, subdir.indexOf("\t$(AC) $(ACFLAGS) -p .. -I.. --c_compiler g++", cRule) > cRule);
	}

	@Test
	public void keywordsFlagSetsTheProjectProperty() throws Exception {
		generator("--keywords -c").regenerateMakefiles();
		assertEquals("true", project.getPersistentProperty(ACStatics.PROJ_USE_KEYW_PROP));
	}

	@Test
	public void changedAspectHeaderListDeletesTheBuildFolder() throws Exception {
		// The generator keeps the project's aspect headers, one per line, in .Debug.txt at the
		// project root.
		File list = new File(dir, ".Debug.txt");
		generator("-c").regenerateMakefiles();
		assertEquals("src/trace.ah\n", read(list));
		File stale = stale();
		generator("-c").regenerateMakefiles();
		assertTrue("same list keeps the build folder", stale.exists());

		// Renaming changes the header list, which deletes the build folder before the makefiles
		// are written anew.
		new File(dir, "src/trace.ah").renameTo(new File(dir, "src/trace2.ah"));
		generator("-c").regenerateMakefiles();
		assertFalse("renamed header", stale.exists());
		assertEquals("src/trace2.ah\n", read(list));

		stale = stale();
		new File(dir, "src/trace2.ah").delete();
		generator("-c").regenerateMakefiles();
		assertFalse("removed header", stale.exists());
		// With no header left the list is empty, yet sources.mk still declares AH_SRCS.
		assertEquals("", read(list));
		String sources = read(new File(buildDir, "sources.mk"));
		assertTrue(sources, sources.contains("AH_SRCS := \n"));
	}

	/**
	 * Nests the file's delta under the folder of its first path segment and under the project, so
	 * the path must be exactly one folder deep, e.g. src/util.h.
	 */
	private IResourceDelta delta(String file, int kind) {
		IResourceDelta leaf = new ResourceDelta(project.getFile(file), kind);
		String folder = new Path(file).segment(0);
		return new ResourceDelta(project, IResourceDelta.CHANGED,
			new ResourceDelta(project.getFolder(folder), IResourceDelta.CHANGED, leaf));
	}

	@Test
	public void addedOrRemovedHeaderDeletesTheBuildFolder() throws Exception {
		AcdtGnuMakefileGenerator generator = generator("-c");
		generator.regenerateMakefiles();
		File stale = stale();
		// None of these deltas adds or removes a header outside the build folder, so the stale
		// file must survive.
		generator.generateMakefiles(delta("src/trace.ah", IResourceDelta.CHANGED));
		generator.generateMakefiles(delta("src/more.cc", IResourceDelta.ADDED));
		generator.generateMakefiles(delta("Debug/gen.h", IResourceDelta.ADDED));
		assertTrue("changed header, added source, header in the build folder", stale.exists());

		write("src/util.h", "int util();\n");
		assertTrue(generator.generateMakefiles(delta("src/util.h", IResourceDelta.ADDED)).isOK());
		assertFalse("added .h", stale.exists());
		assertTrue(new File(buildDir, "makefile").exists());
		// Removing an .ah, .hh or .hpp file deletes the build folder again. These files need not
		// exist; only the delta names them.
		for (String removed : new String[] { "src/old.ah", "src/old.hh", "src/old.hpp" }) {
			stale = stale();
			generator.generateMakefiles(delta(removed, IResourceDelta.REMOVED));
			assertFalse(removed, stale.exists());
		}
	}

	@Test
	public void initializeDeletesTheBuildFolderOnceAfterACppSupport() throws Exception {
		generator("-c").regenerateMakefiles();
		File stale = stale();
		// Marking the repository as having been AC++ enabled makes the next initialize delete the
		// build folder and clear the mark. A further initialize leaves a new stale file alone.
		ACDTCorePlugin.getACRepository(project).setWasACppEnabled(true);
		generator("-c");
		assertFalse(stale.exists());
		assertFalse(ACDTCorePlugin.getACRepository(project).wasACppEnabled());
		stale = stale();
		generator("-c");
		assertTrue(stale.exists());
	}
}
