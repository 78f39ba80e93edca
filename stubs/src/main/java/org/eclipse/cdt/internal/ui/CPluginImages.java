/* Stand-in for the CDT UI (org.eclipse.cdt.ui): called members only. */
package org.eclipse.cdt.internal.ui;

import org.eclipse.jface.action.IAction;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.swt.graphics.ImageData;
import org.eclipse.swt.graphics.PaletteData;
import org.eclipse.swt.graphics.RGB;

/** The CDT UI images; all are blank 16x16 placeholders here, as CDT's icons are not shipped. */
public class CPluginImages {
	private static final ImageDescriptor BLANK = blank();

	public static final ImageDescriptor DESC_OBJS_USING = BLANK;
	public static final ImageDescriptor DESC_OBJS_BREAKPOINT_ACTIVE = BLANK;

	private static ImageDescriptor blank() {
		ImageData data = new ImageData(16, 16, 1, new PaletteData(new RGB[] { new RGB(255, 255, 255), new RGB(0, 0, 0) }));
		data.transparentPixel = 0;
		return ImageDescriptor.createFromImageData(data);
	}

	/** Gives the action the image of the given type (e.g. "lcl16/") and name. */
	public static void setImageDescriptors(IAction action, String type, String relPath) {
		action.setImageDescriptor(BLANK);
	}
}
