/* Stand-in for the CDT debug core (org.eclipse.cdt.debug.core): called members only. */
package org.eclipse.cdt.debug.core;

public class CDebugCorePlugin {
	/** @return the id of the plug-in, which is the id of the C debug model too */
	public static String getUniqueIdentifier() {
		return "org.eclipse.cdt.debug.core";
	}
}
