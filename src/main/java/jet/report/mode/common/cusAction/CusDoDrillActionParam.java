/*
 * Declares the parameter for drill actions, with the same hierarchy, dimension and flag members as
 * CusDoDrillAction.
 */
package jet.report.mode.common.cusAction;

import jet.report.mode.common.argExpression.AtomicParamArgExp;

public interface CusDoDrillActionParam extends CustomActionParam {
	public boolean isUseHierarchyName();
	
	public AtomicParamArgExp getHierarchyName();
	
	public AtomicParamArgExp getDrillToDimensionName();
	
	public boolean isByRuntimeValue();
}
