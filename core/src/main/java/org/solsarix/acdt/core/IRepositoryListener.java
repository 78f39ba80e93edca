package org.solsarix.acdt.core;

import org.eclipse.core.resources.IProject;

/**
 * Is told by an IACRepository whenever its repository was updated or its
 * SolsaRix++ support removed.
 */
public interface IRepositoryListener {
	public void repositoryUpdated(IProject project);
}
