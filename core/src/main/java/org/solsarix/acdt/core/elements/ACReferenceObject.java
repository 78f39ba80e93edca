package org.solsarix.acdt.core.elements;

import org.solsarix.acdt.core.ACElementState;
import org.eclipse.core.resources.IMarker;

/**
 * An element of the crosscutting model with a name, a comparison state and, where the
 * element stands in a source, the marker there.
 */
public class ACReferenceObject implements IACReference {

	private final String name;
	private final IMarker marker;
	private ACElementState state = new ACElementState(0);

	public ACReferenceObject(String name, IMarker marker) {
		this.name = name;
		this.marker = marker;
	}

	public String getName() {
		return name;
	}

	/** @return the element's marker, or null if it has none */
	public IMarker getMarker() {
		return marker;
	}

	public ACElementState getACElementState() {
		return state;
	}

	public void setACElementState(ACElementState state) {
		this.state = state;
	}

	public String toString() {
		return name;
	}
}
