/*
 * Declares the change-chart-type custom action, exposing the target chart type expression.
 */
package jet.report.mode.common.cusAction;

import jet.report.mode.common.argExpression.AtomicParamArgExp;

public interface CusChangeChartTypeAction extends CustomAtomicAction {
	public AtomicParamArgExp getChartTypeToChange();
}
