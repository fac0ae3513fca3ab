/*
 * Declares a sort parameter, holding name and value expressions, with ASC as 1 and DESC as 2 for
 * sort direction.
 */
package jet.report.mode.common.cusAction;

import jet.report.mode.common.argExpression.AtomicParamArgExp;

public interface CusDoSortActionParam extends CustomActionParam {
	public static final int ASC = 1;
	
	public static final int DESC = 2;
	
	public AtomicParamArgExp getParamName();
	
	public AtomicParamArgExp getParamValue();

}
