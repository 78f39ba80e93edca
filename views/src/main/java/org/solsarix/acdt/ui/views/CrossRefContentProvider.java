package org.solsarix.acdt.ui.views;

import java.util.HashMap;
import java.util.Map;

import org.solsarix.acdt.core.elements.ACReferenceParent;
import org.eclipse.jface.viewers.ITreeContentProvider;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.ui.IViewSite;

/**
 * Content of the Cross References tree: the children of an ACReferenceParent input (the
 * crosscutting model of a file, or a node gone into); the view site stands for no model.
 */
public class CrossRefContentProvider implements ITreeContentProvider {

	private final IViewSite viewSite;

	/** the parent of each element handed out as a child, for revealing elements */
	private final Map parents = new HashMap();

	public CrossRefContentProvider(TreeViewer viewer, IViewSite viewSite) {
		this.viewSite = viewSite;
	}

	public Object[] getElements(Object input) {
		if (input == viewSite)
			return new Object[0];
		return getChildren(input);
	}

	public Object[] getChildren(Object parent) {
		if (!(parent instanceof ACReferenceParent))
			return new Object[0];
		Object[] children = ((ACReferenceParent) parent).getChildren();
		for (int i = 0; i < children.length; i++)
			parents.put(children[i], parent);
		return children;
	}

	public Object getParent(Object element) {
		return parents.get(element);
	}

	public boolean hasChildren(Object element) {
		return element instanceof ACReferenceParent
			&& ((ACReferenceParent) element).getChildren().length > 0;
	}

	public void inputChanged(Viewer viewer, Object oldInput, Object newInput) {
		parents.clear();
	}

	public void dispose() {
	}
}
