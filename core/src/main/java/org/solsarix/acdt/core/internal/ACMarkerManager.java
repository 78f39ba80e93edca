package org.solsarix.acdt.core.internal;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.logging.Logger;

import org.solsarix.acdt.core.repository.parser.ACXmlParser;
import org.solsarix.acdt.core.repository.parser.AdviceInfo;
import org.solsarix.acdt.core.repository.parser.FileInfo;
import org.solsarix.acdt.core.repository.parser.JoinpointInfo;
import org.eclipse.core.resources.IMarker;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.CoreException;

/**
 * Manages markers for advice and joinpoints of a given ACXmlParser object.
 *
 */
public class ACMarkerManager
{	
	/** holds a map between IDs of advice and the markers */
	private Map adviceMarkers = new HashMap();

	/** holds a map between IDs of joinpoints and the markers */
	private Map joinpointMarkers = new HashMap();

	/** the related parser	 */
	private ACXmlParser acParser;
	
	private static Logger _logger = Logger.getLogger("org.solsarix.acdt.core.internal.ACMarkerManager");
	
	/**
	 * Constructor.
	 * @param acParser
	 */
	public ACMarkerManager(ACXmlParser acParser)
	{
		this.acParser = acParser;
	}

	/**
	 * Returns the Map holding the markers for advice.
	 * The Map holds instances of IMarker with the id of the Advice as key.
	 * @return the map
	 */
	public Map getAdviceMarkerMap()
	{
		return adviceMarkers;
	}	
	
	/**
	 * Returns the Map holding the markers for joinpoints.
	 * The Map holds instances of IMarker with the id of the Joinpoint as key.
	 * @return the map
	 */
	public Map getJoinpointMarkerMap()
	{
		return joinpointMarkers;
	}

	
	/**
	 * Sets new markers for the advice and joinpoints.
	 */
	public void refreshAllMarkers()
	{
		// Each remove runs before its set because the set methods refuse to run while their map is
		// non-empty; calling set first would only log a warning and keep the stale markers.
		removeAdviceMarkers();
		setAdviceMarkers();
		removeJoinpointMarkers();
		setJoinpointMarkers();
	}

	
	/**
	 * Creates the markers for advice from the information that the parser holds.
	 */
	public void setAdviceMarkers() 
	{
		// A non-empty map means markers from an earlier run may still be on the resources, so this
		// returns early; call removeAdviceMarkers first.
		if (! adviceMarkers.isEmpty()) {
			_logger.warning("will not set AdviceMarkers, they must be removed first!");
			return;
		}
		
		Iterator advIter = acParser.getAdviceIter();
		while (advIter.hasNext()) {			
			Integer advID = (Integer) advIter.next();
			
			try {
				AdviceInfo advInfo = acParser.getAdvice(advID);
				String fileName = acParser.getFile(advInfo.getFileID()).getFilename();
				
				int id = advID.intValue();
				int line = advInfo.getLine();
				
				// A null result means the file was not found in the project; such advice gets no
				// map entry.
				IMarker m = setResourceMarker(fileName, line, "org.eclipse.cdt.core.advice");
				if (m != null) {					
					m.setAttribute("attribute_ADVICE_ID", id);
					
					adviceMarkers.put(advID, m);	
				}			
			} catch (Exception e) {					
				_logger.warning("while setting an AdviceMarker for AdviceID "+advID+": "+e);
			}
		}		
	}
	
	
	/**
	 * Creates the markers for the joinpoints from the information that the parser holds.
	 */
	public void setJoinpointMarkers() 
	{
		if (! joinpointMarkers.isEmpty()) {
			_logger.warning("will not set JoinpointMarkers, they must be removed first!");
			return;
		}
		
		Iterator jpIter = acParser.getJoinpointIter();
		
		while (jpIter.hasNext()) {
			try {	
				JoinpointInfo jpInfo = acParser.getJoinpoint(jpIter.next());
				Integer fileID = jpInfo.getFileID();				

				String fileName = acParser.getFile(fileID).getFilename();
									
				// The inner catch keeps the file name for the log; the outer one covers failures
				// while looking up the joinpoint or its file.
				try {
					IMarker m = setResourceMarker(fileName, jpInfo.getLine(), "org.eclipse.cdt.core.joinpoint");
					if (m != null) {
						String message = buildMarkerMessage(jpInfo);
						
						m.setAttribute(IMarker.MESSAGE, message);
						joinpointMarkers.put(jpInfo.getJoinpointID(), m);
					}
				} catch (Exception e) {					
					_logger.warning("while setting a JoinpointMarker in "+fileName+": "+e);
				}
			} catch (Exception e) {
				_logger.warning("cannot get data for JoinpointMarkers: "+e);
			}
		}		
	}	
	
	

