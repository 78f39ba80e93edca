package org.solsarix.acdt.core;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.Vector;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.CoreException;

/**
 * Helpers shared by the SolsaRix++ plug-ins.
 */
public class ACUtilities {

	/** Id of the nature that marks a project as an AC++ project */
	public static final String ACPP_NATURE_ID = ACDTCorePlugin.PLUGIN_ID + ".acppnature";

	/**
	 * @return true if the project is open and has the AC++ nature
	 */
	public static boolean hasACppNature(IProject project) throws CoreException {
		return project.isOpen() && project.hasNature(ACPP_NATURE_ID);
	}

	/**
	 * Returns the project's file of the given name, created empty if it does not exist.
	 */
	public static IFile createFile(IProject project, String name) throws CoreException {
		IFile file = project.getFile(name);
		if (!file.exists())
			file.create(new ByteArrayInputStream(new byte[0]), true, null);
		return file;
	}

	/**
	 * @return the lines of the file, or null if it cannot be read
	 */
	public static Vector readFilePerLines(String fileName) {
		Vector lines = new Vector();
		try (BufferedReader reader = new BufferedReader(new FileReader(fileName))) {
			for (String line = reader.readLine(); line != null; line = reader.readLine())
				lines.add(line);
		} catch (IOException e) {
			return null;
		}
		return lines;
	}

	/**
	 * Writes each element of lines as one line into the file.
	 */
	public static void writeFilePerLines(String fileName, Vector lines) throws IOException {
		try (PrintWriter writer = new PrintWriter(new FileWriter(fileName))) {
			for (Object line : lines)
				writer.println(line);
		}
	}
}
