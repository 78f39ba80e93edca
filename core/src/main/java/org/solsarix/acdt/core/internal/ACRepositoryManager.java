package org.solsarix.acdt.core.internal;

import java.util.HashMap;
import java.util.Map;
import java.util.logging.Logger;

import org.solsarix.acdt.core.IACRepository;
import org.eclipse.core.resources.IProject;

/**
 * A singleton managing all the ACRepositories.
 * It keeps track of the ACRepository for each IProject.
 *
 */
public class ACRepositoryManager {
	/**
	 * Created lazily; the getter is synchronized, so all threads get the same instance.
	 */
	private static ACRepositoryManager fTheACRManager;
	
	public static synchronized ACRepositoryManager getACRepositoryManager() {
		if (fTheACRManager == null)
			fTheACRManager = new ACRepositoryManager();
		return fTheACRManager;
	}
		
	private static Logger _logger = Logger.getLogger(ACRepositoryManager.class.getName());
	
	private Map fACRepositories = new HashMap();
	
	
	private ACRepositoryManager() {
		// nothing to be initialized
	}
	
	
	/**
	 * Returns the corresponding ACRepository of the given IProject.
	 * If a ACRepository does not already exist, it will be created.
	 * It will call getACRepositoryID(fProject) and check if an ACRepository
	 * with this ID already exists in an internal map. If not, a new ACRepository
	 * is created and added to the map.
	 * @param fProject the corresponding <code>IProject</code> of the returned <code>ACRepository</code>
	 * @return <code>IACRepository</code> the repository of the given <code>IProject</code>.
	 */
	public synchronized IACRepository getACRepository(IProject fProject) {
		// A null project yields null, not an exception.
		if (fProject == null) return null;
		String acrId = getACRepositoryID(fProject);
		IACRepository fRepository = getACRepository(acrId);
		if(fRepository != null) return fRepository;
		fRepository = new ACRepository(fProject);
		// This only fails when the ID is already in the map, which the lookup just above rules out
		// while the method stays synchronized.
		if(addACRepository(fRepository, acrId)) {
			return fRepository;
        }
		_logger.warning("Cannot find an ACRepository for IProject " +
                fProject.getName());
		return null;
	}
	
	
	private IACRepository getACRepository(String acrId) {
		if (acrId != null &&
                fACRepositories.containsKey(acrId))
			return (IACRepository) fACRepositories.get(acrId);
		return null;
	}
	
	private boolean addACRepository(IACRepository acRepository, String acrId) {
		if(acRepository == null || acrId == null ||
                fACRepositories.containsKey(acrId)) {
			return false;
        }
		fACRepositories.put(acrId, acRepository);
		return true;
	}
	
	/**
	 * Uses the project's workspace path as the key, which no other project has.
	 */
	private String getACRepositoryID(IProject fProject) {
		return fProject.getFullPath().toString();
	}
}
