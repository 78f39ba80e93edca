/* Stand-in for the Eclipse workbench (org.eclipse.ui): called members only. */
package org.eclipse.ui;

public interface IWorkbench {
	ISharedImages getSharedImages();
	/** @return the open window, or null */
	IWorkbenchWindow getActiveWorkbenchWindow();
}
