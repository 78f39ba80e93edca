/*
 * Drives the Cross References view end to end through its SWT widgets. Before each test, a fresh
 * folder gets a C++ source, an aspect header, a text file and a repository file, and becomes a
 * workspace project with the nature ACUtilities.ACPP_NATURE_ID pointing at that repository. A
 * workbench window then hosts the view. Tests open editors through the page and fire tool bar,
 * view menu and context menu entries with item and click. They read the tree back as text with
 * dump or top, and the After method closes the window, which disposes the view.
 */
package org.solsarix.acdt.ui.views;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.eclipse.cdt.debug.core.CDIDebugModel;
import org.eclipse.cdt.debug.core.CDebugCorePlugin;
import org.eclipse.cdt.debug.core.model.ICFunctionBreakpoint;
import org.eclipse.core.resources.IMarker;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IProjectDescription;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.IWorkspace;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.Path;
import org.eclipse.debug.core.DebugPlugin;
import org.eclipse.debug.core.model.IBreakpoint;
import org.eclipse.jface.action.MenuManager;
import org.eclipse.jface.action.ToolBarManager;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Item;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.ToolBar;
import org.eclipse.swt.widgets.ToolItem;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.swt.widgets.TreeItem;
import org.eclipse.swt.widgets.Widget;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.ide.IDE;
import org.eclipse.ui.internal.WorkbenchWindow;
import org.eclipse.ui.part.FileEditorInput;
import org.eclipse.ui.texteditor.AbstractTextEditor;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.solsarix.acdt.core.ACDTCorePlugin;
import org.solsarix.acdt.core.ACStatics;
import org.solsarix.acdt.core.ACUtilities;
import org.solsarix.acdt.core.internal.ACRepository;

/** Opens the Cross References view in the stand-in workbench on a project with a repository. */
public class CrossReferencesViewTest {

	static final String MAIN = "#include <stdio.h>\nvoid hello(int n) {\n  printf(\"%d\\n\", n);\n}\n"
		+ "int main() {\n  hello(1); hello(2);\n  return 0;\n}\n";
	/**
	 * The three lines of the before advice, which are exactly what the source viewer and the help
	 * popup must show.
	 */
	static final String BEFORE_CODE = "  advice execution(\"% hello(...)\") : before() {\n    printf(\"enter\\n\");\n  }\n";
	static final String TRACE = "aspect Trace {\n" + BEFORE_CODE + "};\naspect Check {\n"
		+ "  advice call(\"% hello(...)\") : after() {\n    printf(\"called\\n\");\n  }\n};\n";
	/**
	 * Shared start of both repositories, with files, aspects, advice and join points 0 and 1; REPO
	 * and PRIOR differ only in join point 2.
	 */
	static final String HEAD = "<repository>\n<file id=\"0\" name=\"src/main.cc\"/>\n<file id=\"1\" name=\"trace.ah\"/>\n"
		+ "<aspect id=\"0\" name=\"Trace\" file=\"1\"/>\n<aspect id=\"1\" name=\"Check\" file=\"1\"/>\n"
		+ "<advice id=\"0\" type=\"before\" aspect=\"0\" file=\"1\" line=\"2\" lines=\"3\"/>\n"
		+ "<advice id=\"1\" type=\"after\" aspect=\"1\" file=\"1\" line=\"7\" lines=\"3\"/>\n"
		+ "<joinpoint id=\"0\" type=\"exec\" signature=\"void hello(int)\" file=\"0\" line=\"2\" advice=\"0\"/>\n"
		+ "<joinpoint id=\"1\" type=\"call\" signature=\"void hello(int)\" file=\"0\" line=\"6\" advice=\"1\"/>\n";
	/** two calls on one line */
	static final String REPO = HEAD
		+ "<joinpoint id=\"2\" type=\"call\" signature=\"void hello(int)\" file=\"0\" line=\"6\" advice=\"1\"/>\n</repository>\n";
	/** the prior repository: the second call was not advised, main was */
	static final String PRIOR = HEAD
		+ "<joinpoint id=\"2\" type=\"exec\" signature=\"int main()\" file=\"0\" line=\"5\" advice=\"0\"/>\n</repository>\n";
	static final String MAIN_TREE = "main.cc\n"
		+ " void hello(int)\n  matched by\n   Trace: before advice (line 2)\n"
		+ " void hello(int)\n  matched by\n   Check: after advice (line 7)\n"
		+ " void hello(int)\n  matched by\n   Check: after advice (line 7)\n";
	static final String SET = "Set breakpoints at join points";
	static final String REMOVE = "Remove breakpoints at join points";

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/**
	 * Static, so the count survives the new test instance JUnit makes per test; with nanoTime it
	 * keeps project names unused in the shared workspace.
	 */
	private static int projects;
	private File dir;
	private IProject project;
	private CrossReferencesView view;
	private WorkbenchWindow window;
	private IWorkbenchPage page;
	private Display display;
	private Tree tree;

