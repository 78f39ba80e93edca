/* Stand-in for the Eclipse workbench (org.eclipse.ui): called members only. */
package org.eclipse.ui;

import org.eclipse.jface.action.MenuManager;
import org.eclipse.jface.viewers.ISelectionProvider;

public interface IViewSite {
	IActionBars getActionBars();
	IWorkbenchWindow getWorkbenchWindow();
	void registerContextMenu(MenuManager menuManager, ISelectionProvider selectionProvider);
}
