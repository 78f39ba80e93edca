package org.solsarix.acdt.core.repository.parser;

import org.eclipse.core.resources.IProject;
import org.w3c.dom.NamedNodeMap;

/**
 * A source file of the repository. Its name is relative to the project and starts
 * with "/", e.g. "/src/main.cc".
 */
public class FileInfo {

	private final Integer fileID;
	private final String filename;

	public FileInfo(NamedNodeMap attrList, Integer fileID, IProject project) {
		this.fileID = fileID;
		String name = XmlAttributes.get(attrList, "name").replace('\\', '/');
		// an absolute name inside the project is made relative to it
		String location = project.getLocation() == null ? null : project.getLocation().toString();
		if (location != null && name.startsWith(location + "/"))
			name = name.substring(location.length());
		filename = name.startsWith("/") ? name : "/" + name;
	}

	public Integer getFileID() {
		return fileID;
	}

	public String getFilename() {
		return filename;
	}

	public String toString() {
		return "name:" + filename;
	}
}
