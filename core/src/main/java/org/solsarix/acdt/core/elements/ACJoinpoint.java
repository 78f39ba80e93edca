/*
 * Wraps one repository join point as a model element whose name and marker are taken from the join
 * point's data.
 */
package org.solsarix.acdt.core.elements;

import org.solsarix.acdt.core.IJoinpointData;
import org.solsarix.acdt.core.repository.parser.JoinpointInfo;

/**
 * A join point, named by its (prefixed) signature.
 */
public class ACJoinpoint extends ACReferenceParent {

	private final IJoinpointData jpData;

	public ACJoinpoint(IJoinpointData jpData) {
		super(jpData.getSignature(), jpData.getMarker());
		this.jpData = jpData;
	}

	/**
	 * Read through the wrapped data on each call.
	 */
	public JoinpointInfo getJoinpointInfo() {
		return jpData.getJoinpointInfo();
	}
}
