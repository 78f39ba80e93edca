/* Stand-in for the Eclipse text editor framework (org.eclipse.ui.texteditor): called members only. */
package org.eclipse.ui.texteditor;

import org.eclipse.core.resources.IMarker;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.jface.text.BadLocationException;
import org.eclipse.jface.text.IDocument;
import org.eclipse.jface.text.ITextSelection;
import org.eclipse.jface.text.TextSelection;
import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.IEditorPart;

/** A text editor without widgets: its input's document and its selection in it. */
public abstract class AbstractTextEditor implements IEditorPart {
	private final IDocumentProvider documentProvider;
	private IEditorInput input;
	private ITextSelection selection = TextSelection.emptySelection();

	protected AbstractTextEditor(IDocumentProvider documentProvider) {
		this.documentProvider = documentProvider;
	}

	/** Called by the page that opens the editor. */
	public void init(IEditorInput input) throws CoreException {
		this.input = input;
		documentProvider.connect(input);
	}

	public IEditorInput getEditorInput() {
		return input;
	}

	public IDocumentProvider getDocumentProvider() {
		return documentProvider;
	}

	public void selectAndReveal(int start, int length) {
		selection = new TextSelection(documentProvider.getDocument(input), start, length);
	}

	/** @return the editor's selection in its document */
	public ITextSelection getSelection() {
		return selection;
	}

	/** Selects the marker's line; a marker without a line in the document changes nothing. */
	public void gotoMarker(IMarker marker) {
		int line = marker.getAttribute(IMarker.LINE_NUMBER, -1);
		IDocument document = documentProvider.getDocument(input);
		try {
			selectAndReveal(document.getLineOffset(line - 1), document.getLineLength(line - 1));
		} catch (BadLocationException e) {
		}
	}

	public void dispose() {
		documentProvider.disconnect(input);
	}
}
