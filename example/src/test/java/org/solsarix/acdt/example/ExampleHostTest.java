/*
 * Runs the example host end to end. It copies the demo folder from the working directory into a
 * temporary folder and starts the host on main.cc. It then checks the items shown in the window's
 * first tree and the generated makefile.
 */
package org.solsarix.acdt.example;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.stream.Stream;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.swt.widgets.TreeItem;
import org.eclipse.ui.internal.WorkbenchWindow;

public class ExampleHostTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/**
	 * Depth-first search for the first Tree among the control and its descendants; returns null if
	 * there is none.
	 */
	static Tree findTree(Control control) {
		if (control instanceof Tree)
			return (Tree) control;
		if (control instanceof Composite)
			for (Control child : ((Composite) control).getChildren()) {
				Tree tree = findTree(child);
				if (tree != null)
					return tree;
			}
		return null;
	}

	/** The items that the view shows expanded */
	static void dump(TreeItem[] items, String indent, StringBuilder out) {
		// Items with empty text are left out of the dump, together with everything under them.
		for (TreeItem item : items)
			if (item.getText().length() > 0) {
				out.append(indent + item.getText() + "\n");
				dump(item.getItems(), indent + " ", out);
			}
	}

	@Test
	public void startsOnTheDemoShowingTheFileAndWritingTheMakefile() throws Exception {
		File demo = tmp.newFolder("demo");
		Path source = new File("demo").toPath();
		try (Stream<Path> files = Files.walk(source)) {
			// Files.walk visits each directory before its contents, so folders exist before files
			// are copied into them.
			for (Path p : (Iterable<Path>) files::iterator)
				if (Files.isDirectory(p))
					Files.createDirectories(demo.toPath().resolve(source.relativize(p)));
				else
					Files.copy(p, demo.toPath().resolve(source.relativize(p)), StandardCopyOption.REPLACE_EXISTING);
		}
		WorkbenchWindow window = ExampleHost.start(demo, "main.cc");
		try {
			StringBuilder tree = new StringBuilder();
			dump(findTree(window.getShell()).getItems(), "", tree);
			assertEquals("main.cc\n void greet(const char *)\n int square(int)\n", tree.toString());
			String makefile = new String(Files.readAllBytes(new File(demo, "Debug/makefile").toPath()));
			// The target is named after the project, which takes the copied folder's name, demo.
			assertTrue(makefile, makefile.contains("all: puma.config demo"));
		} finally {
			window.close();
		}
	}
}
