package org.solsarix.acdt.core.elements;

import org.solsarix.acdt.core.repository.parser.AdviceInfo;
import org.eclipse.core.resources.IMarker;

/**
 * An advice, named by its type and line, after a prefix such as "Trace: ".
 */
public class ACRefAdvice extends ACReferenceParent {

	private final AdviceInfo advInfo;

	public ACRefAdvice(String prefix, AdviceInfo advInfo, IMarker marker) {
		super(prefix + advInfo.getType() + " advice (line " + advInfo.getLine() + ")", marker);
		this.advInfo = advInfo;
	}

	public AdviceInfo getAdviceInfo() {
		return advInfo;
	}
}
