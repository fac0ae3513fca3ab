/*
 * Declares the go-to-page custom action, which exposes the target page as an expression.
 */
package jet.report.mode.common.cusAction;

import jet.report.mode.common.argExpression.AtomicParamArgExp;

public interface CusGotoPageAction extends CustomAtomicAction {
	/**
	 * The four page codes run 1 to 4, so zero names no page.
	 */
	public static final int PREVIOUS_PAGE = 1;
	
	public static final int NEXT_PAGE = 2;
	
	public static final int FIRST_PAGE = 3;
	
	public static final int LAST_PAGE = 4;
	
	public AtomicParamArgExp getGotoPage();
}
