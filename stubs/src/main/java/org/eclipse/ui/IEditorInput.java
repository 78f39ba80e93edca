/* Stand-in for the Eclipse workbench (org.eclipse.ui): called members only. */
package org.eclipse.ui;

/** What an editor shows; see org.eclipse.ui.part.FileEditorInput. */
public interface IEditorInput {
}
