package com.mirevo.dom.css;

import org.w3c.dom.css.CSSMediaRule;
import org.w3c.dom.css.CSSRule;
import org.w3c.dom.css.CSSStyleSheet;

/**
 * The report's CSSMediaRule: it can be copied and moved to another sheet.
 */
public interface JCSSMediaRule extends CSSMediaRule
{
	/**
	 * A copy with the same parents.
	 */
	public CSSMediaRule duplate();

	/**
	 * Gives the rule a new sheet and parent rule.
	 */
	public void resetParent(CSSStyleSheet parent, CSSRule parentRule);
}
