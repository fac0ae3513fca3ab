package com.mirevo.dom.css;

import org.w3c.dom.css.CSSCharsetRule;
import org.w3c.dom.css.CSSRule;
import org.w3c.dom.css.CSSStyleSheet;

/**
 * The report's CSSCharsetRule: it can be copied and moved to another sheet.
 */
public interface JCSSCharsetRule extends CSSCharsetRule
{
	/**
	 * A copy with the same parents.
	 */
	public CSSCharsetRule duplate();

	/**
	 * Gives the rule a new sheet and parent rule.
	 */
	public void resetParent(CSSStyleSheet parent, CSSRule parentRule);
}
