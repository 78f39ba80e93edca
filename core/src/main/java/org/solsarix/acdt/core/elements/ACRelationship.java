package org.solsarix.acdt.core.elements;

import org.solsarix.acdt.core.repository.parser.AdviceInfo;
import org.solsarix.acdt.core.repository.parser.JoinpointInfo;

/**
 * A crosscutting relation of one repository: an advice of an aspect that matches a join point.
 */
public class ACRelationship extends ACReferenceObject {

	private final int id;
	private final AdviceInfo advInfo;
	private final String aspectName;
	private final JoinpointInfo jpInfo;
	private final String jpFile;

	public ACRelationship(int id, AdviceInfo advInfo, String aspectName, JoinpointInfo jpInfo, String jpFile) {
		super(aspectName + ": " + advInfo.getType() + " advice -> " + jpInfo.getSignature(), null);
		this.id = id;
		this.advInfo = advInfo;
		this.aspectName = aspectName;
		this.jpInfo = jpInfo;
		this.jpFile = jpFile;
	}

	/** @return true if this relation joins the given join point and advice of its repository */
	public boolean consistOf(JoinpointInfo jp, AdviceInfo adv) {
		return jpInfo.getJoinpointID().equals(jp.getJoinpointID())
			&& advInfo.getAdviceID().equals(adv.getAdviceID());
	}

	/**
	 * Compares relations of two repository versions by what they mean, not by their ids:
	 * the aspect, the advice's type, the join point's type and signature and its file.
	 */
	public boolean equalsRelation(ACRelationship other) {
		return String.valueOf(aspectName).equals(String.valueOf(other.aspectName))
			&& advInfo.getType().equals(other.advInfo.getType())
			&& jpInfo.getType().equals(other.jpInfo.getType())
			&& jpInfo.getSignature().equals(other.jpInfo.getSignature())
			&& jpFile.equals(other.jpFile);
	}

	public String getJpFile() {
		return jpFile;
	}

	public AdviceInfo getAdviceInfo() {
		return advInfo;
	}

	public JoinpointInfo getJpInfo() {
		return jpInfo;
	}
}
