package org.solsarix.acdt.core.repository.parser;

import java.util.Vector;

import org.w3c.dom.NamedNodeMap;

/**
 * An advice of the repository: its type, aspect, file, first line and number of lines.
 * Advices of concrete aspects that share this advice's declaration are attached as
 * concrete advices.
 */
public class AdviceInfo {

	private final Integer adviceID;
	private final String type;
	private final Integer aspectID;
	private final Integer fileID;
	private final int line;
	private final int lines;
	private Vector concreteAdvices = null;

	public AdviceInfo(NamedNodeMap attrList, Integer adviceID) {
		this.adviceID = adviceID;
		type = XmlAttributes.get(attrList, "type");
		aspectID = Integer.valueOf(XmlAttributes.getInt(attrList, "aspect", -1));
		fileID = Integer.valueOf(XmlAttributes.getInt(attrList, "file", -1));
		line = XmlAttributes.getInt(attrList, "line", 0);
		lines = XmlAttributes.getInt(attrList, "lines", 1);
	}

	public Integer getAdviceID() {
		return adviceID;
	}

	public String getType() {
		return type;
	}

	public Integer getAspectID() {
		return aspectID;
	}

	public Integer getFileID() {
		return fileID;
	}

	public int getLine() {
		return line;
	}

	public int getLines() {
		return lines;
	}

	public void addConcreteAdvices(AdviceInfo advInfo) {
		if (concreteAdvices == null)
			concreteAdvices = new Vector();
		// the caching maps may be built again from the same advices
		if (!concreteAdvices.contains(advInfo))
			concreteAdvices.add(advInfo);
	}

	/** @return the concrete advices, or null if there are none */
	public AdviceInfo[] getConcreteAdvices() {
		if (concreteAdvices == null)
			return null;
		return (AdviceInfo[]) concreteAdvices.toArray(new AdviceInfo[concreteAdvices.size()]);
	}

	public String toString() {
		return "type:" + type + ", aspect:" + aspectID + ", file:" + fileID + ", line:" + line + ", lines:" + lines;
	}
}
