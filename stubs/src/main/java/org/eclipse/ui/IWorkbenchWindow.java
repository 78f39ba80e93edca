/* Stand-in for the Eclipse workbench (org.eclipse.ui): called members only. */
package org.eclipse.ui;

public interface IWorkbenchWindow {
	IPartService getPartService();
	IWorkbenchPage getActivePage();
}
