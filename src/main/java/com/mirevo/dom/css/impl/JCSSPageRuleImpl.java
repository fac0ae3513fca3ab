/*
 * Holds an @page rule: an optional page selector and a declaration block whose parent rule is this
 * object. setCssText reparses a whole rule and takes over the parsed rule's selector and block,
 * re-pointing the block at this rule; duplate does the same re-pointing for its copied block.
 */
package com.mirevo.dom.css.impl;

import com.mirevo.dom.css.JCSSPageRule;

import java.util.Hashtable;

import org.w3c.dom.DOMException;
import org.w3c.dom.css.CSSPageRule;
import org.w3c.dom.css.CSSRule;
import org.w3c.dom.css.CSSStyleDeclaration;
import org.w3c.dom.css.CSSStyleSheet;

/**
 * A page rule: the page's name or pseudo page, and its declaration block.
 */
public class JCSSPageRuleImpl implements JCSSPageRule
{
	private CSSStyleSheet parentStyleSheet;
	private CSSRule parentRule;
	private String selectorText;
	private JCSSStyleDeclarationImpl style;

	public JCSSPageRuleImpl(CSSStyleSheet parentStyleSheet, CSSRule parentRule, String selectorText)
	{
		this.parentStyleSheet = JLitConvertKit.cvStyleSheet(parentStyleSheet);
		this.parentRule = JLitConvertKit.cvCSSRule(parentRule);
		// Null becomes empty so getCssText can test the length; this text is kept untrimmed,
		// unlike in setSelectorText.
		this.selectorText = selectorText == null ? "" : selectorText;
		this.style = new JCSSStyleDeclarationImpl(this);
	}

	public short getType()
	{
		return CSSRule.PAGE_RULE;
	}

	public String getSelectorText()
	{
		return selectorText;
	}

	public void setSelectorText(String selectorText) throws DOMException
	{
		this.selectorText = selectorText == null ? "" : selectorText.trim();
	}

	public String getCssText()
	{
		// For selector ":first" this gives "@page :first " and the block text; for an empty
		// selector "@page " and the block text.
		return "@page" + (selectorText.length() > 0 ? " " + selectorText : "") + " " + style.getCssText();
	}

	/**
	 * Takes the page and declarations of the rule text given.
	 */
	public void setCssText(String cssText) throws DOMException
	{
		CSSRule rule;
		try
		{
			rule = com.mirevo.css.sac.impl.parser.JCSSDOMParser.newInstance().parseRule(
				new org.w3c.css.sac.InputSource(new java.io.StringReader(cssText)));
		}
		catch (Exception e)
		{
			throw new JDOMException(DOMException.SYNTAX_ERR, 0, e.getMessage());
		}
		// Text that parses to another kind of rule is rejected with INVALID_MODIFICATION_ERR and
		// leaves this rule unchanged.
		if (!(rule instanceof JCSSPageRuleImpl))
			throw new JDOMException(DOMException.INVALID_MODIFICATION_ERR, 0, cssText);
		selectorText = ((JCSSPageRuleImpl)rule).selectorText;
		style = ((JCSSPageRuleImpl)rule).style;
		// Without this the block would still name the parsed, discarded rule as its parent.
		style.setParentRule(this);
	}

	public CSSStyleSheet getParentStyleSheet()
	{
		return parentStyleSheet;
	}

	public CSSRule getParentRule()
	{
		return parentRule;
	}

	public CSSStyleDeclaration getStyle()
	{
		return style;
	}

	public Hashtable getDeclarations()
	{
		return style.getElements();
	}

	public void resetParent(CSSStyleSheet parent, CSSRule parentRule)
	{
		this.parentStyleSheet = JLitConvertKit.cvStyleSheet(parent);
		this.parentRule = JLitConvertKit.cvCSSRule(parentRule);
	}

	public CSSPageRule duplate()
	{
		JCSSPageRuleImpl copy = new JCSSPageRuleImpl(parentStyleSheet, parentRule, selectorText);
		copy.style = (JCSSStyleDeclarationImpl)style.duplate();
		// Likewise the copied block must point at the copy, not at this rule.
		copy.style.setParentRule(copy);
		return copy;
	}

	public String toString()
	{
		return getCssText();
	}
}