	@Before
	public void openView() throws Exception {
		dir = tmp.newFolder("xref" + ++projects + "_" + System.nanoTime());
		write("src/main.cc", MAIN);
		write("trace.ah", TRACE);
		write("notes.txt", "notes\n");
		write("repo.acp", REPO);
		IWorkspace ws = ResourcesPlugin.getWorkspace();
		project = ws.getRoot().getProject(dir.getName());
		IProjectDescription d = ws.newProjectDescription(project.getName());
		d.setLocation(new Path(dir.getAbsolutePath()));
		project.create(d, null);
		project.open(null);
		d = project.getDescription();
		d.setNatureIds(new String[] { ACUtilities.ACPP_NATURE_ID });
		project.setDescription(d, null);
		// The nature is set before the repository path property. Tests later overwrite repo.acp to
		// change the repository.
		project.setPersistentProperty(ACStatics.REPO_PATH_PROP, new File(dir, "repo.acp").getAbsolutePath());

		view = new CrossReferencesView();
		// Opening runs init, createPartControl and setFocus on the view, so the tree exists when
		// find looks for it.
		window = WorkbenchWindow.open("Cross References", view);
		page = window.getActivePage();
		display = window.getShell().getDisplay();
		tree = find(window.getShell(), Tree.class);
	}

	@After
	public void closeWindow() {
		window.close();
	}

	@Test
	public void activeEditorDecidesTheTree() throws Exception {
		IEditorPart main = open("src/main.cc");
		assertEquals(MAIN_TREE, dump());
		IEditorPart header = open("trace.ah");
		assertEquals("Trace\n before advice (line 2)\n  advises\n   void hello(int)\n"
			+ "Check\n after advice (line 7)\n  advises\n   void hello(int)\n   void hello(int)\n", dump());
		open("notes.txt");
		assertEquals("", dump());
		// Activating the view itself, not an editor, keeps the header's content in the tree.
		page.activate(header);
		page.activate(view);
		assertTrue(dump().startsWith("Trace\n"));
		page.closeEditor(header, false);
		assertEquals("", dump());

		page.activate(main);
		// Join point 3 is added to repo.acp; after updateRepository the loop drains pending events
		// so any asynchronous refresh has run before the dump.
		write("repo.acp", REPO.replace("</repository>",
			"<joinpoint id=\"3\" type=\"call\" signature=\"int printf(const char*,...)\" file=\"0\" line=\"3\" advice=\"0\"/>\n</repository>"));
		assertTrue(((ACRepository) ACDTCorePlugin.getACRepository(project)).updateRepository());
		while (display.readAndDispatch())
			;
		assertTrue(dump().contains("\n int printf(const char*,...)\n  matched by\n   Trace: before advice (line 2)\n"));
	}

