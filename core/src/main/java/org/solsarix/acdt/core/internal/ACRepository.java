package org.solsarix.acdt.core.internal;

import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Vector;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.solsarix.acdt.core.ACStatics;
import org.solsarix.acdt.core.ACUtilities;
import org.solsarix.acdt.core.IACRepository;
import org.solsarix.acdt.core.IJoinpointData;
import org.solsarix.acdt.core.IRepositoryListener;
import org.solsarix.acdt.core.MissingInfoException;
import org.solsarix.acdt.core.NullInfoException;
import org.solsarix.acdt.core.elements.ACReferenceParent;
import org.solsarix.acdt.core.repository.parser.ACXmlParser;
import org.solsarix.acdt.core.repository.parser.AdviceInfo;
import org.solsarix.acdt.core.repository.parser.AspectInfo;
import org.solsarix.acdt.core.repository.parser.JoinpointInfo;
import org.solsarix.acdt.core.repository.parser.ParserException;
import org.eclipse.core.resources.IMarker;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.ListenerList;

/** Repository class for every SolsaRix++ project
 * 
 * Used by the SolsaRix++ support, it manages a xml file and
 * some data structures for quick access.
 */

public class ACRepository implements IACRepository{
	
	/** Property for useACSupport-Option */
	private boolean useSolsaRix = false;
	/**	Property for the UseACKeywords-Option */
	private boolean useACKeywordsOption = true;	
	/** Data Provider for the xml file and the data structures */
	private ACXmlParser acParser;
	/** Manager for the Markers */
	private ACMarkerManager acMarkerManager;
	/** Manager to propose lines for setting breakpoints */
	private ACBreakpointInfoProvider acBreakpointInfoProvider;
	/** Data Provider for comparison data */
	private ComparisonProvider acComparisonProvider;
	/** project which this ACRepository belongs to */
	private IProject project;
	
	/** Get Logger for this class */
	private static Logger _logger = Logger.getLogger(ACRepository.class.getName());	
	
	/** Creates the data providers and managers, parses the xml repository
	 * and adds the markers.
	 * 
	 * @param project
	 */	
	public ACRepository(IProject project){
		// The project must be set first, because initialize() reads its persistent properties.
		this.project = project;
		
		// initialize the xml parser and marker manager
		this.initialize();
		// initialize() must run before this line, since it is what creates acParser; the marker
		// manager, breakpoint provider and comparison provider all share that one parser.
		acMarkerManager = new ACMarkerManager(acParser);
		acBreakpointInfoProvider = new ACBreakpointInfoProvider(acParser);
		// initialize the comparison data provider
		acComparisonProvider = new ComparisonProvider(acParser);
		
		// useSolsaRix becomes true only after a successful parse. A false result or a
		// ParserException leaves it false with no markers; other exceptions are only logged.
		try{
			if(acParser.parse()){
				useSolsaRix = ACUtilities.hasACppNature(project);
			    acMarkerManager.refreshAllMarkers();
			    cacheAlreadyCleared = false;
			}			    			    			    
		}catch(ParserException e){
		}catch(Exception e){
			_logger.severe(e.toString());
		}
	}
	
	/**  Initialize the Xml parser with the properties of the project
	 * 
	 * The useSolsaRix variable is set manually.
	 * 
	 * @param repoFileName
	 * @param useSolsaRix
	 */	
	public void initialize(String repoFileName, boolean useSolsaRix){
		// The flag is set from the argument here and not from the project nature, unlike
		// initialize() and updateRepository().
		this.useSolsaRix = useSolsaRix;
		// Requires acParser to exist already, so this overload is only usable after the
		// constructor has run.
		acParser.setRepoPath(repoFileName);
		try{	
			if(useSolsaRix){
				if (_logger.isLoggable(Level.CONFIG))
					_logger.config("UseACSupport: " + useSolsaRix + ", RepoPath-Property: " + repoFileName);
				//Set the persistent repository path property of the project
				project.setPersistentProperty(ACStatics.REPO_PATH_PROP, repoFileName);		
			}
			else{
				_logger.config("UseACSupport: false, RepoPath-Property: null");
				// Turning support off also clears the stored repository path, so a later
				// initialize() hands the parser a null path.
				project.setPersistentProperty(ACStatics.REPO_PATH_PROP, null);
			}	
		} catch (CoreException e){
			_logger.severe("Cannot set RepoPath-Property: "+ e + " for " + project.getName());
		}
		
		try{
			String useKeywords = project.getPersistentProperty(ACStatics.PROJ_USE_KEYW_PROP);
			// A missing property counts as true, as in initialize().
			useACKeywordsOption = (useKeywords == null || useKeywords.equalsIgnoreCase("true"));				
		} catch (CoreException e){
			_logger.severe("Cannot get UseACKeywords-Property: "+ e + " for " + project.getName());
		}
	}
	
