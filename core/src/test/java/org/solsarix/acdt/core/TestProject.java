/*
 * Builds an on-disk AC++ project for the core tests. The constructor writes a C++ source, two
 * aspect headers and a repository into a fresh numbered folder, then creates and opens a workspace
 * project there, gives it the AC++ nature and stores the repository's path as a persistent
 * property. The XML constants refer to each other by id and to line numbers in MAIN, TRACE and
 * LOG, so editing one means checking the others.
 */
package org.solsarix.acdt.core;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.solsarix.acdt.core.internal.ACRepository;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IProjectDescription;
import org.eclipse.core.resources.IWorkspace;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.Path;

/** A project folder with two aspect headers, a source and its repository, opened as the host would. */
class TestProject {
	static final String MAIN = "#include <cstdio>\nvoid hello(int n) {\n  printf(\"%d\\n\", n);\n}\n\n"
		+ "int main() {\n  // greet\n  hello(1);\n  return 0;\n}\n";
	static final String TRACE = "#include <cstdio>\naspect Trace {\n  advice execution(\"% hello(...)\") : before() {\n"
		+ "    printf(\"enter\\n\");\n  }\n\n  advice call(\"% hello(...)\") : after() {\n    printf(\"leave\\n\");\n  }\n};\n";
	static final String LOG = "aspect AbstractLog {\n  pointcut virtual fns() = 0;\n  advice fns() : before() {\n"
		+ "    printf(\"log\\n\");}\n};\naspect ConcreteLog : public AbstractLog {\n  pointcut fns() = \"% hello(...)\";\n};\n";
	static final String FILES = "<file id=\"0\" name=\"src/main.cc\"/><file id=\"1\" name=\"aspects/trace.ah\"/>"
		+ "<file id=\"2\" name=\"aspects/log.ah\"/>"
		+ "<aspect id=\"0\" name=\"Trace\" file=\"1\"/><aspect id=\"1\" name=\"AbstractLog\" file=\"2\"/>"
		+ "<aspect id=\"2\" name=\"ConcreteLog\" file=\"2\"/>";
	static final String ADVICES = "<advice id=\"0\" type=\"before\" aspect=\"0\" file=\"1\" line=\"3\" lines=\"3\"/>"
		+ "<advice id=\"1\" type=\"after\" aspect=\"0\" file=\"1\" line=\"7\" lines=\"3\"/>"
		+ "<advice id=\"2\" type=\"before\" aspect=\"1\" file=\"2\" line=\"3\" lines=\"2\"/>"
		+ "<advice id=\"3\" type=\"before\" aspect=\"2\" file=\"2\" line=\"3\" lines=\"2\"/>"
		+ "<advice id=\"4\" type=\"baseclass\" aspect=\"0\" file=\"1\" line=\"10\" lines=\"1\"/>";
	static final String HELLO_EXEC = "<joinpoint id=\"0\" type=\"exec\" signature=\"void hello(int)\" file=\"0\" line=\"2\" advice=\"0 2\"/>";
	static final String HELLO_CALL = "<joinpoint id=\"1\" type=\"call\" signature=\"void hello(int)\" file=\"0\" line=\"8\" advice=\"1 3\"/>";
	static final String MAIN_EXEC = "<joinpoint id=\"2\" type=\"exec\" signature=\"int main()\" file=\"0\" line=\"6\" advice=\"0\"/>";
	/**
	 * Its file id matches no file entry, so the repository holds one joinpoint without a source
	 * file.
	 */
	static final String FAKE = "<joinpoint id=\"3\" type=\"construction\" signature=\"Foo::Foo()\" file=\"-1\" line=\"0\" advice=\"0\"/>";
	static final String REPO = repository(HELLO_EXEC + HELLO_CALL + MAIN_EXEC + FAKE);

	/**
	 * Shared by all instances, so each fixture gets its own folder and project name, e.g.
	 * coreproject1 and then coreproject2.
	 */
	private static int count = 0;

	final File dir;
	final IProject project;

	TestProject(File parent) throws IOException, CoreException {
		dir = new File(parent, "coreproject" + (++count));
		write("src/main.cc", MAIN);
		write("aspects/trace.ah", TRACE);
		write("aspects/log.ah", LOG);
		write("repo.acp", REPO);
		IWorkspace ws = ResourcesPlugin.getWorkspace();
		project = ws.getRoot().getProject(dir.getName());
		IProjectDescription desc = ws.newProjectDescription(project.getName());
		desc.setLocation(new Path(dir.getAbsolutePath()));
		project.create(desc, null);
		project.open(null);
		// The nature goes on a description fetched after open, as a closed project's description
		// can't be read.
		desc = project.getDescription();
		desc.setNatureIds(new String[] { ACUtilities.ACPP_NATURE_ID });
		project.setDescription(desc, null);
		project.setPersistentProperty(ACStatics.REPO_PATH_PROP, new File(dir, "repo.acp").getAbsolutePath());
	}

	/**
	 * Takes the joinpoint elements, so a test can build a repository with other joinpoints but the
	 * same files and advice.
	 */
	static String repository(String joinpoints) {
		return "<?xml version=\"1.0\"?>\n<repository>" + FILES + ADVICES + joinpoints + "</repository>\n";
	}

	void write(String name, String text) throws IOException {
		File f = new File(dir, name);
		f.getParentFile().mkdirs();
		Files.write(f.toPath(), text.getBytes(StandardCharsets.UTF_8));
	}

	ACRepository repository() {
		return (ACRepository) ACDTCorePlugin.getACRepository(project);
	}

	/** The absolute location of a project file, as an editor gives it */
	String location(String name) {
		return project.getFile(name).getLocation().toString();
	}
}
