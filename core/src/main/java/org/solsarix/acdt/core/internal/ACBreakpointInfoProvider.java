package org.solsarix.acdt.core.internal;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Vector;
import java.util.logging.Logger;

import org.solsarix.acdt.core.MissingInfoException;
import org.solsarix.acdt.core.repository.parser.ACXmlParser;
import org.solsarix.acdt.core.repository.parser.AdviceInfo;
import org.solsarix.acdt.core.repository.parser.AspectInfo;
import org.solsarix.acdt.core.repository.parser.JoinpointInfo;
import org.eclipse.core.resources.IResource;

/**
 * Provides lineNo or function signature for given JoinpointInfos.
 * There are several ways to gather these informations, which depends on the given
 * search criteria. Results are returned through specified result parameters.
 *
 * The functions in this class will always add results to the containers passed as parameters. It never overrides
 * the contents.
 */
public class ACBreakpointInfoProvider {

    private ACXmlParser acParser;

    private static Logger _logger = Logger.getLogger(
    	"org.solsarix.acdt.core.internal.ACBreakpointInfoProvider");


    public ACBreakpointInfoProvider(ACXmlParser acParser) {
        this.acParser = acParser;
    }

    /**
     * Gather breakpoint infos for the declarations of the non-static advice
     * of the given aspect. Results are returned through result parameters
     *
     * @param aspectName name of aspect to gather breakpoint infos for
     * @param resources  Resource objects for each breakpoint info
     * @param lines      line numbers of all advice declarations which were found for given search parameters
     */
    public void getBreakpointInfoForAdvDeclarations(
            final String aspectName, List resources, List lines) {

    	// A negative ID means no aspect name ended with aspectName; the result lists stay
    	// untouched.
    	int aspID = getAspectID(aspectName);
        if (aspID < 0) {
            _logger.warning("No aspect found with name: " + aspectName);
            return;
        }

        Iterator advIter = acParser.getAdviceIter();
        while (advIter.hasNext()) {
	        // The try sits inside the loop, so one bad advice entry is skipped instead of ending
	        // the scan. MissingInfoException is dropped silently; other exceptions are only
	        // logged.
	        try {
	            AdviceInfo advInfo = acParser.getAdvice(advIter.next());

	            if (isStaticAdvice(advInfo)) {continue;}
				if (advInfo.getAspectID().intValue() != aspID) {continue;}

				IResource res = acParser.getResourceOfFileID(advInfo.getFileID());
		        Integer lineNo = new Integer(advInfo.getLine());
				// The resource and the line are added together, so resources and lines stay
				// index-aligned for the caller.
				if (res != null && lineNo != null) {
				    resources.add(res);
				    lines.add(lineNo);
				}
	        } catch (MissingInfoException me) {

	        } catch (Exception e) {
	            _logger.warning("Error while fetching breakpoint infos for: " + aspectName + " -> " + e);
	        }
        }
    }

