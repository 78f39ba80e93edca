/* Stand-in for the Eclipse text editor (org.eclipse.ui.editors.text): called members only. */
package org.eclipse.ui.editors.text;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.jface.text.Document;
import org.eclipse.jface.text.IDocument;
import org.eclipse.jface.text.source.AnnotationModel;
import org.eclipse.jface.text.source.IAnnotationModel;
import org.eclipse.ui.part.FileEditorInput;
import org.eclipse.ui.texteditor.IDocumentProvider;

/** Reads a file editor input's file into a document with an annotation model connected to it. */
public class TextFileDocumentProvider implements IDocumentProvider {
	private final Map<Object, IDocument> documents = new HashMap<>();
	private final Map<Object, IAnnotationModel> annotationModels = new HashMap<>();

	/**
	 * Connections are not counted: a second connect does nothing and a single disconnect drops the
	 * document, whereas Eclipse keeps it until each connect is matched by a disconnect.
	 */
	public void connect(Object element) throws CoreException {
		if (documents.containsKey(element))
			return;
		IFile file = ((FileEditorInput) element).getFile();
		IDocument document;
		try (InputStream in = file.getContents()) {
			document = new Document(new String(in.readAllBytes(), file.getCharset()));
		} catch (IOException e) {
			throw new CoreException(new Status(IStatus.ERROR, "org.eclipse.ui.editors", "Cannot read " + file, e));
		}
		setupDocument(document);
		IAnnotationModel model = new AnnotationModel();
		model.connect(document);
		documents.put(element, document);
		annotationModels.put(element, model);
	}

	/** Lets subclasses set up a new document, e.g. its partitioning. */
	protected void setupDocument(IDocument document) {
	}

	public void disconnect(Object element) {
		IDocument document = documents.remove(element);
		IAnnotationModel model = annotationModels.remove(element);
		if (model != null)
			model.disconnect(document);
	}

	public IDocument getDocument(Object element) {
		return documents.get(element);
	}

	public IAnnotationModel getAnnotationModel(Object element) {
		return annotationModels.get(element);
	}
}
