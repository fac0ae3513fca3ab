/*
 * Holds a sheet's rules in a JCSSRuleListImpl and keeps each added rule's parent pointing at this
 * sheet through reparent. insertRule parses rule text and deleteRule removes by index, both
 * refused while the sheet is read-only; addRule and mergeIngorePRI merge already built rules with
 * those of the same selector. duplate builds a writable copy whose rules are copies pointing at
 * it.
 */
package com.mirevo.dom.css.impl;

import com.mirevo.css.sac.impl.parser.JCSSDOMParser;
import com.mirevo.dom.css.JCSSStyleSheet;

import java.io.StringReader;

import org.w3c.css.sac.InputSource;
import org.w3c.dom.DOMException;
import org.w3c.dom.Node;
import org.w3c.dom.css.CSSRule;
import org.w3c.dom.css.CSSRuleList;
import org.w3c.dom.css.CSSStyleRule;
import org.w3c.dom.css.CSSStyleSheet;
import org.w3c.dom.stylesheets.MediaList;
import org.w3c.dom.stylesheets.StyleSheet;

/**
 * A style sheet: its rules, and whether they may be changed.
 */
public class JCSSStyleSheetImpl implements JCSSStyleSheet
{
	private JCSSRuleListImpl rules = new JCSSRuleListImpl();
	/**
	 * Read by insertRule, deleteRule and the checkWritable of this sheet's style rules.
	 */
	private boolean readOnly;
	private boolean disabled;
	private String href;
	private String title;
	private JMediaListImpl media = new JMediaListImpl();
	private Node ownerNode;
	private StyleSheet parentStyleSheet;
	private CSSRule ownerRule;

	public String getType()
	{
		return "text/css";
	}

	public boolean getDisabled()
	{
		return disabled;
	}

	public void setDisabled(boolean disabled)
	{
		this.disabled = disabled;
	}

	public Node getOwnerNode()
	{
		return ownerNode;
	}

	public StyleSheet getParentStyleSheet()
	{
		return parentStyleSheet;
	}

	public String getHref()
	{
		return href;
	}

	public void setHref(String href)
	{
		this.href = href;
	}

	public String getTitle()
	{
		return title;
	}

	public MediaList getMedia()
	{
		return media;
	}

	public CSSRule getOwnerRule()
	{
		return ownerRule;
	}

	public CSSRuleList getCssRules()
	{
		return rules;
	}

	public boolean isReadOnly()
	{
		return readOnly;
	}

	public void setReadOnly(boolean readOnly)
	{
		this.readOnly = readOnly;
	}

	public int insertRule(String rule, int index) throws DOMException
	{
		if (readOnly)
			throw new JDOMException(DOMException.NO_MODIFICATION_ALLOWED_ERR, 2);
		// An index equal to the length appends: with 3 rules, index 3 appends and index 4 fails.
		if (index < 0 || index > rules.getLength())
			throw new JDOMException(DOMException.INDEX_SIZE_ERR, 0);
		try
		{
			CSSRule r = JCSSDOMParser.newInstance().parseRule(new InputSource(new StringReader(rule)));
			rules.insert(r, index);
			// The parsed rule is inserted first, then pointed at this sheet with no parent rule.
			reparent(r);
			return index;
		}
		catch (DOMException e)
		{
			throw e;
		}
		catch (Exception e)
		{
			throw new JDOMException(DOMException.SYNTAX_ERR, 0, e.getMessage());
		}
	}

	public void deleteRule(int index) throws DOMException
	{
		if (readOnly)
			throw new JDOMException(DOMException.NO_MODIFICATION_ALLOWED_ERR, 2);
		rules.delete(index);
	}

	/**
	 * Adds the rule, merged with a rule of the same selector.
	 */
	public void addRule(CSSRule rule)
	{
		rules.addAndMerge(rule);
		reparent(rule);
	}

	private void reparent(CSSRule rule)
	{
		// Each kind of the report's rules listed here gets this sheet as parent and no parent
		// rule; a rule of any other type keeps its parents.
		if (rule instanceof com.mirevo.dom.css.JCSSStyleRule)
			((com.mirevo.dom.css.JCSSStyleRule)rule).resetParent(this, null);
		else if (rule instanceof com.mirevo.dom.css.JCSSPageRule)
			((com.mirevo.dom.css.JCSSPageRule)rule).resetParent(this, null);
		else if (rule instanceof com.mirevo.dom.css.JCSSMediaRule)
			((com.mirevo.dom.css.JCSSMediaRule)rule).resetParent(this, null);
		else if (rule instanceof com.mirevo.dom.css.JCSSImportRule)
			((com.mirevo.dom.css.JCSSImportRule)rule).resetParent(this, null);
		else if (rule instanceof com.mirevo.dom.css.JCSSCharsetRule)
			((com.mirevo.dom.css.JCSSCharsetRule)rule).resetParent(this, null);
		else if (rule instanceof com.mirevo.dom.css.JCSSFontFaceRule)
			((com.mirevo.dom.css.JCSSFontFaceRule)rule).resetParent(this, null);
	}

	/**
	 * A copy with copies of the rules, which may be changed.
	 */
	public CSSStyleSheet duplate()
	{
		// readOnly, disabled and the owner fields are not carried over, so the copy starts
		// writable.
		JCSSStyleSheetImpl copy = new JCSSStyleSheetImpl();
		copy.rules = (JCSSRuleListImpl)rules.duplate();
		copy.href = href;
		copy.title = title;
		copy.media = media.duplate();
		// Each copied rule is pointed at the copy so that changes through it check the copy's
		// read-only flag, not this sheet's.
		for (int i = 0; i < copy.rules.getLength(); i++)
			copy.reparent(copy.rules.item(i));
		return copy;
	}

	/**
	 * Merges the rules of src into this sheet: the declarations of its style rules replace those
	 * of the same names here, important or not; its other rules are merged as addRule does.
	 */
	public void mergeIngorePRI(JCSSStyleSheetImpl src)
	{
		CSSRuleList list = src.getCssRules();
		for (int i = 0; i < list.getLength(); i++)
		{
			CSSRule r = list.item(i);
			// Style rules, converted to the report's type if need be, are duplated so merging
			// never changes src's rules; other rules are passed on as they are and are not
			// reparented here.
			if (r instanceof CSSStyleRule)
				rules.addAndMergeIngoreImportant(((com.mirevo.dom.css.JCSSStyleRule)JLitConvertKit.cvCSSRule(r)).duplate());
			else
				rules.addAndMerge(r);
		}
	}

	public String toString()
	{
		return rules.toString();
	}
}
