/*
 * Holds one aspect read from a repository node: the id comes from the caller, and the name and
 * file id come from the node's attributes.
 */
package org.solsarix.acdt.core.repository.parser;

import org.w3c.dom.NamedNodeMap;

/**
 * An aspect of the repository: its name and file.
 */
public class AspectInfo {

	private final Integer aspectID;
	private final String aspectName;
	private final Integer fileID;

	public AspectInfo(NamedNodeMap attrList, Integer aspectID) {
		this.aspectID = aspectID;
		aspectName = XmlAttributes.get(attrList, "name");
		// A node without a file attribute gives -1.
		fileID = Integer.valueOf(XmlAttributes.getInt(attrList, "file", -1));
	}

	public Integer getAspectID() {
		return aspectID;
	}

	public String getAspectName() {
		return aspectName;
	}

	public Integer getFileID() {
		return fileID;
	}

	public String toString() {
		return "name:" + aspectName + ", file:" + fileID;
	}
}
