package org.solsarix.acdt.core.repository.parser;

import java.util.StringTokenizer;

import org.w3c.dom.NamedNodeMap;

/**
 * A join point of the repository: its type (e.g. "exec", "call"), signature, file, line and
 * the ids of the advices that match it. A file id of -1 means it has no source.
 */
public class JoinpointInfo {

	private final Integer joinpointID;
	private final String type;
	private final String signature;
	private final Integer fileID;
	private final int line;
	private final Integer[] adviceIDs;

	public JoinpointInfo(NamedNodeMap attrList, Integer joinpointID) {
		this.joinpointID = joinpointID;
		type = XmlAttributes.get(attrList, "type");
		signature = XmlAttributes.get(attrList, "signature");
		fileID = Integer.valueOf(XmlAttributes.getInt(attrList, "file", -1));
		line = XmlAttributes.getInt(attrList, "line", 0);
		StringTokenizer advices = new StringTokenizer(XmlAttributes.get(attrList, "advice"));
		adviceIDs = new Integer[advices.countTokens()];
		for (int i = 0; i < adviceIDs.length; i++)
			adviceIDs[i] = Integer.valueOf(advices.nextToken());
	}

	public Integer getJoinpointID() {
		return joinpointID;
	}

	public String getType() {
		return type;
	}

	public String getSignature() {
		return signature;
	}

	public Integer getFileID() {
		return fileID;
	}

	public int getLine() {
		return line;
	}

	public Integer[] getAdviceIDs() {
		return adviceIDs;
	}

	public String toString() {
		return "type:" + type + ", signature:" + signature + ", file:" + fileID + ", line:" + line;
	}
}
