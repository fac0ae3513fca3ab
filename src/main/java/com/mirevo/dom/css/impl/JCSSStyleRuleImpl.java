/*
 * Holds a style rule: its selector list and a declaration block whose parent rule is this object.
 * Selector and rule text are changed by reparsing through JCSSDOMParser; both setters first call
 * checkWritable, so a rule whose parent sheet is read-only cannot be changed this way.
 * getDeclarations exposes the block's own table, and duplate copies selectors and block so the
 * copy can be changed apart.
 */
package com.mirevo.dom.css.impl;

import com.mirevo.css.sac.MirevoSelectorList;
import com.mirevo.css.sac.impl.parser.JCSSDOMParser;
import com.mirevo.dom.css.JCSSStyleRule;
import com.mirevo.dom.css.JCSSStyleSheet;

import java.io.StringReader;
import java.util.Hashtable;

import org.w3c.css.sac.InputSource;
import org.w3c.css.sac.SelectorList;
import org.w3c.dom.DOMException;
import org.w3c.dom.css.CSSRule;
import org.w3c.dom.css.CSSStyleDeclaration;
import org.w3c.dom.css.CSSStyleRule;
import org.w3c.dom.css.CSSStyleSheet;

/**
 * A style rule: its selectors and its declaration block.
 */
public class JCSSStyleRuleImpl implements JCSSStyleRule
{
	private CSSStyleSheet parentStyleSheet;
	private CSSRule parentRule;
	private SelectorList selectors;
	private JCSSStyleDeclarationImpl style;

	public JCSSStyleRuleImpl(CSSStyleSheet parentStyleSheet, CSSRule parentRule, SelectorList selectors)
	{
		this.parentStyleSheet = JLitConvertKit.cvStyleSheet(parentStyleSheet);
		this.parentRule = JLitConvertKit.cvCSSRule(parentRule);
		// May be null; getSelectorText then returns an empty string.
		this.selectors = selectors;
		this.style = new JCSSStyleDeclarationImpl(this);
	}

	public short getType()
	{
		return CSSRule.STYLE_RULE;
	}

	public String getSelectorText()
	{
		return selectors == null ? "" : selectors.toString();
	}

	public void setSelectorText(String selectorText) throws DOMException
	{
		// Checked before parsing, so a read-only sheet rejects even text that would not parse.
		checkWritable();
		try
		{
			selectors = JCSSDOMParser.newInstance().parseSelectors(new InputSource(new StringReader(selectorText)));
		}
		catch (Exception e)
		{
			// A parse failure leaves the old selectors in place.
			throw new JDOMException(DOMException.SYNTAX_ERR, 0, e.getMessage());
		}
	}

	public String getCssText()
	{
		return getSelectorText() + " " + style.getCssText();
	}

	/**
	 * Takes the selectors and declarations of the rule text given.
	 */
	public void setCssText(String cssText) throws DOMException
	{
		checkWritable();
		CSSRule rule;
		try
		{
			rule = JCSSDOMParser.newInstance().parseRule(new InputSource(new StringReader(cssText)));
		}
		catch (Exception e)
		{
			throw new JDOMException(DOMException.SYNTAX_ERR, 0, e.getMessage());
		}
		if (!(rule instanceof JCSSStyleRuleImpl))
			throw new JDOMException(DOMException.INVALID_MODIFICATION_ERR, 0, cssText);
		// The parsed rule only carries the result: its selectors and block move here, and the
		// block's parent rule is reset to this.
		selectors = ((JCSSStyleRuleImpl)rule).selectors;
		style = ((JCSSStyleRuleImpl)rule).style;
		style.setParentRule(this);
	}

	private void checkWritable()
	{
		// Only a parent that is a JCSSStyleSheet can forbid changes; a null parent or another
		// sheet type lets them through.
		if (parentStyleSheet instanceof JCSSStyleSheet && ((JCSSStyleSheet)parentStyleSheet).isReadOnly())
			throw new JDOMException(DOMException.NO_MODIFICATION_ALLOWED_ERR, 2);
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

	public SelectorList getSelectors()
	{
		return selectors;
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

	/**
	 * A copy with its own selector list and declarations, sharing the parents.
	 */
	public CSSStyleRule duplate()
	{
		// A MirevoSelectorList is copied; any other selector list is shared with the copy.
		SelectorList s = selectors instanceof MirevoSelectorList ? ((MirevoSelectorList)selectors).duplate() : selectors;
		JCSSStyleRuleImpl copy = new JCSSStyleRuleImpl(parentStyleSheet, parentRule, s);
		copy.style = (JCSSStyleDeclarationImpl)style.duplate();
		// The copied block would otherwise still name this rule as its parent.
		copy.style.setParentRule(copy);
		return copy;
	}

	public String toString()
	{
		return getCssText();
	}
}
