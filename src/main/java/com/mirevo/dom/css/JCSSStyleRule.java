package com.mirevo.dom.css;

import java.util.Hashtable;

import org.w3c.css.sac.SelectorList;
import org.w3c.dom.css.CSSRule;
import org.w3c.dom.css.CSSStyleRule;
import org.w3c.dom.css.CSSStyleSheet;

/**
 * The report's style rule: its selectors and its declarations by property name.
 */
public interface JCSSStyleRule extends CSSStyleRule
{
	/**
	 * A copy with its own declarations, sharing the parents.
	 */
	public CSSStyleRule duplate();

	/**
	 * The parsed selectors, which getSelectorText prints and setSelectorText replaces.
	 */
	public SelectorList getSelectors();

	/**
	 * The JCSSProperty objects by their names.
	 */
	public Hashtable getDeclarations();

	/**
	 * Gives the rule a new sheet and parent rule.
	 */
	public void resetParent(CSSStyleSheet parent, CSSRule parentRule);
}
