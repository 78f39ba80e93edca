/* Stand-in for the Eclipse workbench (org.eclipse.ui.part): called members only. */
package org.eclipse.ui.part;

import org.eclipse.core.resources.IFile;
import org.eclipse.ui.IEditorInput;

/** An editor input on a workspace file; inputs on the same file are equal. */
public class FileEditorInput implements IEditorInput {
	private final IFile file;

	public FileEditorInput(IFile file) {
		this.file = file;
	}

	public IFile getFile() {
		return file;
	}

	public boolean equals(Object o) {
		return o instanceof FileEditorInput && ((FileEditorInput) o).file.equals(file);
	}

	public int hashCode() {
		return file.hashCode();
	}
}
