/* Stand-in for the CDT UI (org.eclipse.cdt.ui): called members only. */
package org.eclipse.cdt.ui;

import org.eclipse.cdt.internal.ui.text.CTextTools;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PlatformUI;

public class CUIPlugin {
	/** the id of the C/C++ editor */
	public static final String EDITOR_ID = "org.eclipse.cdt.ui.editor.CEditor";

	private static final CUIPlugin plugin = new CUIPlugin();

	private final CTextTools textTools = new CTextTools();

	public static CUIPlugin getDefault() {
		return plugin;
	}

	public CTextTools getTextTools() {
		return textTools;
	}

	public static IWorkbenchWindow getActiveWorkbenchWindow() {
		return PlatformUI.getWorkbench().getActiveWorkbenchWindow();
	}
}
