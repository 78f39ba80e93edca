package org.solsarix.acdt.core.elements;

import org.solsarix.acdt.core.ACElementState;

/**
 * An element of the crosscutting model that the Cross References view shows.
 */
public interface IACReference {
	public String getName();
	public ACElementState getACElementState();
}
