/*
 * Declares the parameter for go-to-page actions, holding the target page expression.
 */
package jet.report.mode.common.cusAction;

import jet.report.mode.common.argExpression.AtomicParamArgExp;

public interface CusGotoPageActionParam extends CustomActionParam {
	public AtomicParamArgExp getGotoPage();
}
