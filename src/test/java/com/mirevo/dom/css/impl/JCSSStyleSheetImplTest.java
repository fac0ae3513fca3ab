/*
 * Parses small CSS texts into JCSSStyleSheetImpl objects and checks two sheet operations.
 * mergeIngorePRI folds a second sheet's @media rules into the first, and duplate copies a sheet
 * together with a font-face rule inserted by hand.
 */
package com.mirevo.dom.css.impl;

import static org.junit.Assert.assertEquals;

import com.mirevo.css.sac.impl.parser.JCSSDOMParser;

import java.io.StringReader;

import org.junit.Test;
import org.w3c.css.sac.InputSource;
import org.w3c.dom.css.CSSMediaRule;
import org.w3c.dom.css.CSSRuleList;

/**
 * The style sheets of a report's style group are merged into one, as the style manager does.
 */
public class JCSSStyleSheetImplTest
{
	private static JCSSStyleSheetImpl parse(String css) throws Exception
	{
		// The result is cast to the implementation class because mergeIngorePRI and duplate are
		// not part of the DOM CSSStyleSheet interface.
		return (JCSSStyleSheetImpl) JCSSDOMParser.newInstance().parseStyleSheet(new InputSource(new StringReader(css)));
	}

	@Test
	public void mediaRulesOfTheSameMediumAreMerged() throws Exception
	{
		JCSSStyleSheetImpl sheet = parse("@media screen { .a { color: red } }");
		sheet.mergeIngorePRI(parse("@media screen { .a { margin: 0 } .b { color: blue } }"));
		CSSRuleList rules = sheet.getCssRules();
		assertEquals(1, rules.getLength());
		CSSRuleList inner = ((CSSMediaRule) rules.item(0)).getCssRules();
		// .a takes the declarations of both, .b of the second sheet is kept
		assertEquals(2, inner.getLength());
		// The declared red comes back serialised as #ff0000, followed by the margin taken from the
		// second sheet.
		assertEquals(".a {color: #ff0000; margin: 0}", inner.item(0).getCssText());
		assertEquals(".b", ((org.w3c.dom.css.CSSStyleRule) inner.item(1)).getSelectorText());
	}

	@Test
	public void copyKeepsFontFaceRules() throws Exception
	{
		JCSSStyleSheetImpl sheet = parse(".a { color: red }");
		// The font face gets an empty style declaration and is inserted at index 1, after the
		// sheet's one parsed rule. The copy must therefore hold two rules, with the font face
		// second.
		JCSSFontFaceRuleImpl fontFace = new JCSSFontFaceRuleImpl(sheet, null);
		fontFace.setStyle(new JCSSStyleDeclarationImpl(fontFace));
		((JCSSRuleListImpl) sheet.getCssRules()).insert(fontFace, 1);
		CSSRuleList rules = ((JCSSStyleSheetImpl) sheet.duplate()).getCssRules();
		assertEquals(2, rules.getLength());
		assertEquals(org.w3c.dom.css.CSSRule.FONT_FACE_RULE, rules.item(1).getType());
	}
}