	/** Initialize the Xml parser with the properties of the project
	 * 
	 */	
	public void initialize(){
		try{
			String repoPath = project.getPersistentProperty(ACStatics.REPO_PATH_PROP);
			_logger.config("RepoPath-Property: " + repoPath);
			// The first call creates the parser. Later calls keep the same parser, so the managers
			// holding it see the new path, and they re-read the project nature.
			if(acParser == null)
				acParser = new ACXmlParser(project, repoPath);
			else{
				useSolsaRix = ACUtilities.hasACppNature(project);	
				acParser.setRepoPath(repoPath);
			}
		}catch (CoreException e){
			_logger.severe("Cannot set RepoPath-Property: "+ e + " for " + project.getName());
		}
		try{
			String useKeywords = project.getPersistentProperty(ACStatics.PROJ_USE_KEYW_PROP);
			// A missing property counts as true; any value other than "true" (case ignored) counts
			// as false.
			useACKeywordsOption = (useKeywords == null || useKeywords.equalsIgnoreCase("true"));				
		} catch (CoreException e){
			_logger.severe("Cannot get UseACKeywords-Property: "+ e + " for " + project.getName());
		}		
	}
	
	
    public IJoinpointData[] getJoinpointsInFile(String cFilename){ 
	    Integer fID = acParser.getCorrelationProvider().getFileId(cFilename);
	    
	    // A file unknown to the repository yields an empty array, never null.
	    if(fID == null){
	    	_logger.finer("No Joinpoints, fID is null for file: " + cFilename);
		    return new IJoinpointData[0];
	    }
	    else
	    	return getJoinpointsInFile(fID);
    }
	
	
	
	
	/* (non-Javadoc)
	 * @see org.solsarix.acdt.core.IACRepository#getJoinpointsInFile(java.lang.Integer)
	 */
	public IJoinpointData[] getJoinpointsInFile(Integer fID){ 
	    Vector ret = new Vector();
	    JoinpointInfo[] jps = acParser.getCorrelationProvider().getJoinpointsInFile(fID);
	    
	    for(int i=0; i < jps.length; i++){
	    	try{
	    	   // The marker is null when the joinpoint has no entry in the marker map;
	    	   // JoinpointData is still built with it.
	    	   IMarker marker = (IMarker) getJoinpointMarkerMap().get(jps[i].getJoinpointID());
	    	   // A joinpoint whose data throws NullInfoException is left out of the result.
	    	   ret.add(new JoinpointData(jps[i], marker));
	    	} catch (NullInfoException e){ }
	    }
	    if(ret.size() == 0){
	    	_logger.finer("No Joinpoints in file with fileID: " + fID);
		    return new IJoinpointData[0];
	    }
	    return (IJoinpointData[]) ret.toArray(new IJoinpointData[ret.size()]);
	}
	
	
	
