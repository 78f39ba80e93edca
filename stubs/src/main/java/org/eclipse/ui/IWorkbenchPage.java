/* Stand-in for the Eclipse workbench (org.eclipse.ui): called members only. */
package org.eclipse.ui;

import org.eclipse.core.runtime.CoreException;

/** Holds the open editors; tells its part listeners about opening, activation and closing. */
public interface IWorkbenchPage extends IPartService {
	/** Activates the open editor on an equal input, or opens and activates a new one. */
	IEditorPart openEditor(IEditorInput input, String editorId) throws CoreException;
	void activate(IWorkbenchPart part);
	/** @return false if the editor is not open in this page */
	boolean closeEditor(IEditorPart editor, boolean save);
	/** @return the editor activated last, or null if no editor is open */
	IEditorPart getActiveEditor();
}
