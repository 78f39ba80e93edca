package org.solsarix.acdt.core.internal;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Vector;
import java.util.logging.Logger;

import org.solsarix.acdt.core.ACElementState;
import org.solsarix.acdt.core.ACStatics;
import org.solsarix.acdt.core.MissingInfoException;
import org.solsarix.acdt.core.elements.ACRelationship;
import org.solsarix.acdt.core.elements.IACReference;
import org.solsarix.acdt.core.repository.parser.ACXmlParser;
import org.solsarix.acdt.core.repository.parser.AdviceInfo;
import org.solsarix.acdt.core.repository.parser.AspectInfo;
import org.solsarix.acdt.core.repository.parser.JoinpointInfo;
import org.solsarix.acdt.core.repository.parser.ParserException;

// This class provides ACElementState information by comparing
// current and prior repositories.
public class ComparisonProvider {
    
	private ACXmlParser currentParser;
	private ACXmlParser priorParser;
	private String pathToPriorRepository = "";
	
	private static Logger _logger = 
		Logger.getLogger("org.solsarix.acdt.core.internal.ComparisonProvider");
	
	private boolean providerIsActivated;
	

	// maps joinpointInfo IDs to ACElementState
	private Map curJpID2state = new HashMap();
    
	// maps joinpointInfo IDs to ACElementState
	private Map priJpID2state = new HashMap();
	
	// additional advice implementations that are crosscutting current jps
	private Vector currentRelations = new Vector();

	// advice implementations that have been removed
	private Vector priorRelations = new Vector();
		
		
	public ComparisonProvider( ACXmlParser acParser ){
		currentParser = acParser;
		providerIsActivated = false;
	}
	
	/**
	 * Read the prior repository file path from the project properties
	 * and parse it. The parsed repository will be used internally to
	 * provide ACElement comparison. 
	 */
	public void setPriorProjectRepository(){
		try{
			// check first, if the .last-repo.acp should be used, otherwise 
			// use the prior repository path
			String lastAsPriorProp = currentParser.getProject().
		      getPersistentProperty( ACStatics.REPO_LAST_BUILD_PROP );
			
			// A missing property counts as "true", so by default the last build's repository
			// serves as the prior one and the configured prior path is ignored.
			boolean lastProp = (lastAsPriorProp == null) ||
							   lastAsPriorProp.equalsIgnoreCase("true");
			
			String priorRepoPath =  currentParser.getProject().
		      getPersistentProperty( ACStatics.REPO_PRIOR_PATH_PROP );
			
			if( lastProp ){
				// The repository file is expected directly under the project location, under the
				// fixed name ".last-repo.acp".
				setPriorProjectRepository( 
					currentParser.getProject().getLocation().toString()
						+ "/.last-repo.acp" );
			} else {
				// With a null or empty configured path there is no prior repository, so
				// setEnableProvider will refuse to activate.
				if( priorRepoPath == null || 
			        priorRepoPath.equalsIgnoreCase("")  ){
				   pathToPriorRepository = "";
				   priorParser = null;
				} else {
				   setPriorProjectRepository( priorRepoPath );
				}
			}
		} catch( Exception e ){
			// Any failure drops the prior parser and path, so enabling the provider afterwards
			// falls back to the inactive state.
			_logger.warning("error while setting and initializing a prior repository: " +
					 e.toString() );
			pathToPriorRepository = "";
			priorParser = null;
		}
	} // setPriorProjectRepository
	
	/** 
	 * Set the prior repository path, create an additional repository parser
	 * if none exists yet, and parse the prior repository.
	 * 
	 * @param repoPath repository path of prior repository
	 */
	public void setPriorProjectRepository( String repoPath ) throws ParserException {
		// An existing parser is reused with only its path replaced, rather than a new one being
		// built.
		if (priorParser == null){
		   priorParser = new ACXmlParser(currentParser.getProject(), repoPath);
		} else {
		   priorParser.setRepoPath( repoPath );
		}
		// The path is recorded only when parsing succeeds. On failure the parser is dropped, so
		// nothing is compared with it, and pathToPriorRepository keeps its old value.
		if ( initializePriorRepository() ){
			pathToPriorRepository = repoPath;
		} else {
			priorParser = null;
		}
	}
	
	
	/**
	 * Parse the prior repository to get the data about prior advice
	 * implementations.
	 * 
	 * 
	 * @return true if the prior repository is parsed successfully, 
	 */
	private boolean initializePriorRepository() throws ParserException {
		if ( priorParser == null ){
			return false;
		} 
		// parse the prior repository
		return priorParser.parse();
	}
	
