/* Stand-in for the Eclipse workbench (org.eclipse.ui): called members only. */
package org.eclipse.ui;

import org.eclipse.jface.resource.ImageDescriptor;

public interface ISharedImages {
	String IMG_TOOL_DELETE = "IMG_TOOL_DELETE";
	String IMG_OBJS_INFO_TSK = "IMG_OBJS_INFO_TSK";

	/** @return the image of the given name, or null if there is none of that name */
	ImageDescriptor getImageDescriptor(String symbolicName);
}