	@Test
	public void toolBarAndMenusNavigateTheTree() throws Exception {
		open("trace.ah");
		click(toolBar(), "Expand All");
		assertTrue(item("Check", "after advice (line 7)", "advises").getExpanded());
		click(toolBar(), "Collapse All");
		assertFalse(tree.getItem(0).getExpanded());
		// Lexical Sorting is one check action in both tool bar and view menu: the tool bar click
		// puts Check before Trace, the menu click turns it off and the repository order returns.
		click(toolBar(), "Lexical Sorting");
		assertEquals("[Check, Trace]", top());
		click(viewMenu(), "Lexical Sorting");
		assertEquals("[Trace, Check]", top());

		// Drill-down follows DrillDownAdapter: each Go Into pushes the current input, Back pops
		// one level, Home returns to the first input from any depth, here two.
		select(item("Trace"));
		click(toolBar(), "Go Into");
		assertEquals("[before advice (line 2)]", top());
		click(toolBar(), "Back");
		assertEquals("[Trace, Check]", top());
		select(item("Check"));
		click(contextMenu(), "Go Into");
		select(item("after advice (line 7)"));
		click(toolBar(), "Go Into");
		assertEquals("[advises]", top());
		click(contextMenu(), "Home");
		assertEquals("[Trace, Check]", top());
	}

	@Test
	public void comparisonModeShowsStatesAndRemovedRelations() throws Exception {
		open("src/main.cc");
		List<String> message = new ArrayList<>();
		// A timer polls every 100 ms for the shell with this title, records its label texts and
		// closes it, so the click below can return while the message is open.
		display.timerExec(100, new Runnable() {
			public void run() {
				for (Shell s : display.getShells())
					if ("AC++ Cross References View".equals(s.getText())) {
						for (Label l : all(s, Label.class))
							message.add(l.getText());
						s.close();
						return;
					}
				display.timerExec(100, this);
			}
		});
		click(toolBar(), "Comparison Mode");
		// Without a prior repository the mode turns itself off again and the tree is unchanged.
		assertTrue(message.contains("No prior project repository set or unable to access it."));
		assertFalse(((ToolItem) item(toolBar(), "Comparison Mode")).getSelection());
		assertEquals(MAIN_TREE, dump());

		// Join point 2 is main's execution in PRIOR but a second hello call in REPO, so the call
		// shows as added and the execution under Removed Joinpoints.
		write(".last-repo.acp", PRIOR);
		click(toolBar(), "Comparison Mode");
		assertTrue(((ToolItem) item(toolBar(), "Comparison Mode")).getSelection());
		assertTrue(dump().endsWith(" Removed Joinpoints\n  Trace: before advice -> int main()\n"));
		// the second call and its advice were added
		TreeItem added = item("main.cc").getItem(2);
		assertEquals(display.getSystemColor(SWT.COLOR_DARK_GREEN), added.getForeground(0));
		assertEquals(display.getSystemColor(SWT.COLOR_DARK_GREEN), added.getItem(0).getItem(0).getForeground(0));
		// The first call exists in both repositories and keeps the tree's default colour.
		assertEquals(tree.getForeground(), item("main.cc").getItem(1).getForeground(0));
		select(item("main.cc", "Removed Joinpoints", "Trace: before advice -> int main()"));
		assertFalse(((MenuItem) item(contextMenu(), SET)).getEnabled());
		assertFalse(((MenuItem) item(contextMenu(), REMOVE)).getEnabled());

		click(viewMenu(), "Show Global Crosscutting Comparison");
		assertTrue(dump().endsWith("Global Crosscutting Comparison\n Added Relations\n  Check: after advice -> void hello(int)\n"
			+ " Removed Relations\n  Trace: before advice -> int main()\n"));
	}

	@Test
	public void adviceCodeInSourceViewerAndPopup() throws Exception {
		open("trace.ah");
		// The entry toggles a read-only StyledText beside the tree with the selected advice's
		// code; the second click removes it, so find returns null.
		click(viewMenu(), "Advice Source Viewer");
		select(item("Trace", "before advice (line 2)"));
		StyledText code = find(tree.getParent(), StyledText.class);
		assertEquals(BEFORE_CODE, code.getText());
		assertFalse(code.getEditable());
		click(viewMenu(), "Advice Source Viewer");
		assertNull(find(tree.getParent(), StyledText.class));

		// A Help event on the tree opens a popup shell owned by the window, showing the code of
		// the advice still selected.
		tree.notifyListeners(SWT.Help, new Event());
		Shell popup = window.getShell().getShells()[0];
		assertTrue(popup.isVisible());
		assertEquals(BEFORE_CODE, find(popup, StyledText.class).getText());
	}

