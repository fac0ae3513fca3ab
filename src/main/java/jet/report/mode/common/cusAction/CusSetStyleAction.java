/*
 * Declares the set-style custom action, exposing the style to apply as an expression.
 */
package jet.report.mode.common.cusAction;

import jet.report.mode.common.argExpression.AtomicParamArgExp;

public interface CusSetStyleAction extends CustomAtomicAction {
	public AtomicParamArgExp getStytleToSet();
}
