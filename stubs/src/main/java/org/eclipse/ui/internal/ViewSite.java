/* Stand-in for the Eclipse workbench (org.eclipse.ui): one SWT window hosting one view part. */
package org.eclipse.ui.internal;

import org.eclipse.jface.action.IMenuManager;
import org.eclipse.jface.action.IToolBarManager;
import org.eclipse.jface.action.MenuManager;
import org.eclipse.jface.viewers.ISelectionProvider;
import org.eclipse.ui.IActionBars;
import org.eclipse.ui.IViewSite;
import org.eclipse.ui.IWorkbenchWindow;

/** The site of the window's view part, with its action bars: the view menu and the tool bar. */
public class ViewSite implements IViewSite, IActionBars {
	private final IWorkbenchWindow window;
	private final IMenuManager menuManager;
	private final IToolBarManager toolBarManager;

	ViewSite(IWorkbenchWindow window, IMenuManager menuManager, IToolBarManager toolBarManager) {
		this.window = window;
		this.menuManager = menuManager;
		this.toolBarManager = toolBarManager;
	}

	public IActionBars getActionBars() {
		return this;
	}

	public IWorkbenchWindow getWorkbenchWindow() {
		return window;
	}

	/** No other plug-in contributes to context menus in this host, so there is nothing to add. */
	public void registerContextMenu(MenuManager menuManager, ISelectionProvider selectionProvider) {
	}

	public IMenuManager getMenuManager() {
		return menuManager;
	}

	public IToolBarManager getToolBarManager() {
		return toolBarManager;
	}
}
