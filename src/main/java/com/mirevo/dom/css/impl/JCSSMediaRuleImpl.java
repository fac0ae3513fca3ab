/*
 * Holds an @media rule: its media list and a list of nested rules, printed one per line between
 * braces. The text of the whole rule cannot be set; nested rules are added through insertRule,
 * which parses rule text, and removed through deleteRule, both working on the same list that
 * getCssRules hands out.
 */
package com.mirevo.dom.css.impl;

import com.mirevo.css.sac.impl.parser.JCSSDOMParser;
import com.mirevo.dom.css.JCSSMediaRule;

import java.io.StringReader;

import org.w3c.css.sac.InputSource;
import org.w3c.dom.DOMException;
import org.w3c.dom.css.CSSMediaRule;
import org.w3c.dom.css.CSSRule;
import org.w3c.dom.css.CSSRuleList;
import org.w3c.dom.css.CSSStyleSheet;
import org.w3c.dom.stylesheets.MediaList;

/**
 * A media rule: the media and the rules that apply to them.
 */
public class JCSSMediaRuleImpl implements JCSSMediaRule
{
	private CSSStyleSheet parentStyleSheet;
	private CSSRule parentRule;
	private JMediaListImpl media;
	/**
	 * Starts empty; duplate swaps in a copy after construction.
	 */
	private JCSSRuleListImpl rules = new JCSSRuleListImpl();

	public JCSSMediaRuleImpl(CSSStyleSheet parentStyleSheet, CSSRule parentRule, JMediaListImpl media)
	{
		this.parentStyleSheet = JLitConvertKit.cvStyleSheet(parentStyleSheet);
		this.parentRule = JLitConvertKit.cvCSSRule(parentRule);
		this.media = media == null ? new JMediaListImpl() : media;
	}

	public short getType()
	{
		return CSSRule.MEDIA_RULE;
	}

	public String getCssText()
	{
		StringBuffer sb = new StringBuffer("@media ").append(media.getMediaText()).append(" {");
		for (int i = 0; i < rules.getLength(); i++)
			sb.append("\r\n").append(rules.item(i).getCssText());
		// For media print and one rule "p { ... }" the text is "@media print {", a CRLF, the rule,
		// a CRLF and "}".
		return sb.append("\r\n}").toString();
	}

	public void setCssText(String cssText) throws DOMException
	{
		throw new JDOMException(DOMException.NO_MODIFICATION_ALLOWED_ERR, 0, cssText);
	}

	public CSSStyleSheet getParentStyleSheet()
	{
		return parentStyleSheet;
	}

	public CSSRule getParentRule()
	{
		return parentRule;
	}

	public MediaList getMedia()
	{
		return media;
	}

	public CSSRuleList getCssRules()
	{
		return rules;
	}

	public int insertRule(String rule, int index) throws DOMException
	{
		try
		{
			// Whatever fails here, the parse or the insert, is reported as a SYNTAX_ERR carrying
			// the original message.
			CSSRule r = JCSSDOMParser.newInstance().parseRule(new InputSource(new StringReader(rule)));
			rules.insert(r, index);
			return index;
		}
		catch (Exception e)
		{
			throw new JDOMException(DOMException.SYNTAX_ERR, 0, e.getMessage());
		}
	}

	public void deleteRule(int index) throws DOMException
	{
		rules.delete(index);
	}

	public void resetParent(CSSStyleSheet parent, CSSRule parentRule)
	{
		this.parentStyleSheet = JLitConvertKit.cvStyleSheet(parent);
		this.parentRule = JLitConvertKit.cvCSSRule(parentRule);
	}

	public CSSMediaRule duplate()
	{
		// The media list and the rule list are both duplated, so changing the copy leaves this
		// rule's lists untouched; the parents are shared.
		JCSSMediaRuleImpl copy = new JCSSMediaRuleImpl(parentStyleSheet, parentRule, media.duplate());
		copy.rules = (JCSSRuleListImpl)rules.duplate();
		return copy;
	}

	public String toString()
	{
		return getCssText();
	}
}
