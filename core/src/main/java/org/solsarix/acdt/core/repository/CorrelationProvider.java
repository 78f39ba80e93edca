package org.solsarix.acdt.core.repository;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.SortedMap;
import java.util.TreeMap;
import java.util.Vector;
import java.util.logging.Logger;

import org.solsarix.acdt.core.MissingInfoException;
import org.solsarix.acdt.core.repository.parser.ACXmlParser;
import org.solsarix.acdt.core.repository.parser.AdviceInfo;
import org.solsarix.acdt.core.repository.parser.AspectInfo;
import org.solsarix.acdt.core.repository.parser.FileInfo;
import org.solsarix.acdt.core.repository.parser.JoinpointInfo;

/**
 * This class provides all Information derived from the ACXmlParser related to
 * source files from an edited SolsaRix++ Source File. In this context the key 
 * is not the ID or name of an element. It requires an edited/know file name 
 * or the ID of the file.
 */
public class CorrelationProvider {
	
	/**
	 * A null cache field means not built yet; the accessors build it on first use.
	 */
	private Set adviceFileIDSet = null; //cache for FileIDs from the advices
	private Map adviceId2AspectName = null;
	private Map advices4file = null;
	private Map joinpoints4adviceID = null;
	
	ACXmlParser acParser;
	
	private static Logger _logger;
	static {
		_logger = Logger.getLogger("org.solsarix.acdt.core.internal.CorrelationProvider");
	}

	/**
	 * Ctor. Needs a valid ACXmlParser, everything else is retrieved from it.
	 * @param acParser The parser providing all information.
	 */
	public CorrelationProvider(ACXmlParser acParser) {
		this.acParser = acParser;
	}

    /**
     * Maps file name -> file ID
     * @param fName Name of the file. Can be with or without the full pathname.
     * @return ID of the file or null, if file cannot be found in the repository. (no valid pathname given)
     */
	public Integer getFileId(String fName) {
		// Modifications to file path names required. Eclipse provides
    	// "absolute" paths while the repository holds pathnames relative
    	// to the project which uses the corresponding file.
    	// As a consequence, we have to remove the "absolute" portion of 
    	// the pathname. We simply remove the literal pathname to the
    	// project (from the beginning of the String) the file is in
    	// starting by counting the number of characters.
    	String location = acParser.getProject().getLocation().toString();
    	int fLength = fName.replace('\\', '/').startsWith(location) ? location.length() : 0;
    	try {
    		// Only a name starting with the project location loses it. For example, with location
    		// "/ws/proj", "/ws/proj/src/a.cc" becomes "/src/a.cc"; "/src/a.cc" is kept unchanged.
    		fName = fName.substring(fLength);
    		_logger.finer("searching ID for file: " + fName );
    		
    	} catch (IndexOutOfBoundsException e) {
    		_logger.severe(e +" for " + fName + " in " + acParser.getProject().getName());
    	}
		// Backslash separators are turned into slashes so they can equal the repository's file
		// names.
		fName = fName.replace('\\', '/');
		Iterator iter = acParser.getFileIter();
		while (iter.hasNext()) {
			try {
				// Files whose info is missing are skipped, not reported.
				Integer fID = (Integer)iter.next();
				FileInfo fileInfo = acParser.getFile(fID);
				if (fileInfo.getFilename().equals(fName)) {
					return fID;
				}
			} catch (MissingInfoException e) {
				// do nothing
			}
		}
		// Null when no repository file name equals the stripped name exactly.
		return null;
	}
	
	/**
	 * Checks a file if there are any joinpoints.
	 * @param fileName	The name of the file to be checked. Can be with or without full pathname.
	 * @return true if there is any joinpoint in the file or false if there isn't.
	 * @see getFileId(String)
	 */
	public boolean hasJoinpointInFile(String fileName) {
        Integer fID = this.getFileId(fileName);
        return this.hasJoinpointInFile(fID);
	}
	
	/**
	 * Checks a file ID if there are any joinpoints. (based on the file ID)
	 * @param fID The ID of the file to be checked.
	 * @return true if there is any joinpoint in the file or false if there isn't.
	 * @see getFileId(String)
	 */
	public boolean hasJoinpointInFile(Integer fID) {
		// An unknown file, from a null getFileId result, counts as having no joinpoints.
		if (fID == null) return false;
		Iterator iter = acParser.getJoinpointIter();
		while(iter.hasNext()) {
			try {
				JoinpointInfo jpInfo = acParser.getJoinpoint(iter.next());
				if (fID.equals(jpInfo.getFileID()))
					return true;
			} catch (MissingInfoException e) {
				// nothing
			}
		}
		return false;
	}
	
