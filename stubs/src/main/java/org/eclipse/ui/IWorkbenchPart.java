/* Stand-in for the Eclipse workbench (org.eclipse.ui): called members only. */
package org.eclipse.ui;

/** A view or an editor of the workbench page. */
public interface IWorkbenchPart {
	void dispose();
}
