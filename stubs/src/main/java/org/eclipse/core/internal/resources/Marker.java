/* Stand-in for the Eclipse workspace (org.eclipse.core.resources): a project is a directory;
 * markers, persistent properties and natures live in memory. */
package org.eclipse.core.internal.resources;

import java.util.HashMap;
import java.util.Map;

import org.eclipse.core.resources.IMarker;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.CoreException;

public class Marker implements IMarker {
	private final Workspace workspace;
	private final IResource resource;
	private final String type;
	private final long id;
	/**
	 * Attributes live on this handle, so a deleted marker keeps them; Eclipse keeps them in the
	 * workspace and throws CoreException when an attribute is set on a deleted marker.
	 */
	private final Map<String, Object> attributes = new HashMap<>();

	Marker(Workspace workspace, IResource resource, String type, long id) {
		this.workspace = workspace;
		this.resource = resource;
		this.type = type;
		this.id = id;
	}

	public long getId() {
		return id;
	}

	public String getType() {
		return type;
	}

	public IResource getResource() {
		return resource;
	}

	public boolean exists() {
		return workspace.markers.getOrDefault(resource.getFullPath(), java.util.List.of()).contains(this);
	}

	public void delete() throws CoreException {
		Resource.removeMarker(workspace, this);
	}

	public Object getAttribute(String name) {
		return attributes.get(name);
	}

	public int getAttribute(String name, int defaultValue) {
		Object value = attributes.get(name);
		return value instanceof Integer ? (Integer) value : defaultValue;
	}

	public String getAttribute(String name, String defaultValue) {
		Object value = attributes.get(name);
		return value instanceof String ? (String) value : defaultValue;
	}

	public boolean getAttribute(String name, boolean defaultValue) {
		Object value = attributes.get(name);
		return value instanceof Boolean ? (Boolean) value : defaultValue;
	}

	public void setAttribute(String name, int value) {
		attributes.put(name, value);
	}

	public void setAttribute(String name, Object value) {
		if (value == null)
			attributes.remove(name);
		else
			attributes.put(name, value);
	}

	public void setAttribute(String name, boolean value) {
		attributes.put(name, value);
	}
}
