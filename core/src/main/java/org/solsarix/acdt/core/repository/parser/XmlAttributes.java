package org.solsarix.acdt.core.repository.parser;

import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;

/**
 * Reads the attributes of a repository node.
 */
final class XmlAttributes {

	private XmlAttributes() {
	}

	/** @return the attribute's value, or "" if the node lacks it */
	static String get(NamedNodeMap attrList, String name) {
		Node node = attrList.getNamedItem(name);
		return node == null ? "" : node.getNodeValue();
	}

	/** @return the attribute's number, or defaultValue if the node lacks it */
	static int getInt(NamedNodeMap attrList, String name, int defaultValue) {
		String value = get(attrList, name).trim();
		return value.length() == 0 ? defaultValue : Integer.parseInt(value);
	}
}
