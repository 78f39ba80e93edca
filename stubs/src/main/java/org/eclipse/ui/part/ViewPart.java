/* Stand-in for the Eclipse workbench (org.eclipse.ui.part): called members only. */
package org.eclipse.ui.part;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.ui.IViewSite;
import org.eclipse.ui.IWorkbenchPart;

/** A view: the workbench calls init with its site, then createPartControl, and dispose at the end. */
public abstract class ViewPart implements IWorkbenchPart {
	private IViewSite site;

	public void init(IViewSite site) {
		this.site = site;
	}

	public IViewSite getViewSite() {
		return site;
	}

	public IViewSite getSite() {
		return site;
	}

	public abstract void createPartControl(Composite parent);

	public abstract void setFocus();

	public void dispose() {
	}
}