	/**
	 * Enables the provider to compute differences between the current and
	 * a prior repository.
	 *    
	 * @param enableProvider enable/disable provider
	 * @return boolean current setting
	 */
	public boolean setEnableProvider( boolean enableProvider ){
		providerIsActivated = enableProvider;
		if ( providerIsActivated ){
			// Each activation re-reads the project properties, re-parses the prior repository and
			// recomputes all differences from scratch.
			setPriorProjectRepository();
			if ( priorParser != null ){
				computeDifferences();
			}else {
				_logger.warning("Error: cannot activate ComparisonProvider, " +
						"because no prior repository is set." ); 
				providerIsActivated = false;
			}
		} 
		return providerIsActivated;
	}
	
	/**
	 * Check, if the provider is enabled.
	 * 
	 * @return <code>true</code>, if the provider is enabled, otherwise
	 *         <code>false</code>.
	 */
	public boolean isProviderEnabled(){
		return providerIsActivated;
	}
	
	
	public IACReference[] getAddedRelationships(){
		// Callers always get an array, never null, even before any comparison has run.
		if ( currentRelations == null || currentRelations.isEmpty() ){
			return new IACReference[0];
		}
		return (IACReference[])currentRelations.toArray
		                       (new IACReference[currentRelations.size()]);
	}
	
	public IACReference[] getRemovedRelationships(){
		if ( priorRelations == null || priorRelations.isEmpty() ){
			return new IACReference[0];
		}
		return (IACReference[])priorRelations.toArray
		                       (new IACReference[priorRelations.size()]);
	}
	
	/**
	 * Checks the difference between the current and prior program version
	 * and returns the state of the given JoinpointInfo.  
	 * 
	 * @param jpID of the JoinpointInfo to be tested
	 * @return ACElementState of matching JoinpointInfo, or ACElementState(0),
	 *         if the JoinpointInfo could not be found
	 */
	public ACElementState getCurrentJPState( Integer jpID ){
		ACElementState state = (ACElementState)curJpID2state.get(jpID);
		if (state == null ){
		   // Join points without a recorded difference report state 0 instead of null.
		   return new ACElementState(0);
		}
		return state;
	}
		
	/**
	 * Checks the difference between the current and the prior 
	 * program version. Test, if the given advice/jp relationship
	 * is a newly introduced relationship. 
	 * 
	 * @param jpInfo of the joinpoint implementation
	 * @param advInfo of advice implementation
	 * @return ACElementState(2), if the advice/jp relationship 
	 *         is newly introduced in the current version, or
	 *         ACElementState(0) otherwise
	 */
	public ACElementState getCurrentRelationState( JoinpointInfo jpInfo, AdviceInfo advInfo ){
		if ( currentRelations == null || currentRelations.isEmpty() ){
			return new ACElementState(0);
		}
		// search for the relationship
		for(int i = 0; i < currentRelations.size(); i++) {
			ACRelationship rel = (ACRelationship)currentRelations.get(i);
			if (rel.consistOf(jpInfo, advInfo)) {
				return new ACElementState(2);
			}
		}
		return new ACElementState(0);
	}
	
	/**
	 * Get all changed joinpoint implementations in the given file.
	 * 
	 * @param filename name of the file of interest 
	 * @return Array of JoinpointInfo objects, or empty JoinpointInfo[], if no 
	 *         JoinpointInfo objects are found
	 */
	public JoinpointInfo[] getPriorJoinpoints_OLD( String filename ){
		if (priorParser != null){
			try{
			  	Integer id = priorParser.getCorrelationProvider().getFileId( filename );
				JoinpointInfo[] allJps =  priorParser.getCorrelationProvider().getJoinpointsInFile(id);
				Vector jps = new Vector();
				
				for (int i =0; i < allJps.length; i++){
					// Only join points that lost a relationship are in priJpID2state, so only
					// those are returned. Any lookup failure is logged and yields an empty array.
					if ( priJpID2state.get(allJps[i].getJoinpointID()) != null ){
						jps.add(allJps[i]);
					}
				}
				
				if (jps.size() > 0) {
					return (JoinpointInfo[])jps.toArray(new JoinpointInfo[jps.size()]);
				}
			} catch( Exception e ){
				_logger.warning("got exception: "+ e );
			}
		}
		return new JoinpointInfo[0];
	}