	/* (non-Javadoc)
	 * @see org.solsarix.acdt.core.IACRepository#getJoinpointsOfAdvice(int, java.lang.String)
	 */
	public IJoinpointData[] getJoinpointsOfAdvice(int adviceNumber, String adviceFilename) throws MissingInfoException{
		Integer fID = acParser.getCorrelationProvider().getFileId(adviceFilename);
		
		// Unlike getJoinpointsInFile, every lookup failure in this method returns null rather than
		// an empty array.
		if(fID==null){ 
			_logger.finer("No joinpoints, fID is null for Advice #" + adviceNumber);
			return null;
		}
		
		// get Advices of one File
		Vector sortedAdviceVector = acParser.getCorrelationProvider().getOrderedAdvicesOfFile(fID);
		if(sortedAdviceVector == null){
			_logger.finer("sortedAdviceVector is null for file: " + adviceFilename);
			return null;
		}
		// adviceNumber is an index into the file's advices in their ordered sequence, so 0 is the
		// first advice.
		if(adviceNumber >= sortedAdviceVector.size()){ 
			_logger.fine("advice_number too big! ("+adviceNumber+">="+sortedAdviceVector.size()+") in "+adviceFilename);
			return null;
		}
				
		// get AdviceInfo for number
		AdviceInfo advInfo = (AdviceInfo) sortedAdviceVector.get(adviceNumber);
		if(advInfo==null){ 
			_logger.warning("AdviceInfo is null for Advice #" + adviceNumber + " in " + adviceFilename);
			return null;
		}
		
		// get Joinpoints of one Advice
		Vector retJPInfos = acParser.getCorrelationProvider().getJoinpointsOfAdvice(advInfo.getAdviceID());
		
		// there are joinoints of a concrete aspect as well as from an abstract aspect so compute those too  
		AdviceInfo[] conAdvices = advInfo.getConcreteAdvices();
		// For an advice with concrete advices, each joinpoint is prefixed with the name of the
		// aspect that produced it. The base advice's joinpoints come first, followed by each
		// concrete advice's in array order.
		if(conAdvices!=null){
			try{
				// get advices from base aspect
				Vector jpDataVec = buildJPDataVector(retJPInfos);
				jpDataVec = addAspectNamesToJoinpoints(jpDataVec, advInfo.getAspectID());
				
				// for all concrete advices
				for(int i=0; i < conAdvices.length; i++){
					AdviceInfo advInfo2 = conAdvices[i];
					Vector tmpJPInfos = acParser.getCorrelationProvider().getJoinpointsOfAdvice(advInfo2.getAdviceID());
					
					Vector tmpJPDataVec = buildJPDataVector(tmpJPInfos);
					tmpJPDataVec = addAspectNamesToJoinpoints(tmpJPDataVec, advInfo2.getAspectID());
						
					jpDataVec.addAll(tmpJPDataVec);
				}
				return (IJoinpointData[]) jpDataVec.toArray(new IJoinpointData[jpDataVec.size()]);
			}
			catch(Exception e){
				// Any failure discards the base joinpoints as well and returns an empty array, not
				// null.
				_logger.severe("Cannot add additional joinpoints for an abstract aspect: " + e);
				return new IJoinpointData[0];
			}
		}
		else{ // no concrete advices
			// With no concrete advices, no aspect-name prefix is set.
			Vector resultjpData = buildJPDataVector(retJPInfos);
			// return array of JoinpointDatas
			return (IJoinpointData[]) resultjpData.toArray(new IJoinpointData[resultjpData.size()]);
		}
	}
	
	/**
	 * Builds an IJoinpointData Vector from the jpInfoVetor
	 * with getting an Marker from the Map.
	 * @param jpInfoVetor
	 * @return Vector with IJoinpointData
	 */
	private Vector buildJPDataVector(Vector jpInfoVetor){
		Vector jpDataVector = new Vector();
		//Build jpData for all jpInfos
		for(int i=0; i < jpInfoVetor.size(); i++){
		    try{
		        JoinpointInfo jpInfo = (JoinpointInfo) jpInfoVetor.get(i);
			    // The marker may be null, as in getJoinpointsInFile.
			    IMarker marker = (IMarker) getJoinpointMarkerMap().get(jpInfo.getJoinpointID());
			    jpDataVector.add(new JoinpointData(jpInfo, marker));
		    } catch (NullInfoException e){
		       // An entry that throws NullInfoException is skipped, so the result can be shorter
		       // than the input.
		       _logger.severe("has no infos for jpData object: #"+ i);
		    }		
		}
		return jpDataVector;
	}
	
