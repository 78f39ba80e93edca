/* Stand-in for the CDT UI (org.eclipse.cdt.ui): called members only. */
package org.eclipse.cdt.internal.ui.viewsupport;

import org.eclipse.jface.viewers.DecoratingLabelProvider;
import org.eclipse.jface.viewers.ILabelProvider;

/**
 * A label provider for C elements that the workbench's decorators decorate; this host has no
 * decorators and no problem markers, so the labels, images and colours are the given provider's.
 */
public class DecoratingCLabelProvider extends DecoratingLabelProvider {
	public DecoratingCLabelProvider(ILabelProvider labelProvider, boolean errorTick) {
		super(labelProvider, null);
	}
}
