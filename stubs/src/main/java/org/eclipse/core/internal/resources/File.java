/* Stand-in for the Eclipse workspace (org.eclipse.core.resources): a project is a directory;
 * markers, persistent properties and natures live in memory. */
package org.eclipse.core.internal.resources;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.IProgressMonitor;

public class File extends Resource implements IFile {
	File(Workspace workspace, IPath fullPath) {
		super(workspace, fullPath);
	}

	public int getType() {
		return FILE;
	}

	public InputStream getContents() throws CoreException {
		try {
			return new FileInputStream(file());
		} catch (IOException | NullPointerException e) {
			throw error("Cannot read " + fullPath, e);
		}
	}

	public String getCharset() throws CoreException {
		// The charset is fixed here; Eclipse derives it from file, project and workspace settings.
		return "UTF-8";
	}

	public void create(InputStream source, boolean force, IProgressMonitor monitor) throws CoreException {
		// With force this overwrites an existing file; Eclipse's create always fails on one.
		if (exists() && !force)
			throw error("File exists: " + fullPath, null);
		setContents(source, force, false, monitor);
	}

	public void setContents(InputStream source, boolean force, boolean keepHistory, IProgressMonitor monitor)
			throws CoreException {
		try {
			Files.createDirectories(file().toPath().getParent());
			Files.copy(source, file().toPath(), StandardCopyOption.REPLACE_EXISTING);
		} catch (IOException | NullPointerException e) {
			throw error("Cannot write " + fullPath, e);
		}
	}
}
