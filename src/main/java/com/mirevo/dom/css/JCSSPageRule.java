package com.mirevo.dom.css;

import java.util.Hashtable;

import org.w3c.dom.css.CSSPageRule;
import org.w3c.dom.css.CSSRule;
import org.w3c.dom.css.CSSStyleSheet;

/**
 * The report's page rule and its declarations by property name.
 */
public interface JCSSPageRule extends CSSPageRule
{
	/**
	 * A copy with its own declaration block, sharing the parents.
	 */
	public CSSPageRule duplate();

	/**
	 * The JCSSProperty objects by their names.
	 */
	public Hashtable getDeclarations();

	/**
	 * Gives the rule a new sheet and parent rule.
	 */
	public void resetParent(CSSStyleSheet parent, CSSRule parentRule);
}
