package com.mirevo.dom.css;

import org.w3c.dom.css.CSSRule;
import org.w3c.dom.css.CSSRuleList;

/**
 * The report's rule list: rules are added as they are or merged with the rules of the same
 * selector.
 */
public interface JCSSRuleList extends CSSRuleList
{
	public CSSRuleList duplate();

	/**
	 * add keeps the rule apart; addAndMerge joins rules of the same selector.
	 */
	public void add(CSSRule rule);

	public void addAndMerge(CSSRule rule);

	public void delete(int index);
}