	/**
	 * This method add an apect's name to each joinpoint in jps Vector.
	 * @param jps Vector of JoinpointData objects
	 * @param aspectID AspectID of the base aspect from the aspects advice or pointcut.
	 * @return the given Vector, with the aspect name added to the prefix signatures
	 */
	private Vector addAspectNamesToJoinpoints(Vector jps, Integer aspectID){
		Iterator<JoinpointData> iter = jps.iterator();
		AspectInfo aspInfo;
		String aspectName = "";
		try{
			// If the aspect cannot be found, the vector is returned with no prefixes set.
			aspInfo = acParser.getAspect(aspectID);
			aspectName = aspInfo.getAspectName();
		} catch (MissingInfoException e){
			_logger.fine("Cannot add Aspectnames to Joinpoints: " + e);
			return jps; // at least return the original Vector
		}
		while(iter.hasNext()){
			JoinpointData jpData = iter.next();
			// This changes the JoinpointData objects in place. For example, aspect "Trace" gives
			// the prefix "Trace: ".
			jpData.setPrefixSignature(aspectName + ": ");
		}
		return jps;
	}
	
	
	
    public boolean isAspectFile(String fileName){
	    Integer fID = acParser.getCorrelationProvider().getFileId(fileName);

        if(fID == null)
		    return false;
	    
	    // This is a linear scan over all advices. A file counts as an aspect file if at least one
	    // advice is declared in it, and advice IDs with missing info are skipped.
	    for( Iterator iter = acParser.getAdviceIter(); iter.hasNext(); ){
	    	Integer advID = (Integer) iter.next();
	    	
	    	try{
	    		AdviceInfo advInfo = acParser.getAdvice(advID);
	    		if(fID.equals(advInfo.getFileID()))
	    			return true;
	    	} catch (MissingInfoException e){ }
	    }
	    return false;
	}

	
	

    /* (non-Javadoc)
	 * @see org.solsarix.acdt.core.IACRepository#getCodeOfAdvice(org.solsarix.acdt.core.repository.parser.AdviceInfo)
	 */
	public String getCodeOfAdvice(AdviceInfo advInfo){
	   // Never returns null: a null advice or code that is not cached both give "".
	   if (advInfo == null) 
          return "";
	          
       String code = acParser.getCachedAdviceCode(advInfo.getAdviceID());
	   
	   if (code==null)
        return "";
	    
	    return code;
	}
	
	/* (non-Javadoc)
	 * @see org.solsarix.acdt.core.IACRepository#getUseACKeywordsOption()
	 */
	public boolean getUseACKeywordsOption(){ 
	    return useACKeywordsOption; 
	}
	
	/* (non-Javadoc)
	 * @see org.solsarix.acdt.core.IACRepository#isUseSolsaRix()
	 */
	public boolean isUseSolsaRix(){ 
	    return useSolsaRix; 
	}
	
	
	
	public IProject getProject(){ 
	    return project; 
	}
	
	public Map getAdviceMarkerMap(){
	    return acMarkerManager.getAdviceMarkerMap();
	}
	
	public Map getJoinpointMarkerMap(){
	    return acMarkerManager.getJoinpointMarkerMap();
	}

	//*****************************************************************
	// Getter and Setter for the ACModelBuilder
	//*****************************************************************
	
	private ACModelBuilder acModelBuilder = null;
	
	/** Toggle variable, tells wheather the cache of the ACModelBuilder 
	 * has already be cleared. False once the constructor or updateRepository()
	 * has set the markers.
	 */
	private boolean cacheAlreadyCleared = true;
	
	/** Clear the cache of the ACModelBuilder, if one exists, and mark
	 * the cache as cleared
	 */
	private void clearCacheForACModel(){
		// The flag is set to true even when no builder exists yet.
		if(acModelBuilder != null)
			acModelBuilder.clearCacheForACModel();
		
		cacheAlreadyCleared = true;
	}
	
	/** Clears the cache of the ACModelBuilder, creating the builder if necessary.
	 * @see ACRepository#clearCacheForACModel()
	 */
	public void clearModelBuilderCache(){
		// Unlike clearCacheForACModel(), this creates the builder if needed and leaves
		// cacheAlreadyCleared unchanged.
		getACModelBuilder().clearCacheForACModel();
	}
	
