/*
 * Declares the parameter for change-chart-type actions, holding the target chart type as an
 * argument expression.
 */
package jet.report.mode.common.cusAction;

import jet.report.mode.common.argExpression.AtomicParamArgExp;

public interface CusChangeChartTypeActionParam extends CustomActionParam {
	public AtomicParamArgExp getChartTypeToChange();
}