    /**
     * Gather breakpoint infos for join points which are affected by advice
     * declared in given aspect. Results are returned through result parameters
     *
     * @param aspectName name of aspect to gather breakpoint infos for
     * @param resources  Resource objects for each breakpoint info
     * @param locations of all JoinpointInfos which were found for given search parameters
     */
    public void getBreakpointInfoForAffectedJPs(
            final String aspectName, List resources, List locations) {

    	int aspID = getAspectID(aspectName);
        if (aspID < 0) {
            _logger.warning("No aspect found with name: " + aspectName);
            return;
        }

        // we have to search two times:
        // first for advices of the given aspect
        // second for JPs of the given advices
        Map joinpoints = new HashMap();

        Iterator advIter = acParser.getAdviceIter();
		while (advIter.hasNext()) {
	        try {
	            AdviceInfo advInfo = acParser.getAdvice(advIter.next());

	            if (isStaticAdvice(advInfo)) {continue;}
				if (advInfo.getAspectID().intValue() != aspID) {continue;}

                // Join points are collected first and filtered for fake ones only in the second
                // pass.
                Vector jpInfos = acParser.getCorrelationProvider().getJoinpointsOfAdvice(advInfo.getAdviceID());
                for (int i = 0; i < jpInfos.size(); i++) {
                    JoinpointInfo jpI = (JoinpointInfo)jpInfos.get(i);
                    joinpoints.put(jpI, jpI);
                }

	        } catch (MissingInfoException me) {

	        } catch (Exception e) {
	            _logger.warning("Error while fetching breakpoint infos for: " + aspectName + " -> " + e);
	            e.printStackTrace();
	        }
        }

        // the second search
        Iterator setIter = joinpoints.keySet().iterator();
        while (setIter.hasNext()) {
            try {
                JoinpointInfo jpInfo = (JoinpointInfo)setIter.next();

                if (isFakeJoinpoint(jpInfo)) {
    	            _logger.warning("ignore JP for Breakpoint Setting: " + jpInfo.getSignature());
    	            continue;
	            }

	            IResource res = acParser.getResourceOfFileID(jpInfo.getFileID());
	            Object location = getBreakpointLocation(jpInfo);
	            // A null location, from a join point type that is neither call nor exec, adds
	            // nothing to either list, which keeps the lists parallel.
	            if (res != null && location != null) {
	                resources.add(res);
	                locations.add(location);
	            }
	        } catch (MissingInfoException me) {
	        }
    	}
    }

    /**
     * Gather breakpoint infos of Join Points which are declared
     * or affected inside the specified source file.
     *
     * @param tunitName translation unit name to gather breakpoint
     * @param resources  Resource objects for each breakpoint info
     * @param locations of all JoinpointInfos which were found for given search parameters
     */
    public void getBreakpointInfoForTUnit(
            final String tunitName, List resources, List locations) {

        // we have to learn the file ID for given source name
        Integer fileID = acParser.getCorrelationProvider().getFileId(tunitName);
        // Negative IDs are rejected here, matching the -1 file ID that isFakeJoinpoint treats as
        // having no source file.
        if (fileID == null || fileID.intValue() < 0) {
            _logger.warning("Negative or no fileID found for file: " + tunitName);
            return;
        }
        IResource res = null;
        try {
            // The resource is looked up once for the whole translation unit, since every matching
            // join point shares this file ID.
            res = acParser.getResourceOfFileID(fileID);
        } catch (MissingInfoException me) {
            return;
        }

        Iterator jpIter = acParser.getJoinpointIter();
        while (jpIter.hasNext()) {
	        try {
	            JoinpointInfo jpInfo = acParser.getJoinpoint(jpIter.next());

				if (isFakeJoinpoint(jpInfo)) {continue;}
				// Compared by int value because the file IDs are Integer objects, and == would
				// compare references.
				if (jpInfo.getFileID().intValue() != fileID.intValue()) {continue;}

				Object location = getBreakpointLocation(jpInfo);
				if (res != null && location != null) {
				    resources.add(res);
				    locations.add(location);
				}

	        } catch (MissingInfoException me) {

	        } catch (Exception e) {
	            _logger.warning("Error while fetching breakpoint infos for: " + tunitName + " -> " + e);
	        }
        }
    }

    /**
     * Gather breakpoint infos for join points which are affected by given advice.
     * Results are returned through result parameters
     *
     * @param advInfo   advice to gather breakpoint infos for
     * @param resources Resource objects for each breakpoint info
     * @param locations of all JoinpointInfos which were found for given search parameters
     */
    public void getBreakpointInfoForAdvice(
            final AdviceInfo advInfo, List resources, List locations) {

    	// A null advice returns with the lists unchanged rather than throwing.
    	if (advInfo == null) {return;}

    	if (isStaticAdvice(advInfo)) {return;}

        // Each join point is gathered on its own, so one without a resource for its file is skipped
        // and the ones after it still count.
        try {
            Vector jpInfos = acParser.getCorrelationProvider().getJoinpointsOfAdvice(advInfo.getAdviceID());
            for (int i = 0; i < jpInfos.size(); i++) {
                JoinpointInfo jpInfo = (JoinpointInfo)jpInfos.get(i);

				if (isFakeJoinpoint(jpInfo)) {
					_logger.warning("ignore JP for Breakpoint Setting: " + jpInfo.getSignature());
					continue;
				}

	            getBreakpointInfoForJoinpoint(jpInfo, resources, locations);
			}
        } catch (Exception e) {
            _logger.warning("Error while fetching breakpoint infos: " + e);
        }

    }

