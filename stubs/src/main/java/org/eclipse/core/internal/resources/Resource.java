/* Stand-in for the Eclipse workspace (org.eclipse.core.resources): a project is a directory;
 * markers, persistent properties and natures live in memory. */
package org.eclipse.core.internal.resources;

import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.stream.Stream;

import org.eclipse.core.resources.IContainer;
import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IFolder;
import org.eclipse.core.resources.IMarker;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IProjectDescription;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.IResourceProxy;
import org.eclipse.core.resources.IResourceProxyVisitor;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Path;
import org.eclipse.core.runtime.QualifiedName;
import org.eclipse.core.runtime.Status;

/** A handle on a workspace path; equal handles share markers and properties. */
public abstract class Resource implements IResource {
	protected final Workspace workspace;
	protected final IPath fullPath;

	protected Resource(Workspace workspace, IPath fullPath) {
		this.workspace = workspace;
		this.fullPath = fullPath.makeAbsolute();
	}

	public String getName() {
		return fullPath.segmentCount() == 0 ? "" : fullPath.lastSegment();
	}

	public String getFileExtension() {
		return fullPath.getFileExtension();
	}

	public IPath getFullPath() {
		return fullPath;
	}

	public IPath getProjectRelativePath() {
		return fullPath.removeFirstSegments(1);
	}

	public IProject getProject() {
		return new Project(workspace, fullPath.uptoSegment(1));
	}

	/**
	 * The root has no location here, nor does a project with no stored description; Eclipse gives
	 * the root the workspace location and such a project a default one.
	 */
	public IPath getLocation() {
		if (fullPath.segmentCount() == 0)
			return null;
		IProjectDescription desc = workspace.projects.get(fullPath.segment(0));
		return desc == null ? null : desc.getLocation().append(fullPath.removeFirstSegments(1));
	}

	protected java.io.File file() {
		IPath location = getLocation();
		return location == null ? null : location.toFile();
	}

	/**
	 * So the root never exists here, though in Eclipse it always does.
	 */
	public boolean exists() {
		java.io.File f = file();
		return f != null && (getType() == FILE ? f.isFile() : f.isDirectory());
	}

	static CoreException error(String message, Throwable cause) {
		return new CoreException(new Status(IStatus.ERROR, "org.eclipse.core.resources", message, cause));
	}

	public void delete(boolean force, IProgressMonitor monitor) throws CoreException {
		java.io.File f = file();
		if (f == null || !f.exists())
			return;
		try (Stream<java.nio.file.Path> walk = Files.walk(f.toPath())) {
			for (java.nio.file.Path p : (Iterable<java.nio.file.Path>) walk.sorted(Comparator.reverseOrder())::iterator)
				Files.delete(p);
		} catch (IOException e) {
			throw error("Cannot delete " + fullPath, e);
		}
		workspace.markers.keySet().removeIf(fullPath::isPrefixOf);
		workspace.properties.keySet().removeIf(fullPath::isPrefixOf);
	}

	public void accept(IResourceProxyVisitor visitor, int memberFlags) throws CoreException {
		final Resource self = this;
		IResourceProxy proxy = new IResourceProxy() {
			public int getType() {
				return self.getType();
			}

			public String getName() {
				return self.getName();
			}

			public IResource requestResource() {
				return self;
			}
		};
		if (!visitor.visit(proxy) || !(this instanceof IContainer))
			return;
		java.io.File[] children = file() == null ? null : file().listFiles();
		if (children == null)
			return;
		Arrays.sort(children);
		for (java.io.File child : children)
			((Resource) ((IContainer) this).findMember(child.getName())).accept(visitor, memberFlags);
	}

	public IMarker createMarker(String type) throws CoreException {
		Marker marker = new Marker(workspace, this, type, workspace.newMarkerId());
		workspace.markersOf(fullPath).add(marker);
		return marker;
	}

	/**
	 * includeSubtypes is ignored, so only the exact type matches, whereas Eclipse with true also
	 * finds markers of subtypes.
	 */
	public IMarker[] findMarkers(String type, boolean includeSubtypes, int depth) throws CoreException {
		List<IMarker> found = new ArrayList<>();
		for (Map.Entry<IPath, List<Marker>> e : workspace.markers.entrySet()) {
			int below = e.getKey().segmentCount() - fullPath.segmentCount();
			if (!fullPath.isPrefixOf(e.getKey()) || (depth != DEPTH_INFINITE && below > depth))
				continue;
			for (Marker m : e.getValue())
				if (type == null || type.equals(m.getType()))
					found.add(m);
		}
		return found.toArray(new IMarker[found.size()]);
	}

	public void deleteMarkers(String type, boolean includeSubtypes, int depth) throws CoreException {
		for (IMarker m : findMarkers(type, includeSubtypes, depth))
			m.delete();
	}

	/**
	 * Neither property method checks that the resource exists, unlike Eclipse, which throws for a
	 * missing resource.
	 */
	public String getPersistentProperty(QualifiedName key) throws CoreException {
		Map<QualifiedName, String> props = workspace.properties.get(fullPath);
		return props == null ? null : props.get(key);
	}

	public void setPersistentProperty(QualifiedName key, String value) throws CoreException {
		Map<QualifiedName, String> props = workspace.properties.computeIfAbsent(fullPath, p -> new HashMap<>());
		if (value == null)
			props.remove(key);
		else
			props.put(key, value);
	}

	/** Container members are looked up on disk: a directory is a folder, anything else a file. */
	public IResource findMember(String path) {
		return findMember(new Path(path));
	}

	public IResource findMember(IPath path) {
		IPath child = fullPath.append(path);
		// A one-segment path gives a project handle even if no such project exists, whereas
		// Eclipse's findMember returns null for any missing member.
		if (child.segmentCount() == 1)
			return new Project(workspace, child);
		Resource member = new Folder(workspace, child);
		java.io.File f = member.file();
		if (f == null || !f.exists())
			return null;
		return f.isDirectory() ? member : new File(workspace, child);
	}

	public IFile getFile(IPath path) {
		return new File(workspace, fullPath.append(path));
	}

	public IFolder getFolder(IPath path) {
		return new Folder(workspace, fullPath.append(path));
	}

	public boolean equals(Object o) {
		return o != null && o.getClass() == getClass() && ((Resource) o).fullPath.equals(fullPath);
	}

	public int hashCode() {
		return fullPath.hashCode();
	}

	public String toString() {
		return getClass().getSimpleName() + " " + fullPath;
	}

	static void removeMarker(Workspace workspace, Marker marker) {
		for (Iterator<List<Marker>> it = workspace.markers.values().iterator(); it.hasNext();)
			it.next().remove(marker);
	}
}
