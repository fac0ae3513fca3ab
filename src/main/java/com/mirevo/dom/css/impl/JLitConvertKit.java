/*
 * Converts CSS rules, declaration blocks and sheets from another DOM into the report's own types
 * by writing them as text and parsing that again. Sheets are rebuilt rule by rule through addRule,
 * each rule converted here first.
 */
package com.mirevo.dom.css.impl;

import com.mirevo.css.sac.impl.parser.JCSSDOMParser;
import com.mirevo.dom.css.JCSSCharsetRule;
import com.mirevo.dom.css.JCSSFontFaceRule;
import com.mirevo.dom.css.JCSSImportRule;
import com.mirevo.dom.css.JCSSMediaRule;
import com.mirevo.dom.css.JCSSPageRule;
import com.mirevo.dom.css.JCSSStyleRule;
import com.mirevo.dom.css.JCSSStyleSheet;
import com.mirevo.dom.css.JCSSUnknownRule;

import java.io.StringReader;

import org.w3c.css.sac.InputSource;
import org.w3c.dom.DOMException;
import org.w3c.dom.css.CSSRule;
import org.w3c.dom.css.CSSRuleList;
import org.w3c.dom.css.CSSStyleDeclaration;
import org.w3c.dom.css.CSSStyleSheet;

/**
 * Turns CSS objects of another DOM into the report's own, through their text; the report's own
 * pass as they are, and null stays null.
 */
public class JLitConvertKit
{
	public static CSSRule cvCSSRule(CSSRule rule)
	{
		if (rule == null || rule instanceof JCSSStyleRule || rule instanceof JCSSPageRule || rule instanceof JCSSMediaRule
			|| rule instanceof JCSSImportRule || rule instanceof JCSSCharsetRule || rule instanceof JCSSFontFaceRule
			|| rule instanceof JCSSUnknownRule)
			return rule;
		try
		{
			// Rule text that the parser rejects surfaces as SYNTAX_ERR.
			return JCSSDOMParser.newInstance().parseRule(new InputSource(new StringReader(rule.getCssText())));
		}
		catch (Exception e)
		{
			throw new JDOMException(DOMException.SYNTAX_ERR, 0, e.getMessage());
		}
	}

	public static CSSStyleDeclaration cvCSSStyleDeclaration(CSSStyleDeclaration style)
	{
		if (style == null || style instanceof JCSSStyleDeclarationImpl)
			return style;
		// The new block keeps the foreign block's parent rule.
		JCSSStyleDeclarationImpl result = new JCSSStyleDeclarationImpl(style.getParentRule());
		String text = style.getCssText();
		// The braces around a block are cut off before parsing: "{ color: red }" becomes " color:
		// red ".
		if (text.startsWith("{") && text.endsWith("}"))
			text = text.substring(1, text.length() - 1);
		result.setCssText(text);
		return result;
	}

	public static CSSStyleSheet cvStyleSheet(CSSStyleSheet sheet)
	{
		if (sheet == null || sheet instanceof JCSSStyleSheet)
			return sheet;
		JCSSStyleSheetImpl result = new JCSSStyleSheetImpl();
		CSSRuleList list = sheet.getCssRules();
		// Going through addRule merges rules of the same selector and points each rule at the new
		// sheet; the source's href, title and media are not copied.
		for (int i = 0; i < list.getLength(); i++)
			result.addRule(cvCSSRule(list.item(i)));
		return result;
	}
}