	@Test
	public void doubleClickOpensTheMarkersLine() throws Exception {
		IEditorPart main = open("src/main.cc");
		doubleClick(item("main.cc", "void hello(int)", "matched by", "Trace: before advice (line 2)"));
		AbstractTextEditor editor = (AbstractTextEditor) page.getActiveEditor();
		assertEquals(project.getFile("trace.ah"), ((FileEditorInput) editor.getEditorInput()).getFile());
		assertEquals(2, editor.getSelection().getStartLine() + 1);

		doubleClick(item("Check", "after advice (line 7)", "advises", "void hello(int)"));
		assertEquals(main, page.getActiveEditor());
		assertEquals(6, ((AbstractTextEditor) main).getSelection().getStartLine() + 1);
	}

	@Test
	public void breakpointsAtJoinPointsNeverTwiceAtOnePlace() throws Exception {
		open("src/main.cc");
		select(item("main.cc"));
		click(contextMenu(), SET);
		assertEquals("[main.cc:6, main.cc:hello(int)]", breakpoints());
		click(contextMenu(), SET);
		assertEquals("[main.cc:6, main.cc:hello(int)]", breakpoints());
		// Removing at the first call deletes the line-6 breakpoint the second call shares.
		select(item("main.cc").getItem(1));
		click(contextMenu(), REMOVE);
		assertEquals("[main.cc:hello(int)]", breakpoints());
		select(item("main.cc", "void hello(int)", "matched by"));
		assertFalse(((MenuItem) item(contextMenu(), SET)).getEnabled());
		assertFalse(((MenuItem) item(contextMenu(), REMOVE)).getEnabled());

		// From the aspect side, Check's advice restores the line-6 breakpoint, and removing at
		// Trace's advice deletes the function breakpoint, leaving no such marker in the project.
		open("trace.ah");
		select(item("Check"));
		click(contextMenu(), SET);
		assertEquals("[main.cc:6, main.cc:hello(int)]", breakpoints());
		select(item("Trace", "before advice (line 2)"));
		click(contextMenu(), REMOVE);
		assertEquals("[main.cc:6]", breakpoints());
		assertEquals(0, project.findMarkers(CDIDebugModel.FUNCTION_BREAKPOINT_MARKER, false, IResource.DEPTH_INFINITE).length);
	}

	/**
	 * Parent folders are created so names like src/main.cc work; existing files are overwritten,
	 * which tests use to change a repository.
	 */
	private void write(String name, String text) throws Exception {
		File f = new File(dir, name);
		f.getParentFile().mkdirs();
		Files.writeString(f.toPath(), text);
	}

	private IEditorPart open(String file) throws Exception {
		return IDE.openEditor(page, project.getFile(file));
	}

	/**
	 * The casts reach the SWT widgets that the site's JFace managers created in WorkbenchWindow.
	 */
	private ToolBar toolBar() {
		return ((ToolBarManager) view.getViewSite().getActionBars().getToolBarManager()).getControl();
	}

	private Menu viewMenu() {
		return ((MenuManager) view.getViewSite().getActionBars().getMenuManager()).getMenu();
	}

	private Menu contextMenu() {
		return tree.getMenu();
	}

	/** The item of the given text (or a tool item's tool tip) after the menu was shown. */
	private static Item item(Widget bar, String text) {
		Item[] items;
		if (bar instanceof Menu) {
			// A Show event comes first so items a menu builds or enables on showing are present
			// and current.
			bar.notifyListeners(SWT.Show, new Event());
			items = ((Menu) bar).getItems();
		} else {
			items = ((ToolBar) bar).getItems();
		}
		for (Item i : items)
			if (text.equals(i.getText()) || i instanceof ToolItem && text.equals(((ToolItem) i).getToolTipText()))
				return i;
		// fail throws, so the null return only ends the method.
		fail("no item " + text);
		return null;
	}

