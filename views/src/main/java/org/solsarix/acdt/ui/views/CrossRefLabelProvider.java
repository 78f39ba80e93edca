/*
 * Gives the Cross References tree its labels and colours: getText shows an IACReference's name and
 * leaves other elements to LabelProvider. getForeground first asks the view whether comparison
 * mode is on, then maps the reference's ACElementState to a system colour.
 */
package org.solsarix.acdt.ui.views;

import org.solsarix.acdt.core.ACElementState;
import org.solsarix.acdt.core.elements.IACReference;
import org.eclipse.jface.viewers.IColorProvider;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.widgets.Display;

/**
 * Labels of the Cross References tree: each element's name; in comparison mode, added
 * elements are green, changed ones blue and removed ones red.
 */
public class CrossRefLabelProvider extends LabelProvider implements IColorProvider {

	private final CrossReferencesView view;
	private final Display display;

	public CrossRefLabelProvider(CrossReferencesView view, Display display) {
		this.view = view;
		this.display = display;
	}

	public String getText(Object element) {
		if (element instanceof IACReference)
			return ((IACReference) element).getName();
		return super.getText(element);
	}

	public Color getForeground(Object element) {
		// Null keeps the tree's default foreground, so outside comparison mode nothing is
		// coloured.
		if (!view.isComparisonMode() || !(element instanceof IACReference))
			return null;
		ACElementState state = ((IACReference) element).getACElementState();
		// The checks run added, then changed, then removed, so a state reporting more than one
		// gets the first matching colour.
		if (state.isAdded())
			return display.getSystemColor(SWT.COLOR_DARK_GREEN);
		if (state.isChanged())
			return display.getSystemColor(SWT.COLOR_BLUE);
		if (state.isRemoved())
			return display.getSystemColor(SWT.COLOR_RED);
		return null;
	}

	public Color getBackground(Object element) {
		return null;
	}
}
