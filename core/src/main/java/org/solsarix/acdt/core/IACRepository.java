package org.solsarix.acdt.core;

import java.util.List;

import org.solsarix.acdt.core.elements.ACReferenceParent;
import org.solsarix.acdt.core.repository.parser.AdviceInfo;
import org.solsarix.acdt.core.repository.parser.JoinpointInfo;
import org.eclipse.core.resources.IResource;

/**
 * The AC++ repository of a project, as the other plug-ins see it.
 * @see ACDTCorePlugin#getACRepository(org.eclipse.core.resources.IProject)
 */
public interface IACRepository {

	/** @return the join points in the file with the given repository file id */
	public IJoinpointData[] getJoinpointsInFile(Integer fID);

	/**
	 * @param adviceNumber index of the advice among the advices of the file, ordered by line
	 * @return the join points of that advice and of its concrete advices, or null
	 */
	public IJoinpointData[] getJoinpointsOfAdvice(int adviceNumber, String adviceFilename) throws MissingInfoException;

	/** @return the source lines of the advice, never null */
	public String getCodeOfAdvice(AdviceInfo advInfo);

	public boolean getUseACKeywordsOption();

	public boolean isUseSolsaRix();

	public void registerRepoListener(IRepositoryListener listener);

	public void removeRepoListener(IRepositoryListener listener);

	/** @return the crosscutting model of the resource, cached until the cache is cleared */
	public ACReferenceParent buildACModel(IResource resource);

	public void clearModelBuilderCache();

	public void setModelBuilderGlobalViewProperty(boolean enabled);

	public boolean isComparisonProviderEnabled();

	/** @return false if comparison is off afterwards, e.g. without a prior repository */
	public boolean setComparisonProviderEnabled(boolean status);

	/*
	 * The breakpoint queries add index-aligned pairs to resources and locations; a location
	 * is an Integer line for call join points and a String function name for exec ones.
	 */
	public void getBreakpointInfoForAdvDeclarations(String aspectName, List resources, List locations);

	public void getBreakpointInfoForTUnit(String tunitName, List resources, List locations);

	public void getBreakpointInfoForAffectedJPs(String aspectName, List resources, List locations);

	public void getBreakpointInfoForAdvice(AdviceInfo advInfo, List resources, List locations);

	public void getBreakpointInfoForJoinpoint(JoinpointInfo jpInfo, List resources, List locations);

	/** @return true if AC++ support was on at the last build */
	public boolean wasACppEnabled();

	public void setWasACppEnabled(boolean _ACppEnabled);
}
