/* Stand-in for the Eclipse workbench (org.eclipse.ui): called members only. */
package org.eclipse.ui;

public interface IPartListener {
	void partActivated(IWorkbenchPart part);
	void partBroughtToTop(IWorkbenchPart part);
	void partClosed(IWorkbenchPart part);
	void partDeactivated(IWorkbenchPart part);
	void partOpened(IWorkbenchPart part);
}
