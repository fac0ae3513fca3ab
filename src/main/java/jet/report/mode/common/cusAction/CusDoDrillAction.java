/*
 * Declares the drill custom action: hierarchy and dimension name expressions, plus flags for using
 * the hierarchy name and runtime values.
 */
package jet.report.mode.common.cusAction;

import jet.report.mode.common.argExpression.AtomicParamArgExp;

public interface CusDoDrillAction extends CustomAtomicAction {
	public boolean isUseHierarchyName();
	
	public AtomicParamArgExp getHierarchyName();
	
	public AtomicParamArgExp getDrillToDimensionName();
	
	public boolean isByRuntimeValue();
}
