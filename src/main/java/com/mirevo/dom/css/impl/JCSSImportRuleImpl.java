/*
 * Holds an @import rule's address and media, writes them back as rule text, and refuses changes
 * through setCssText. Parents go through JLitConvertKit, so a sheet or rule of another DOM is
 * rebuilt as the report's own before it is kept.
 */
package com.mirevo.dom.css.impl;

import com.mirevo.dom.css.JCSSImportRule;

import org.w3c.dom.DOMException;
import org.w3c.dom.css.CSSImportRule;
import org.w3c.dom.css.CSSRule;
import org.w3c.dom.css.CSSStyleSheet;
import org.w3c.dom.stylesheets.MediaList;

/**
 * An import rule: the address of the sheet it brings in, and the media it is for. The sheet
 * itself is not loaded.
 */
public class JCSSImportRuleImpl implements JCSSImportRule
{
	private CSSStyleSheet parentStyleSheet;
	private CSSRule parentRule;
	private String href;
	private JMediaListImpl media;

	public JCSSImportRuleImpl(CSSStyleSheet parentStyleSheet, CSSRule parentRule, String href, JMediaListImpl media)
	{
		this.parentStyleSheet = JLitConvertKit.cvStyleSheet(parentStyleSheet);
		this.parentRule = JLitConvertKit.cvCSSRule(parentRule);
		this.href = href;
		// A null media list becomes an empty one, so getCssText and duplate never meet null.
		this.media = media == null ? new JMediaListImpl() : media;
	}

	public short getType()
	{
		return CSSRule.IMPORT_RULE;
	}

	public String getCssText()
	{
		// With href a.css and media print, screen this yields "@import url(a.css) print, screen;";
		// with no media the space is dropped as well.
		return "@import url(" + href + ")" + (media.getLength() > 0 ? " " + media.getMediaText() : "") + ";";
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

	public String getHref()
	{
		return href;
	}

	public MediaList getMedia()
	{
		return media;
	}

	public CSSStyleSheet getStyleSheet()
	{
		return null;
	}

	public void resetParent(CSSStyleSheet parent, CSSRule parentRule)
	{
		this.parentStyleSheet = JLitConvertKit.cvStyleSheet(parent);
		this.parentRule = JLitConvertKit.cvCSSRule(parentRule);
	}

	public CSSImportRule duplate()
	{
		// The copy gets its own media list but keeps this rule's parents.
		return new JCSSImportRuleImpl(parentStyleSheet, parentRule, href, media.duplate());
	}

	public String toString()
	{
		return getCssText();
	}
}
