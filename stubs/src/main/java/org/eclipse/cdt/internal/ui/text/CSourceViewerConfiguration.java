/* Stand-in for the CDT UI (org.eclipse.cdt.ui): called members only. */
package org.eclipse.cdt.internal.ui.text;

import org.eclipse.cdt.internal.ui.editor.CEditor;
import org.eclipse.jface.text.IDocument;
import org.eclipse.jface.text.source.ISourceViewer;
import org.eclipse.jface.text.source.SourceViewerConfiguration;

/** Configures source viewers of C documents, with or without an editor. */
public class CSourceViewerConfiguration extends SourceViewerConfiguration {
	public CSourceViewerConfiguration(CTextTools textTools, CEditor editor) {
	}

	public String[] getConfiguredContentTypes(ISourceViewer sourceViewer) {
		String[] types = new String[CTextTools.PARTITION_TYPES.length + 1];
		types[0] = IDocument.DEFAULT_CONTENT_TYPE;
		System.arraycopy(CTextTools.PARTITION_TYPES, 0, types, 1, CTextTools.PARTITION_TYPES.length);
		return types;
	}
}
