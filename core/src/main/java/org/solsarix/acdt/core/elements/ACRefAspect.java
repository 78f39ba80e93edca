package org.solsarix.acdt.core.elements;

/**
 * An aspect; its name is the aspect's name.
 */
public class ACRefAspect extends ACReferenceParent {

	public ACRefAspect(String aspectName) {
		super(aspectName);
	}
}
