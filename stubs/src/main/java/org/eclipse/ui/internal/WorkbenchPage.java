/* Stand-in for the Eclipse workbench (org.eclipse.ui): one SWT window hosting one view part. */
package org.eclipse.ui.internal;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.cdt.internal.ui.editor.CEditor;
import org.eclipse.cdt.ui.CUIPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.IPartListener;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.editors.text.TextEditor;
import org.eclipse.ui.texteditor.AbstractTextEditor;

/** The page: open editors in the order of their activation, and the active part. */
public class WorkbenchPage implements IWorkbenchPage {
	private final List<IPartListener> listeners = new ArrayList<>();
	private final List<IEditorPart> editors = new ArrayList<>();
	private IWorkbenchPart activePart;

	private interface Event {
		void fire(IPartListener listener);
	}

	private void fire(Event event) {
		for (IPartListener l : new ArrayList<>(listeners))
			event.fire(l);
	}

	public void addPartListener(IPartListener listener) {
		listeners.add(listener);
	}

	public void removePartListener(IPartListener listener) {
		listeners.remove(listener);
	}

	/** The editor registry of this host: the C editor for its id, the text editor for any other. */
	public IEditorPart openEditor(IEditorInput input, String editorId) throws CoreException {
		for (IEditorPart e : editors)
			if (e.getEditorInput().equals(input)) {
				activate(e);
				return e;
			}
		AbstractTextEditor editor = CUIPlugin.EDITOR_ID.equals(editorId) ? new CEditor() : new TextEditor();
		editor.init(input);
		editors.add(editor);
		fire(l -> l.partOpened(editor));
		activate(editor);
		return editor;
	}

	public void activate(IWorkbenchPart part) {
		if (part == activePart)
			return;
		IWorkbenchPart previous = activePart;
		if (previous != null)
			fire(l -> l.partDeactivated(previous));
		activePart = part;
		if (editors.remove(part))
			editors.add((IEditorPart) part);
		fire(l -> l.partActivated(part));
	}

	/**
	 * save is ignored and nothing is saved, unlike Eclipse, which with true saves a dirty editor
	 * before closing it.
	 */
	public boolean closeEditor(IEditorPart editor, boolean save) {
		if (!editors.remove(editor))
			return false;
		if (activePart == editor) {
			fire(l -> l.partDeactivated(editor));
			activePart = null;
		}
		fire(l -> l.partClosed(editor));
		editor.dispose();
		if (activePart == null && !editors.isEmpty())
			activate(getActiveEditor());
		return true;
	}

	public IEditorPart getActiveEditor() {
		return editors.isEmpty() ? null : editors.get(editors.size() - 1);
	}
}
