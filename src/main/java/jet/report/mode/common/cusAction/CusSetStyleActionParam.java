/*
 * Declares the parameter for set-style actions, holding the style expression.
 */
package jet.report.mode.common.cusAction;

import jet.report.mode.common.argExpression.AtomicParamArgExp;

public interface CusSetStyleActionParam extends CustomActionParam {
	public AtomicParamArgExp getStytleToSet();
}
