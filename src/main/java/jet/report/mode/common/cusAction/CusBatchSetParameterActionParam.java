/*
 * Declares a parameter for batch set-parameter actions: a name expression and a value expression.
 */
package jet.report.mode.common.cusAction;

import jet.report.mode.common.argExpression.AtomicParamArgExp;

public interface CusBatchSetParameterActionParam extends CustomActionParam {
	public AtomicParamArgExp getParameterName();
	
	public AtomicParamArgExp getParameterValue();
}
