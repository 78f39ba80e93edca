/* Stand-in for the CDT UI (org.eclipse.cdt.ui): called members only. */
package org.eclipse.cdt.internal.ui.editor;

import org.eclipse.cdt.core.model.ICElement;
import org.eclipse.cdt.internal.core.model.TranslationUnit;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.part.FileEditorInput;
import org.eclipse.ui.texteditor.AbstractTextEditor;

/** The C/C++ editor: its input is a file, whose translation unit is its input element. */
public class CEditor extends AbstractTextEditor {
	private ICElement inputElement;

	public CEditor() {
		super(new CDocumentProvider());
	}

	public void init(IEditorInput input) throws CoreException {
		super.init(input);
		inputElement = new TranslationUnit(((FileEditorInput) input).getFile());
	}

	public ICElement getInputCElement() {
		return inputElement;
	}
}