	/**
	 * Returns an existing marker of the same type on the same line instead of creating a second
	 * one, so two advice or joinpoints on one line share one marker and the attribute set last
	 * wins.
	 */
	private IMarker setResourceMarker(String file, int line, String markerType) throws CoreException
	{
		IResource res = acParser.getProject().findMember(file);		
		if (res == null) { 
			_logger.warning("Cannot find file: " + file);
			return null;
		}
		
		try {
			IMarker[] existingMarkers = res.findMarkers(markerType, false, IResource.DEPTH_ONE);
			for (int i = 0; i < existingMarkers.length; i++) {
				IMarker duplicate = existingMarkers[i];
				// Markers without a line number read as -1, which never equals a real line.
				if (duplicate.getAttribute(IMarker.LINE_NUMBER, -1) == line) {
					_logger.warning("found already existing marker at line "+line+" in file "+res.getName());
					return duplicate;
				}
			}
		} catch (Exception e) {
			_logger.severe("check for duplicate marker, got " + e.toString());
		}
		
		IMarker marker = res.createMarker(markerType);
		marker.setAttribute(IMarker.LINE_NUMBER, line);		
				
		return marker;
	}
	

	
	/**
	 * Removes all markers that belong to advice.
	 * @pre markers must be accessible by acParser
	 */
	public void removeAdviceMarkers() 
	{
		// The map is cleared before any resource is touched, so it is empty even when some
		// deletions fail.
		adviceMarkers.clear();
		
		Iterator advIter = acParser.getAdviceIter();
		
		while (advIter.hasNext()) {
			Integer advID = (Integer) advIter.next();

			try {
				AdviceInfo advInfo = acParser.getAdvice(advID);
				String fileName = acParser.getFile(advInfo.getFileID()).getFilename();
								
				// This deletes every marker of this type in the file, not just the one for this
				// advice; a file is handled once per advice it holds.
				removeResourceMarkers("org.eclipse.cdt.core.advice", fileName);
			} catch (Exception e) {
				_logger.warning("cannot delete AdviceMarkers: "+e);
			}					
		}		
	}
	
	
	/**
	 * Removes the markers for joinpoints from the IResource.
	 * @pre markers must be accessible by acParser
	 */
	public void removeJoinpointMarkers() 
	{
		joinpointMarkers.clear();
		
		Iterator jpIter = acParser.getJoinpointIter();		
		while (jpIter.hasNext()) {			
			try {
				JoinpointInfo jpInfo = acParser.getJoinpoint(jpIter.next());
				
				FileInfo fileInfo = acParser.getFile(jpInfo.getFileID());
					
				removeResourceMarkers("org.eclipse.cdt.core.joinpoint", fileInfo.getFilename());				
			} catch (Exception e) {
				_logger.warning("cannot delete JoinpointMarkers: "+e);
			}				
		}			
	}	
	
	
	private void removeResourceMarkers(String markerType, String filename) throws CoreException
	{
		IResource res = acParser.getProject().findMember(filename);		
		if (res == null) {
			_logger.warning("Cannot find file " + filename);
		} else {
			res.deleteMarkers(markerType, false, IResource.DEPTH_ONE);
		}
	}
	
	
	/**
	 * Lists each aspect name once, e.g. advice of aspects A, B, A gives "Aspect: A, B".
	 */
	private String buildMarkerMessage(JoinpointInfo jpInfo)
	{
		String message = "Aspect:";
		Map listed = new HashMap();
		for (int i = 0; i < jpInfo.getAdviceIDs().length; i++) {
			String aspectName = acParser.getCorrelationProvider().getAspectNameOfAdvice(jpInfo.getAdviceIDs()[i]);
			// Whole names are compared, and a comma goes before every name but the first listed.
			if (!listed.containsKey(aspectName)) {
				if (!listed.isEmpty())
					message += ",";
				listed.put(aspectName, aspectName);
				message += " "+aspectName;
			}
		}
		return message;
	}
	
}
