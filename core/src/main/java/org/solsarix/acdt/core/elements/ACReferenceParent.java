package org.solsarix.acdt.core.elements;

import java.util.Vector;

import org.eclipse.core.resources.IMarker;

/**
 * An element of the crosscutting model that holds other elements.
 */
public class ACReferenceParent extends ACReferenceObject {

	/** The model of a file without crosscutting information */
	public static final ACReferenceParent EMPTY_ROOT = new ACReferenceParent("Root");

	private final Vector children = new Vector();

	public ACReferenceParent(String name) {
		this(name, null);
	}

	protected ACReferenceParent(String name, IMarker marker) {
		super(name, marker);
	}

	public void addChild(IACReference child) {
		children.add(child);
	}

	public IACReference[] getChildren() {
		return (IACReference[]) children.toArray(new IACReference[children.size()]);
	}
}