	/**
	 * Retrieving all Joinpoints for a given file.
	 * @param fID	file ID of the file
	 * @return An array of Joinpoints in the given file. The array may be empty if no joinpoints have 
	 * been found in the specified file.
	 */
	public JoinpointInfo[] getJoinpointsInFile(Integer fID) {
		// A null ID gives an empty array, never null.
		if (fID == null) return new JoinpointInfo[0];
		Vector returnJPs = new Vector();
		Iterator jpIter = acParser.getJoinpointIter();		
		while (jpIter.hasNext()) {
			try {
				JoinpointInfo jpInfo = acParser.getJoinpoint(jpIter.next());
				if (jpInfo.getFileID().equals(fID)){
					returnJPs.add(jpInfo);
				}
			} catch (MissingInfoException e) {
				// nothing
			}
		}
		if (returnJPs.size() == 0) {
			_logger.finer("No Joinpoints in file with fileID: " + fID);
			return new JoinpointInfo[0];
		}
		return (JoinpointInfo[]) returnJPs.toArray(new JoinpointInfo[returnJPs.size()]);
	}
	
	/**
	 * Gets all advices of a file. Caution: returns a copy, not the cached list!
	 * The advices are sorted by line; advices on the same line are attached as
	 * ConcreteAdvices to the first advice of that line. 
	 * @param filename The name of the file (with or without pathname)
	 * @return A {@link java.util.Vector} with {@link AdviceInfo} objects. Empty if no advice
	 * has been found for this file. 
	 */
	public Vector getAdvicesOfFile(String filename) {
		Integer fID = getFileId(filename);
		
		// Builds every cache on the first call, not only advices4file.
		if (advices4file == null){
			//init the Maps 
			this.generateCachingMaps();
		}
		if (fID != null) {
			Vector v = (Vector) advices4file.get(fID);
			// Shallow copy: callers may change the Vector, but the AdviceInfo objects are the
			// cached ones.
			if (v != null) return (Vector) v.clone();
		}	
		return new Vector();
	}
	
	public Vector getAspectsOfFile(String filename) {
		Integer fID = getFileId(filename);
		Vector ret = new Vector();
		Iterator aspIter = acParser.getAspectIter();		
		while (aspIter.hasNext()) {
			try {
				AspectInfo aspInfo = acParser.getAspect(aspIter.next());
				// With a null fID this throws, and the generic catch swallows it, so an unknown
				// file yields an empty Vector.
				if (aspInfo.getFileID().intValue() == fID.intValue()) {
					ret.add(aspInfo); // Just add the aspect
				}
			} catch (MissingInfoException e) {
			} catch (Exception e) {
			}
			
		}
		return ret;
	}
	
	/**
	 * Gets the corresponding aspects name of an advice
	 * @param adviceID The ID of the advice
	 * @return The name of the aspect, or null if unknown
	 */
	public String getAspectNameOfAdvice(Integer adviceID) {
		// Only the helper maps are built here, not advices4file or joinpoints4adviceID.
		if (adviceId2AspectName == null) {
			buildHelperMaps();
		}
		return (String) adviceId2AspectName.get(adviceID);
	}
	
	/**
	 * Returns the Advices for a given file. The advices are sorted by line.
	 * @param fileID The ID of the file.
	 * @return A sorted Vector. Each item is an AdviceInfo
	 */
	public Vector getOrderedAdvicesOfFile(Integer fileID) {
		if (advices4file == null) generateCachingMaps();		
		// Returns the cached Vector itself, not a copy. Null for a file without advices.
		return (Vector) advices4file.get(fileID);
	}
	
	/**
	 * Returns all Joinpoints for a given Advice.
	 * @param adviceID	The ID of the advice
	 * @return A Vector of JoinpointInfo objects.
	 */
	public Vector getJoinpointsOfAdvice(Integer adviceID) {
		if (joinpoints4adviceID == null) this.generateCachingMaps();
		// Shallow copy. The advice must have an entry, or the cast result is null and clone
		// throws.
		return (Vector) ((Vector)joinpoints4adviceID.get(adviceID)).clone();
	}
	
	/**
	 * Clear all cached maps. 
	 */
	protected void clearCorrelationProviderCache() {
		// After this, the next accessor call rebuilds the maps from the parser.
		this.adviceId2AspectName = null;
		this.adviceFileIDSet = null;
		this.advices4file = null;
		this.joinpoints4adviceID = null;
	}
	
