package org.solsarix.acdt.core.internal;

import org.solsarix.acdt.core.IJoinpointData;
import org.solsarix.acdt.core.NullInfoException;
import org.solsarix.acdt.core.repository.parser.JoinpointInfo;
import org.eclipse.core.resources.IMarker;

public class JoinpointData implements IJoinpointData {

	private IMarker marker;
	private JoinpointInfo jpInfo = null;
	private String prefix = "";
	
	public JoinpointData(JoinpointInfo jpInfo, IMarker marker) throws NullInfoException {
	
		// A null JoinpointInfo is rejected here, and jpInfo is never reassigned, so the null
		// branches in the getters below never apply.
		if (jpInfo == null) {
			throw new NullInfoException("JoinpointData", "constructor",
			                            "JoinpointInfo");
		}
		// store marker
		this.marker = marker;

		// store joinpoint information
		this.jpInfo = jpInfo;		
	}

	public Integer[] getAdviceIDs() {
		return jpInfo == null ? new Integer[0] : jpInfo.getAdviceIDs();
	}

	public int getLine() {
		return jpInfo == null ? 0 : jpInfo.getLine();
	}

	public IMarker getMarker() {
		return marker;
	}
	
	public void setMarker( IMarker newMarker ){
		marker = newMarker;
	}

	public String getSignature() {
		// The prefix is applied only to the returned signature. The stored JoinpointInfo is left
		// unchanged.
		return jpInfo == null ? "" : prefix + jpInfo.getSignature();
	}
	
	/**
	 * Set a prefix that is added in front of a joinpoint signature.
	 * 
	 * @param prefix a string, if empty "", nothing is added
	 */
	public void setPrefixSignature( String prefix ){
		this.prefix = prefix;
	}
	
	/**
	 * Get the prefix that is added in front of the signature, if one exists.
	 * 
	 * @return a string, or ""
	 */
	public String getPrefixSignature(){
		return prefix;
	}

	public String getJpType() {
		return jpInfo == null ? "" : jpInfo.getType();
	}

	public Integer getJoinpointID() {
		// The ID is boxed, so with a null jpInfo this returns null rather than a default number.
		return jpInfo == null ? null : jpInfo.getJoinpointID();
	}
	
	public JoinpointInfo getJoinpointInfo() {
		return jpInfo;
	}
}
