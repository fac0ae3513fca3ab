/*
 * Declares the convert-to custom action, giving a source expression and an int target type.
 */
package jet.report.mode.common.cusAction;

import jet.report.mode.common.argExpression.AtomicParamArgExp;

public interface CusConvertToAction extends CustomAtomicAction {
	/**
	 * The target type codes are 1 and 2, so zero matches neither.
	 */
	public static final int CONVERTTO_CT = 1;
	
	public static final int CONVERTTO_CHART = 2;
	
	public AtomicParamArgExp getConvertFrom();
	
	public int getConvertToType();
}
