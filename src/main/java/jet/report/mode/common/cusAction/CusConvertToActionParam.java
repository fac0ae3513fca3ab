/*
 * Declares the parameter for convert-to actions: a source expression and an int target type.
 */
package jet.report.mode.common.cusAction;

import jet.report.mode.common.argExpression.AtomicParamArgExp;

public interface CusConvertToActionParam extends CustomActionParam {
	public AtomicParamArgExp getConvertFrom();
	
	public int getConverToType();
}
