/* Stand-in for the CDT UI (org.eclipse.cdt.ui): called members only. */
package org.eclipse.cdt.internal.ui.editor;

import org.eclipse.cdt.internal.ui.CPluginImages;
import org.eclipse.jface.action.Action;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.jface.viewers.ViewerComparator;

/** A check action that sorts the tree's nodes by their labels while it is checked. */
public class LexicalSortingAction extends Action {
	private final TreeViewer viewer;

	public LexicalSortingAction(TreeViewer viewer) {
		super("Sort", AS_CHECK_BOX);
		this.viewer = viewer;
		CPluginImages.setImageDescriptors(this, "lcl16/", "alphab_sort_co.gif");
	}

	public void run() {
		viewer.setComparator(isChecked() ? new ViewerComparator() : null);
	}
}
