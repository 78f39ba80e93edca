/* Stand-in for the Eclipse text editor (org.eclipse.ui.editors.text): the editor of non-C files. */
package org.eclipse.ui.editors.text;

import org.eclipse.ui.texteditor.AbstractTextEditor;

public class TextEditor extends AbstractTextEditor {
	public TextEditor() {
		super(new TextFileDocumentProvider());
	}
}