    /**
     * Gather breakpoint infos for given join points. Results are
     * returned through result parameters
     *
     * @param jpInfo   join point to gather breakpoint infos for
     * @param resources Resource objects for each breakpoint info
     * @param locations of all JoinpointInfos which were found for given search parameters
     */
    public void getBreakpointInfoForJoinpoint(JoinpointInfo jpInfo, List resources, List locations) {

    	if (jpInfo == null) {
    	    return;
    	}

    	if (isFakeJoinpoint(jpInfo)) {
			return;
		}

    	// MissingInfoException is caught here by the general handler and logged, unlike in the
    	// other methods, where it is dropped silently.
    	try {
			IResource res = acParser.getResourceOfFileID(jpInfo.getFileID());
			Object location = getBreakpointLocation(jpInfo);
			if (res != null && location != null) {
				resources.add(res);
				locations.add(location);
			}
        } catch (Exception e) {
            _logger.warning("Error while fetching breakpoint infos: " + e);
        }

    }

    /**
     * Returns an Integer line number for "call" join points and a function-name String for "exec"
     * ones, so callers must handle both kinds. Any other type gives null, which every caller
     * treats as no result.
     */
    protected Object getBreakpointLocation(JoinpointInfo jpInfo) {
        if (jpInfo.getType().endsWith("call")) {
            return new Integer(jpInfo.getLine());

        } else if (jpInfo.getType().endsWith("exec")) {

            // Strips the return type and qualifiers before the name: in "void ns::f(int)" the last
            // space before "(" is at index 4, so "ns::f(int)" is returned. With no space,
            // lastIndexOf gives -1 and the whole signature is kept.
            String sig = jpInfo.getSignature();
			int leftPar = sig.indexOf("(");
			int lastSpace = 0;
			if (leftPar > 0) {
				lastSpace = sig.lastIndexOf(" ", leftPar);
			} else {
				lastSpace = sig.lastIndexOf(" ");
			}
            return sig.substring(lastSpace+1);

        } else {
			_logger.warning("No breakpoint location gathered for "
								+jpInfo.getSignature()+" -> "+jpInfo.getType());
            return null;
        }
    }

	/**
	 * Matches by suffix, so "Trace" also matches an aspect named "MyTrace". The first match in
	 * iterator order wins, and -1 means none was found.
	 */
	protected int getAspectID(final String aspectName) {
    	Iterator aspIter = acParser.getAspectIter();
		while (aspIter.hasNext()) {
			try {
			    AspectInfo aspInfo = acParser.getAspect(aspIter.next());
			    if (aspInfo.getAspectName().endsWith(aspectName)) {
			        return aspInfo.getAspectID();
			    }
			} catch (MissingInfoException me) {

			}
		}
		return -1;
    }

	/**
	 * Only before, after and around advice counts as non-static. Any other type string, including
	 * an empty one, is treated as static and skipped by every gatherer.
	 */
	protected boolean isStaticAdvice(AdviceInfo advInfo) {
        String t = advInfo.getType();
        if (	t.startsWith("before")
           	||	t.startsWith("after")
	        ||  t.startsWith("around")) {
			return false;
		}
		return true;
    }

    /**
     * Class, construction and destruction join points, and those with file ID -1, have no usable
     * source location for a breakpoint.
     */
    protected boolean isFakeJoinpoint(JoinpointInfo jpInfo) {
        String t = jpInfo.getType();
        if (	t.startsWith("class")
           || t.startsWith("construction")
           || t.startsWith("destruction")
           || jpInfo.getFileID().intValue() == -1) {
	    	return true;
        }
		return false;
    }

}
