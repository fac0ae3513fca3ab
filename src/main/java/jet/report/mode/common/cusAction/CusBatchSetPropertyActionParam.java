/*
 * Declares a parameter for batch set-property actions: a category string, name and value
 * expressions, and whether to use the input value.
 */
package jet.report.mode.common.cusAction;

import jet.report.mode.common.argExpression.AtomicParamArgExp;

public interface CusBatchSetPropertyActionParam extends CustomActionParam {
	public String getPropertyCategory();
	
	public AtomicParamArgExp getPropertyName();
	
	public AtomicParamArgExp getPropertyValue();
	
	public boolean isUseInputValue();
}