	/** Sets the global view property of the ACModelBuilder.
	 * @param enabled
	 * @see ACModelBuilder
	 */
	public void setModelBuilderGlobalViewProperty(boolean enabled){
		getACModelBuilder().setGlobalViewProperty(enabled);
	}
	
	/** Getter for ACModelBuilder. Creates a new Object if necessary.
	 * @return The ACModelBuilder
	 */
	public ACModelBuilder getACModelBuilder(){
		if(acModelBuilder == null)
			acModelBuilder = new ACModelBuilder(this);
		return acModelBuilder;
	}
	
	/** A build method which calls the build method of ACModelBuilder
	 * @param resource an IResource for which the SolsaRix++ ModelBuilder builds a Model
	 * @return Reference Container build from the IResource
	 * @see ACModelBuilder
	 */
	public ACReferenceParent buildACModel(IResource resource){
		return getACModelBuilder().buildACModel(resource);
	}

	/* (non-Javadoc)
	 * @see org.solsarix.acdt.core.IACRepository#getBreakpointInfoForAdvDeclarations(java.lang.String, java.util.List, java.util.List)
	 */
	public void getBreakpointInfoForAdvDeclarations(String aspectName, List resources, List locations){
		acBreakpointInfoProvider.getBreakpointInfoForAdvDeclarations(aspectName, resources, locations);
	}

	/**@see IACRepository.getBreakpointInfoForTUnit
	 */
	public void getBreakpointInfoForTUnit(String tunitName, List resources, List locations){
		acBreakpointInfoProvider.getBreakpointInfoForTUnit(tunitName, resources, locations);		
	}
	
	public void getBreakpointInfoForAffectedJPs(String aspectName, List resources, List locations){
		acBreakpointInfoProvider.getBreakpointInfoForAffectedJPs(aspectName, resources, locations);
	}

	public void getBreakpointInfoForAdvice(AdviceInfo advInfo, List resources, List locations){
		acBreakpointInfoProvider.getBreakpointInfoForAdvice(advInfo, resources, locations);
	}

	public void getBreakpointInfoForJoinpoint(JoinpointInfo jpInfo, List resources, List locations){
		acBreakpointInfoProvider.getBreakpointInfoForJoinpoint(jpInfo, resources, locations);
	}
	
	
	
	
	//********************************************************************
	// Listeners for this Object
	//********************************************************************
	
	/** List of registered Listeners */
	private ListenerList fListeners = new ListenerList();

	/** Register a object which implements the IRepositoryListener Interface
	 * @param listener The listener which should be informed about repository updates.
	 * @see IRepositoryListener
	 */	
	public void registerRepoListener(IRepositoryListener listener) {
		fListeners.add(listener);
	}

	/** Remove a registered Listener
	 * @param listener Listener which should be removed
	 */
	public void removeRepoListener(IRepositoryListener listener) {
		fListeners.remove(listener);
	}
	
