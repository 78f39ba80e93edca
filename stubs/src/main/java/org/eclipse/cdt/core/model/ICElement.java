/* Stand-in for the CDT C model (org.eclipse.cdt.core.model): called members only. */
package org.eclipse.cdt.core.model;

import org.eclipse.core.resources.IResource;

/** An element of the C model, e.g. the translation unit of a source file. */
public interface ICElement {
	ICProject getCProject();
	IResource getResource();
}
