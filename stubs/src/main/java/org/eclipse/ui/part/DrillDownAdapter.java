/* Stand-in for the Eclipse workbench (org.eclipse.ui.part): called members only. */
package org.eclipse.ui.part;

import java.util.Stack;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.IContributionManager;
import org.eclipse.jface.action.IMenuManager;
import org.eclipse.jface.action.IToolBarManager;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.ITreeContentProvider;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.viewers.TreeViewer;

/**
 * Drill-down navigation in a tree: Go Into makes the selected element the tree's input, Back
 * returns to the input before, Home to the first one.
 */
public class DrillDownAdapter implements ISelectionChangedListener {
	private final TreeViewer viewer;
	/** the inputs left by Go Into, the home input at the bottom */
	private final Stack<Object> inputs = new Stack<>();
	private final Action homeAction;
	private final Action backAction;
	private final Action intoAction;

	public DrillDownAdapter(TreeViewer viewer) {
		this.viewer = viewer;
		homeAction = new Action("Home") {
			public void run() {
				goHome();
			}
		};
		backAction = new Action("Back") {
			public void run() {
				goBack();
			}
		};
		intoAction = new Action("Go Into") {
			public void run() {
				goInto();
			}
		};
		homeAction.setToolTipText("Home");
		backAction.setToolTipText("Back");
		intoAction.setToolTipText("Go Into");
		viewer.addSelectionChangedListener(this);
		updateNavigationButtons();
	}

	public void addNavigationActions(IMenuManager manager) {
		addActions(manager);
	}

	public void addNavigationActions(IToolBarManager manager) {
		addActions(manager);
	}

	private void addActions(IContributionManager manager) {
		manager.add(homeAction);
		manager.add(backAction);
		manager.add(intoAction);
		updateNavigationButtons();
	}

	private Object selectedElement() {
		IStructuredSelection sel = (IStructuredSelection) viewer.getSelection();
		return sel.size() == 1 ? sel.getFirstElement() : null;
	}

	public boolean canGoInto() {
		Object element = selectedElement();
		return element != null && viewer.getContentProvider() instanceof ITreeContentProvider
				&& ((ITreeContentProvider) viewer.getContentProvider()).hasChildren(element);
	}

	public boolean canGoBack() {
		return !inputs.isEmpty();
	}

	public void goInto() {
		if (!canGoInto())
			return;
		Object element = selectedElement();
		inputs.push(viewer.getInput());
		viewer.setInput(element);
		updateNavigationButtons();
	}

	/** Returns to the input before the last Go Into and selects the element gone into. */
	public void goBack() {
		if (!canGoBack())
			return;
		Object from = viewer.getInput();
		viewer.setInput(inputs.pop());
		viewer.setSelection(new StructuredSelection(from), true);
		updateNavigationButtons();
	}

	public void goHome() {
		if (!canGoBack())
			return;
		viewer.setInput(inputs.firstElement());
		inputs.clear();
		updateNavigationButtons();
	}

	public void updateNavigationButtons() {
		homeAction.setEnabled(canGoBack());
		backAction.setEnabled(canGoBack());
		intoAction.setEnabled(canGoInto());
	}

	public void selectionChanged(SelectionChangedEvent event) {
		updateNavigationButtons();
	}
}
