package org.solsarix.acdt.core;

import org.solsarix.acdt.core.repository.parser.JoinpointInfo;
import org.eclipse.core.resources.IMarker;

/**
 * A join point of the repository together with its marker.
 */
public interface IJoinpointData {
	public Integer[] getAdviceIDs();
	public int getLine();
	public IMarker getMarker();
	/** The signature, prefixed with the aspect's name where one is set */
	public String getSignature();
	public String getJpType();
	public Integer getJoinpointID();
	public JoinpointInfo getJoinpointInfo();
}
