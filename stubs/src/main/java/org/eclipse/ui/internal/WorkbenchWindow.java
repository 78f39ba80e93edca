/* Stand-in for the Eclipse workbench (org.eclipse.ui): one SWT window hosting one view part. */
package org.eclipse.ui.internal;

import org.eclipse.jface.action.MenuManager;
import org.eclipse.jface.action.ToolBarManager;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IPartService;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.part.ViewPart;

/**
 * The workbench window: a shell with a menu bar holding the view menu, the view's tool bar and
 * the view part below it. Its one page holds the editors, which have no widgets here.
 */
public class WorkbenchWindow implements IWorkbenchWindow {
	private final Shell shell;
	private final WorkbenchPage page = new WorkbenchPage();

	private WorkbenchWindow(String title, ViewPart part) {
		shell = new Shell(Display.getDefault());
		shell.setText(title);
		shell.setLayout(new GridLayout());
		MenuManager menuBar = new MenuManager();
		MenuManager viewMenu = new MenuManager("&View");
		menuBar.add(viewMenu);
		ToolBarManager toolBar = new ToolBarManager(SWT.FLAT);
		toolBar.createControl(shell);
		Composite content = new Composite(shell, SWT.NONE);
		content.setLayout(new FillLayout());
		content.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));

		Workbench.getInstance().window = this;
		// as Eclipse creates a view part: init with its site, then its controls
		part.init(new ViewSite(this, viewMenu, toolBar));
		part.createPartControl(content);
		shell.setMenuBar(menuBar.createMenuBar(shell));
		menuBar.updateAll(true);
		toolBar.update(true);
		shell.addDisposeListener(e -> {
			part.dispose();
			if (Workbench.getInstance().window == this)
				Workbench.getInstance().window = null;
		});
		shell.setSize(800, 600);
		shell.open();
		part.setFocus();
	}

	/** Opens the window hosting the given view part and makes it the workbench's window. */
	public static WorkbenchWindow open(String title, ViewPart part) {
		return new WorkbenchWindow(title, part);
	}

	public IPartService getPartService() {
		return page;
	}

	public IWorkbenchPage getActivePage() {
		return page;
	}

	public Shell getShell() {
		return shell;
	}

	/** Runs the SWT event loop until the window is closed. */
	public void runEventLoop() {
		Display display = shell.getDisplay();
		while (!shell.isDisposed())
			if (!display.readAndDispatch())
				display.sleep();
	}

	/** Closes the window, which disposes the view part. */
	public boolean close() {
		shell.dispose();
		return true;
	}
}