	/** Call the repositoryUpdated function for all registered listeners.
	 * All errors will be caught, printed and ignored.
	 */
	private void updateRepoListeners(){
		//if there are no registered listeners, return
		if (fListeners.isEmpty()){
			return;
		}

		// getListeners() returns a snapshot, so listeners may register or remove themselves inside
		// repositoryUpdated without disturbing this loop.
		Object listeners[] = fListeners.getListeners();
		for (int i = 0; i < listeners.length; i++) {
	 		// An exception from one listener is printed and does not stop the remaining listeners
	 		// from being called.
	 		try {
                if(listeners[i] != null)
                    ((IRepositoryListener) listeners[i]).repositoryUpdated(project);                    
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	//********************************************************************
	// Xml update and interface for the ACPostMakeBuilder
	//********************************************************************

	/** Update the acParser object.
	 * 
	 * After this the AC markers and the ACModelBuilder gets refreshed
	 * by callout to the own functions. The listeners will also be informed.
	 * 
	 * @return true on success
	 */
	public boolean updateRepository() {
		//Refresh the SolsaRix++ state from the project nature
		try {
			// On CoreException, useSolsaRix keeps its previous value.
			useSolsaRix = ACUtilities.hasACppNature(project);
		} catch (CoreException e) {}
				
		// The old markers are removed while the parser still holds the repository they were set
		// from; parse() empties its maps before it reads the new file.
		acMarkerManager.removeAdviceMarkers();
		acMarkerManager.removeJoinpointMarkers();
		try{
			if(!acParser.parse()){
				// parse was not successful
				return false;
			}
		}catch(ParserException e){
		   _logger.warning("tried parsing xml, error: " + e.toString());
		   return false;
		}
		
		// Refresh Markers and NameMaps
	    try{	        
	        // The order is clear, refresh, then mark as not cleared. If refreshAllMarkers throws,
	        // the flag stays true, and removeACppSupport() will then skip marker removal.
	        clearCacheForACModel();
	        acMarkerManager.refreshAllMarkers();
	        // From here on removeACppSupport() has markers and a cache to remove.
	        cacheAlreadyCleared = false;
            // reset the comparison provider
	        if(acComparisonProvider.isProviderEnabled()){
	        	// The provider is re-enabled only if it was already enabled; a disabled provider
	        	// stays disabled after a new parse.
	        	acComparisonProvider.setEnableProvider(true);
	        }
	       
	    }catch(Exception e){
	       _logger.severe("while generating InfoMaps: " + e.toString());                                        
	       return false;
	    };
	        	        
	    // Listeners are notified only when both parsing and the marker refresh succeeded.
	    updateRepoListeners();	// Call all registered listeners	        
        
        return true;
	}
	
	/** Variable to store the over all state of an AC++ project */ 
	private boolean wasACppEnabled = false;
	public void setWasACppEnabled(boolean _ACppEnabled){
		wasACppEnabled = _ACppEnabled;
	}

	public boolean wasACppEnabled(){
		return wasACppEnabled;
	}
	

	/** This method removes every trace or ac++ support from
	 * the  internal representation of the ac++ project.
	 *  
	 * @return false if the cache was already cleared, true otherwise
	 */
	public boolean removeACppSupport() {
        
	    // useSolsaRix is cleared even when the method returns false early.
	    useSolsaRix = false;
	    
	    // False once the constructor or updateRepository() has set the markers, and set back to
	    // true by clearCacheForACModel(), so repeated calls remove markers at most once.
	    if(cacheAlreadyCleared)
	    	return false;
	    
	    // Markers are removed before the model cache is cleared and before listeners are told of
	    // the change.
	    acMarkerManager.removeAdviceMarkers();
	    acMarkerManager.removeJoinpointMarkers();    
	    clearCacheForACModel();
	    updateRepoListeners();
	    return true;
	}
	
	//********************************************************************
	// ComparisonFeature Interface
	//********************************************************************
	
	/** Returns a reference to the comparison provider.
	 * 
	 * @return the complete comparison provider
	 */
	public ComparisonProvider getComparisonProvider(){
		return acComparisonProvider;
	}

	/** Returns if comparison is enabled.
	 * @see ComparisonProvider.isProviderEnabled()
	 * 
	 * @return true if enabled
	 */
	public boolean isComparisonProviderEnabled(){
		return acComparisonProvider.isProviderEnabled();
	}
	
	/** Enables and disabeles the comparison
	 * @see ComparisonProvider.setEnableProvider(boolean status)
	 * 
	 * @param status true to enable, false to disable
	 * @return true on success
	 */
	public boolean setComparisonProviderEnabled(boolean status){
		return acComparisonProvider.setEnableProvider(status);
	}
	
	/** Return the complete parser
	 *  
	 *  This acParser reference can be used for all information
	 *  which are not directly provided by the repository.
	 * 
	 * @return the xml parser of this repository
	 */
	public ACXmlParser getACParser(){
		return acParser;
	}
	
        
    public Vector getAdvicesOfFile(String filename){
        return acParser.getCorrelationProvider().getAdvicesOfFile(filename);
    }    
}
