/* Stand-in for the Eclipse workbench (org.eclipse.ui): one SWT window hosting one view part. */
package org.eclipse.ui.internal;

import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.swt.graphics.ImageData;
import org.eclipse.swt.graphics.PaletteData;
import org.eclipse.swt.graphics.RGB;
import org.eclipse.ui.ISharedImages;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchWindow;

/** The workbench: its open window and its shared images (blank placeholders). */
public class Workbench implements IWorkbench, ISharedImages {
	private static final Workbench instance = new Workbench();

	private final ImageDescriptor blank;
	WorkbenchWindow window;

	private Workbench() {
		ImageData data = new ImageData(16, 16, 1, new PaletteData(new RGB[] { new RGB(255, 255, 255), new RGB(0, 0, 0) }));
		data.transparentPixel = 0;
		blank = ImageDescriptor.createFromImageData(data);
	}

	public static Workbench getInstance() {
		return instance;
	}

	public ISharedImages getSharedImages() {
		return this;
	}

	public IWorkbenchWindow getActiveWorkbenchWindow() {
		return window;
	}

	public ImageDescriptor getImageDescriptor(String symbolicName) {
		return IMG_TOOL_DELETE.equals(symbolicName) || IMG_OBJS_INFO_TSK.equals(symbolicName) ? blank : null;
	}
}
