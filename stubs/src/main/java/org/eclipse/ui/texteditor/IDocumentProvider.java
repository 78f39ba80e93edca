/* Stand-in for the Eclipse text editor framework (org.eclipse.ui.texteditor): called members only. */
package org.eclipse.ui.texteditor;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.jface.text.IDocument;
import org.eclipse.jface.text.source.IAnnotationModel;

/** Gives the document and annotation model of an editor input while it is connected. */
public interface IDocumentProvider {
	void connect(Object element) throws CoreException;
	void disconnect(Object element);
	IDocument getDocument(Object element);
	IAnnotationModel getAnnotationModel(Object element);
}