	/** Clicks the item as a user would: a check item flips, then it is selected. */
	private static void click(Widget bar, String text) {
		Item item = item(bar, text);
		if (item instanceof ToolItem) {
			assertTrue(text, ((ToolItem) item).getEnabled());
			// A notified Selection event does not flip a check item as a real click does, so the
			// state is flipped first and listeners see the new value.
			if ((item.getStyle() & SWT.CHECK) != 0)
				((ToolItem) item).setSelection(!((ToolItem) item).getSelection());
		} else {
			assertTrue(text, ((MenuItem) item).getEnabled());
			if ((item.getStyle() & SWT.CHECK) != 0)
				((MenuItem) item).setSelection(!((MenuItem) item).getSelection());
		}
		item.notifyListeners(SWT.Selection, new Event());
	}

	/** The tree item at the path of labels, in the fully expanded tree. */
	private TreeItem item(String... path) {
		// Expanding first makes every TreeItem exist, as JFace creates child items lazily.
		click(toolBar(), "Expand All");
		TreeItem[] items = tree.getItems();
		TreeItem found = null;
		for (String label : path) {
			found = null;
			// The first match wins, so repeated labels such as the hello nodes resolve to the
			// earliest sibling.
			for (TreeItem i : items)
				if (found == null && label.equals(i.getText()))
					found = i;
			assertTrue(label, found != null);
			items = found.getItems();
		}
		return found;
	}

	private void select(TreeItem item) {
		// setSelection sends no event, so a Selection event is fired for the viewer, whose
		// listeners include the drill-down button update.
		tree.setSelection(item);
		Event e = new Event();
		e.item = item;
		tree.notifyListeners(SWT.Selection, e);
	}

	private void doubleClick(TreeItem item) {
		select(item);
		Event e = new Event();
		e.item = item;
		// DefaultSelection is SWT's double-click event, which the viewer passes on as a double
		// click.
		tree.notifyListeners(SWT.DefaultSelection, e);
	}

	private String top() {
		List<String> texts = new ArrayList<>();
		for (TreeItem i : tree.getItems())
			texts.add(i.getText());
		return texts.toString();
	}

	/** The fully expanded tree, one label a line, indented by depth. */
	private String dump() {
		click(toolBar(), "Expand All");
		StringBuilder out = new StringBuilder();
		// For example, main.cc with child void hello(int) dumps as main.cc, a newline, a space,
		// void hello(int) and a newline.
		dump(tree.getItems(), "", out);
		return out.toString();
	}

	private static void dump(TreeItem[] items, String indent, StringBuilder out) {
		for (TreeItem i : items) {
			out.append(indent).append(i.getText()).append('\n');
			dump(i.getItems(), indent + " ", out);
		}
	}

	/** The project's C breakpoints as file:line or file:function, sorted. */
	private String breakpoints() {
		List<String> found = new ArrayList<>();
		// The breakpoint manager is global, so only markers on this project's resources count;
		// function breakpoints show the function name, others the marker's line or -1, as in
		// main.cc:6.
		for (IBreakpoint b : DebugPlugin.getDefault().getBreakpointManager().getBreakpoints(CDebugCorePlugin.getUniqueIdentifier())) {
			IMarker m = b.getMarker();
			if (m.getResource().getProject().equals(project))
				found.add(m.getResource().getName() + ":" + (b instanceof ICFunctionBreakpoint
					? m.getAttribute(ICFunctionBreakpoint.FUNCTION_NAME, "") : "" + m.getAttribute(IMarker.LINE_NUMBER, -1)));
		}
		Collections.sort(found);
		return found.toString();
	}

	/**
	 * Searches depth-first, parents before children, and returns null when no control matches.
	 */
	private static <T> T find(Composite c, Class<T> type) {
		List<T> found = all(c, type);
		return found.isEmpty() ? null : found.get(0);
	}

	private static <T> List<T> all(Composite c, Class<T> type) {
		List<T> found = new ArrayList<>();
		for (Control child : c.getChildren()) {
			if (type.isInstance(child))
				found.add(type.cast(child));
			if (child instanceof Composite)
				found.addAll(all((Composite) child, type));
		}
		return found;
	}
}