	/**
	 * Building the set of file IDs of the advices and the advice ID to aspect name map.
	 */
	private void buildHelperMaps() {
		// FileIDs for Advices, but partially computationally intensive to gather them from
		// the advices, so let's cache them the first time in order to use it many times.
			
		// Build a Set with FileIDs of the Advices
		this.adviceFileIDSet = new HashSet();
		this.adviceId2AspectName = new HashMap();
		Iterator iter = acParser.getAdviceIter();
			while (iter.hasNext()) {
			Integer advID = (Integer) iter.next();
			try {
				AdviceInfo advInfo = acParser.getAdvice(advID);
				adviceFileIDSet.add(advInfo.getFileID());
				
				AspectInfo aspInfo = acParser.getAspect(advInfo.getAspectID());
				// The file ID is added before the aspect lookup. If the aspect is missing, the
				// advice gets no name, and getAspectNameOfAdvice returns null for it.
				this.adviceId2AspectName.put(advID,aspInfo.getAspectName());
			} catch (MissingInfoException e) {
				//nothing
			}
		}	    
	}
	
	/**
	 * Generating caching maps making phase of the CorrelationProvider. Clears the cache and
	 * rebuilds it using the {@link buildHelperMaps()} method.
	 */
	public void generateCachingMaps() {

		// Clearing nulls the helper maps, so the check below always rebuilds them.
		clearCorrelationProviderCache();
		
		if (adviceFileIDSet == null || adviceId2AspectName == null) this.buildHelperMaps();
		// generate map advices4file. Sort the advices, so they are a Vector of
		// Advices and behind every SuperAdvice all ConcreteAdvices are placed
		this.advices4file = new HashMap();
		this.joinpoints4adviceID = new HashMap();
		
		//get advices for files and sort them.
		Iterator iter = adviceFileIDSet.iterator();
		while (iter.hasNext()) {
			Integer fileID = (Integer)iter.next();
			// Keyed by line, so advices come out in ascending line order. For example, advices at
			// lines 12, 5 and 12 give [line 5, line 12], with the second line-12 advice attached
			// to the first.
			SortedMap tmpSorted = new TreeMap(); // to stock the values/Advices and sort them
            Iterator advIter = acParser.getAdviceIter();
            while (advIter.hasNext()) {
                try {
                	AdviceInfo advInfo = acParser.getAdvice(advIter.next());
                    if (advInfo.getFileID().equals(fileID)) {
                    	Integer key = new Integer(advInfo.getLine());
                    	if (tmpSorted.containsKey(key)) {
                    		AdviceInfo advTmp = (AdviceInfo)(tmpSorted.get(key));
                    		// This attaches to the parser's AdviceInfo object itself, not to a
                    		// copy.
                    		advTmp.addConcreteAdvices(advInfo);
                    	} else {
               				tmpSorted.put(key,advInfo);
                    	}
                    }
                } catch (MissingInfoException e) {
                	_logger.warning("Building advices4file map: " + e);
                }
            }
            // now move the Advices from the SortedMap to a Vector for faster access.
            Vector sortedAdv = new Vector();
            // Draining from firstKey keeps the ascending line order in the Vector.
            while (!tmpSorted.isEmpty()) {
            	sortedAdv.add(tmpSorted.get(tmpSorted.firstKey()));
            	tmpSorted.remove(tmpSorted.firstKey());
            }
            // finally store this at a map
            advices4file.put(fileID,sortedAdv);
		}
		
		// Scans every joinpoint once per advice, so the cost is advices × joinpoints.
		Iterator adv_iter = acParser.getAdviceIter();
		while (adv_iter.hasNext()) {
			try{
				Integer adviceID = (Integer) adv_iter.next();
				Vector joinpoints = new Vector();
				// index all Joinpoints and check for advices
				iter = acParser.getJoinpointIter();
				while (iter.hasNext()) {
					JoinpointInfo jpInfo;
					try {
						jpInfo = acParser.getJoinpoint(iter.next());
					} catch (MissingInfoException e) {
						// a missing joinpoint is skipped, the advice keeps its entry
						continue;
					}
					for (int j = 0; j<jpInfo.getAdviceIDs().length; j++){
						if (jpInfo.getAdviceIDs()[j].equals(adviceID)) {
							// A joinpoint listing the same advice ID twice is added twice.
							joinpoints.add(jpInfo);
						}
					}
				}
				joinpoints4adviceID.put(adviceID,joinpoints);
			} catch (Exception e) {
				_logger.warning("Building joinpoints4adviceID map: " + e);
			}
		}
		
	}
	

}
