package com.mirevo.dom.css;

import org.w3c.dom.css.CSSFontFaceRule;
import org.w3c.dom.css.CSSRule;
import org.w3c.dom.css.CSSStyleDeclaration;
import org.w3c.dom.css.CSSStyleSheet;

/**
 * The report's CSSFontFaceRule: it can be copied and moved to another sheet.
 */
public interface JCSSFontFaceRule extends CSSFontFaceRule
{
	/**
	 * A copy with the same parents.
	 */
	public CSSFontFaceRule duplate();

	/**
	 * Replaces the rule's whole declaration block.
	 */
	public void setStyle(CSSStyleDeclaration style);

	/**
	 * Gives the rule a new sheet and parent rule.
	 */
	public void resetParent(CSSStyleSheet parent, CSSRule parentRule);
}
