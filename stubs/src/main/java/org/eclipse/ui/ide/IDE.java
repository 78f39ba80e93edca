/* Stand-in for the Eclipse IDE workbench (org.eclipse.ui.ide): called members only. */
package org.eclipse.ui.ide;

import java.util.Arrays;
import java.util.List;

import org.eclipse.cdt.ui.CUIPlugin;
import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IMarker;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.part.FileEditorInput;
import org.eclipse.ui.texteditor.AbstractTextEditor;

public final class IDE {
	/** the file extensions of C/C++ sources and headers (AC++ aspect headers included) */
	private static final List<String> C_EXTENSIONS = Arrays.asList("c", "cc", "cpp", "cxx", "C", "h", "hh", "hpp", "hxx", "ah");

	private IDE() {
	}

	/** Opens and activates the file's editor: the C editor for C/C++ files, the text editor else. */
	public static IEditorPart openEditor(IWorkbenchPage page, IFile file) throws CoreException {
		String id = C_EXTENSIONS.contains(file.getFileExtension()) ? CUIPlugin.EDITOR_ID : "org.eclipse.ui.DefaultTextEditor";
		return page.openEditor(new FileEditorInput(file), id);
	}

	/** Opens and activates the editor on the marker's file and goes to the marker's line. */
	public static IEditorPart openEditor(IWorkbenchPage page, IMarker marker) throws CoreException {
		IEditorPart editor = openEditor(page, (IFile) marker.getResource());
		if (editor instanceof AbstractTextEditor)
			((AbstractTextEditor) editor).gotoMarker(marker);
		return editor;
	}
}
