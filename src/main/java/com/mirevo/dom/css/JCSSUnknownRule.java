package com.mirevo.dom.css;

import org.w3c.dom.css.CSSUnknownRule;
import org.w3c.dom.css.CSSRule;
import org.w3c.dom.css.CSSStyleSheet;

/**
 * The report's CSSUnknownRule: it can be copied and moved to another sheet.
 */
public interface JCSSUnknownRule extends CSSUnknownRule
{
	/**
	 * A copy with the same parents.
	 */
	public CSSUnknownRule duplate();

	/**
	 * Gives the rule a new sheet and parent rule.
	 */
	public void resetParent(CSSStyleSheet parent, CSSRule parentRule);
}
