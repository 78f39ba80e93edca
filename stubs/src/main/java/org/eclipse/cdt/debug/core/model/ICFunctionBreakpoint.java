/* Stand-in for the CDT debug core (org.eclipse.cdt.debug.core): called members only. */
package org.eclipse.cdt.debug.core.model;

/** A C breakpoint at the entry of the function its marker's FUNCTION_NAME attribute names. */
public interface ICFunctionBreakpoint extends ICLineBreakpoint {
	String FUNCTION_NAME = "org.eclipse.cdt.debug.core.function";
}
