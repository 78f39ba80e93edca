/* Stand-in for the Eclipse workbench (org.eclipse.ui): called members only. */
package org.eclipse.ui;

import org.eclipse.jface.action.IMenuManager;
import org.eclipse.jface.action.IToolBarManager;

/** The view menu and tool bar of a view. */
public interface IActionBars {
	IMenuManager getMenuManager();
	IToolBarManager getToolBarManager();
}
