package org.solsarix.acdt.ui;

import org.eclipse.jface.resource.ImageDescriptor;

/**
 * The UI plug-in of the SolsaRix++ tools: gives access to its resources.
 */
public class AcdtUIPlugin {

	/**
	 * @param name file name of an image in the plug-in's icons/ folder
	 * @return the image's descriptor, the missing-image descriptor if there is no such image
	 */
	public static ImageDescriptor createImageDescriptor(String name) {
		return ImageDescriptor.createFromURL(AcdtUIPlugin.class.getResource("/icons/" + name));
	}
}
