/* Stand-in for the CDT UI (org.eclipse.cdt.ui): called members only. */
package org.eclipse.cdt.internal.ui.editor;

import org.eclipse.cdt.ui.CUIPlugin;
import org.eclipse.jface.text.IDocument;
import org.eclipse.ui.editors.text.TextFileDocumentProvider;

/** The C editor's document provider: documents get the C partitioning. */
public class CDocumentProvider extends TextFileDocumentProvider {
	protected void setupDocument(IDocument document) {
		CUIPlugin.getDefault().getTextTools().setupCDocument(document);
	}
}
