/* Stand-in for the CDT C model (org.eclipse.cdt.core.model): called members only. */
package org.eclipse.cdt.internal.core.model;

import org.eclipse.cdt.core.model.ICElement;
import org.eclipse.cdt.core.model.ICProject;
import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;

/** The translation unit of a C/C++ file. */
public class TranslationUnit implements ICElement {
	private final IFile file;

	public TranslationUnit(IFile file) {
		this.file = file;
	}

	public ICProject getCProject() {
		return new ICProject() {
			public IProject getProject() {
				return file.getProject();
			}
		};
	}

	public IResource getResource() {
		return file;
	}
}
