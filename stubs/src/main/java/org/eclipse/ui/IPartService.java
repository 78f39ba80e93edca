/* Stand-in for the Eclipse workbench (org.eclipse.ui): called members only. */
package org.eclipse.ui;

public interface IPartService {
	void addPartListener(IPartListener listener);
	void removePartListener(IPartListener listener);
}
