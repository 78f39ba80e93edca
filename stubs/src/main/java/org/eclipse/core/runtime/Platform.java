/* Stand-in for the Eclipse runtime facade (org.eclipse.core.runtime.Platform) outside OSGi:
 * no other plug-in is installed and no debug option is set. */
package org.eclipse.core.runtime;

import java.io.IOException;
import java.net.URL;

import org.osgi.framework.Bundle;

public final class Platform {
	public static final String OS_WIN32 = "win32";
	public static final String OS_LINUX = "linux";
	public static final String OS_MACOSX = "macosx";

	private Platform() {
	}

	/** The Eclipse name of the running operating system, from the JVM's os.name. */
	public static String getOS() {
		String os = System.getProperty("os.name", "").toLowerCase();
		if (os.startsWith("windows"))
			return OS_WIN32;
		if (os.startsWith("mac"))
			return OS_MACOSX;
		return os.startsWith("linux") ? OS_LINUX : os;
	}

	public static Bundle getBundle(String symbolicName) {
		return null;
	}

	/** Bundle entries are plain file or jar URLs here, already local. */
	public static URL asLocalURL(URL url) throws IOException {
		return url;
	}

	public static String getDebugOption(String option) {
		return null;
	}
}
