package org.solsarix.acdt.core;

/**
 * The comparison state of an element of the AC model:
 * 0 not changed, 1 changed, 2 added, 3 removed.
 */
public class ACElementState {

	private final int state;

	public ACElementState(int state) {
		this.state = state;
	}

	public boolean isNotChanged() {
		return state == 0;
	}

	public boolean isChanged() {
		return state == 1;
	}

	public boolean isAdded() {
		return state == 2;
	}

	public boolean isRemoved() {
		return state == 3;
	}
}
