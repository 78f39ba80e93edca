package org.solsarix.acdt.core.elements;

/**
 * A translation unit: its location and its file name.
 */
public class ACRefTUnit extends ACReferenceParent {

	private final String location;

	public ACRefTUnit(String location, String name) {
		super(name);
		this.location = location;
	}

	public String getLocation() {
		return location;
	}
}