	/**
	 * Get all removed relationships whose joinpoint is in the given file.
	 * 
	 * @param filename name of the file of interest 
	 * @return Array of ACRelationships
	 */
	public ACRelationship[] getPriorJoinpointRelations( String filename ){
		if ( priorParser != null && filename != null ){
		  try {
		     	Vector jpRel = new Vector();
			  	Iterator iter = priorRelations.iterator();
			  	while( iter.hasNext() ){
			  		try{
			  		  ACRelationship rel = (ACRelationship)iter.next();
			  		  // This is a suffix match, so a full path given by the caller matches a
			  		  // shorter file name stored in the relationship.
			  		  if ( filename.endsWith(rel.getJpFile()) ){
			  			  jpRel.add(rel);
			  		  }
			  		} catch(Exception e){}
			  	}
				if (jpRel.size() > 0) {
					return (ACRelationship[])jpRel.toArray(new ACRelationship[jpRel.size()]);
				}
					
			} catch( Exception e ){
				_logger.warning("got exception: "+ e );
			}
		}
		return new ACRelationship[0];
	}

	
	/**
	 * Get all changed advice implementation in the given file.
	 * 
	 * @param filename name of the file of interest 
	 * @return Array of ACRelationships, or empty ACRelationship[], if no 
	 *         ACRelationships where found 
	 */
	public ACRelationship[] getPriorAdviceRelations( String filename ){
		if ( priorParser != null && filename != null ){
		  try {
			  Vector aspectNames = priorParser.getCorrelationProvider().getAspectsOfFile(filename); 
			  Vector advRelations = new Vector();
			  Iterator iter = priorRelations.iterator();
			  while ( iter.hasNext() ){
				  try{
				   ACRelationship rel = (ACRelationship)iter.next();
				   AspectInfo aspInfo = priorParser.getAspect(rel.getAdviceInfo().getAspectID());
				   if ( aspectNames.contains( aspInfo) ){
					   advRelations.add( rel );
				   }
				  } catch(Exception e){}
				}
				if (advRelations.size() > 0) {
					return (ACRelationship[])advRelations.toArray(new ACRelationship[advRelations.size()]);
				}
				
			} catch( Exception e ){
				_logger.warning("got exception: "+ e );
			}
		}
		return new ACRelationship[0];
	}
	
	
	private void computeDifferences(){
		
		// All results are cleared first so that repeated activation does not accumulate entries
		// from earlier runs.
		currentRelations.clear();
		priorRelations.clear();
		priJpID2state.clear();
		curJpID2state.clear();
		
		try{
			// get crosscutting relationships
		    computeCrosscuttingRelationships( currentParser, currentRelations );
		    computeCrosscuttingRelationships( priorParser, priorRelations );
		    
		    // remove unchanged relationships from both lists
		    Iterator iter = currentRelations.iterator();
		    while(iter.hasNext()) {
		   	  ACRelationship curRel = (ACRelationship)iter.next();
		   	  // Each current relationship cancels at most one equal prior relationship. Duplicates
		   	  // therefore pair off one-to-one, and any surplus remains as added or removed.
		   	  for (int i = 0; i < priorRelations.size(); i++ ){
		   		 if ( curRel.equalsRelation((ACRelationship)priorRelations.get(i)) ){
		   			priorRelations.remove(i);
		   		    currentRelations.remove( curRel );
		   		    // Removing through the Vector invalidates the running iterator, so iteration
		   		    // restarts from the beginning. Already unmatched entries are simply scanned
		   		    // again.
		   		    iter = currentRelations.iterator();
		   		    break;
		   		 }
		   	  }
		    }
		    
		    // set states for new crosscutting relations    
		    for(int i=0; i < currentRelations.size(); i++) {
			    ACRelationship rel = (ACRelationship)currentRelations.get(i);
			    // Several new relationships on one join point overwrite each other with the same
			    // state 2 (added).
			    curJpID2state.put(rel.getJpInfo().getJoinpointID(), new ACElementState( 2 ));
		    }
		    
		    // find crosscutting join points, that are only present
		    // in the prior repository
		    for(int i=0; i < priorRelations.size(); i++) { 
			   ACRelationship rel = (ACRelationship)priorRelations.get(i);
			   // State 3 marks join points of relationships that exist only in the prior version.
			   priJpID2state.put( rel.getJpInfo().getJoinpointID(), new ACElementState( 3 ));
		    }
		} catch ( Exception e ){
			// An exception here leaves the lists and maps only partly computed, and the provider
			// still stays active.
			e.printStackTrace();
		}
	} // end computeDifferences()
	
	
	private void computeCrosscuttingRelationships( ACXmlParser parser, List relations ){
		// IDs restart at 0 for each parser, so they are unique only within one list and do not
		// correspond between current and prior lists.
		int relID = 0;
		// get all join point infos
		JoinpointInfo[] jps = parser.getAllJoinpointInfos();
		for (int i=0; i < jps.length; i++) {
			// get all advice implementations
			Integer[] advIDs = jps[i].getAdviceIDs();
			for (int j=0; j < advIDs.length; j++)  {
				try {
					AdviceInfo advInfo = parser.getAdvice(advIDs[j]);
					String aspectName = parser.getCorrelationProvider().getAspectNameOfAdvice(advIDs[j]);
					String jpFile =
						parser.getFile(jps[i].getFileID()).getFilename();

					ACRelationship rel = new ACRelationship(relID++, advInfo, aspectName, jps[i], jpFile);
					relations.add(rel);
				} catch (MissingInfoException e) {
					continue;
				}
			}
		} // for
	} // end computeCrosscuttingRelationships()
	
}
