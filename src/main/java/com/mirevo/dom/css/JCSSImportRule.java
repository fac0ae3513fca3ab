package com.mirevo.dom.css;

import org.w3c.dom.css.CSSImportRule;
import org.w3c.dom.css.CSSRule;
import org.w3c.dom.css.CSSStyleSheet;

/**
 * The report's CSSImportRule: it can be copied and moved to another sheet.
 */
public interface JCSSImportRule extends CSSImportRule
{
	/**
	 * A copy with the same parents.
	 */
	public CSSImportRule duplate();

	/**
	 * Gives the rule a new sheet and parent rule.
	 */
	public void resetParent(CSSStyleSheet parent, CSSRule parentRule);
}
