/*
 * Parses CSS text into a DOM style sheet, writes it back with CSSDOMWriter into a string, and
 * checks the text or parses it again; one test merges one parsed sheet into another. The parse and
 * write helpers are shared by every test.
 */
package com.mirevo.css.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.mirevo.css.sac.impl.parser.JCSSDOMParser;
import com.mirevo.dom.css.JCSSStyleSheet;
import com.mirevo.dom.css.impl.JCSSStyleSheetImpl;

import java.io.StringReader;
import java.io.StringWriter;

import org.junit.Test;
import org.w3c.css.sac.InputSource;
import org.w3c.dom.css.CSSRule;
import org.w3c.dom.css.CSSRuleList;
import org.w3c.dom.css.CSSStyleRule;
import org.w3c.dom.css.CSSStyleSheet;

public class CSSDOMWriterTest
{
	private static CSSStyleSheet parse(String css) throws Exception
	{
		return JCSSDOMParser.newInstance().parseStyleSheet(new InputSource(new StringReader(css)));
	}

	private static String write(CSSStyleSheet sheet)
	{
		StringWriter out = new StringWriter();
		new CSSDOMWriter().writeCSSStyleSheet(out, sheet);
		return out.toString();
	}

	/**
	 * A style sheet is parsed, written back, and the text written parses to the same rules.
	 */
	@Test
	public void styleSheetIsParsedAndWrittenBack() throws Exception
	{
		CSSStyleSheet sheet = parse("@charset \"UTF-8\";\n"
			+ ".title { color: red; font-size: 12pt !important }\n"
			+ "@media print { td { border: 1px solid black } }\n"
			+ "h1.caption, p { margin: 0 }");
		CSSRuleList rules = sheet.getCssRules();
		// The four rules are the charset rule, the .title rule, the media rule and the grouped
		// h1.caption, p rule.
		assertEquals(4, rules.getLength());
		assertEquals(CSSRule.CHARSET_RULE, rules.item(0).getType());
		CSSStyleRule title = (CSSStyleRule)rules.item(1);
		// The parser reports the priority as "! important", with a space after the mark.
		assertEquals("! important", title.getStyle().getPropertyPriority("font-size"));
		assertEquals("12pt", title.getStyle().getPropertyValue("font-size"));

		String text = write(sheet);
		// The written text begins with the charset rule, and its line ends in CRLF.
		assertTrue(text, text.startsWith("@charset \"UTF-8\";\r\n"));
		CSSRuleList again = parse(text).getCssRules();
		assertEquals(rules.getLength(), again.getLength());
		// Rules are compared one by one by their cssText, so each rule has to survive the round
		// trip.
		for (int i = 0; i < rules.getLength(); i++)
			assertEquals(rules.item(i).getCssText(), again.item(i).getCssText());
	}

	@Test
	public void sheetWithoutCharsetGetsTheDefaultOne() throws Exception
	{
		String text = write(parse("p { color: blue }"));
		assertTrue(text, text.startsWith("@charset \""));
		// Blue comes back as the hex color #0000ff, and the index is past 0 because a charset rule
		// is written first.
		assertTrue(text, text.indexOf("p {color: #0000ff}") > 0);
	}

	@Test
	public void textOutsideAsciiIsEscapedAndReadBack() throws Exception
	{
		String text = write(parse(".t { font-family: \"Caf\u00e9\" }"));
		// The é, code point e9, is written as the CSS escape backslash e9, and the space after it
		// ends the escape.
		assertTrue(text, text.indexOf("\\e9 ") > 0);
		// Item 1, not 0, because the written text starts with a charset rule.
		CSSStyleRule rule = (CSSStyleRule)parse(text).getCssRules().item(1);
		assertEquals("\"Caf\u00e9\"", rule.getStyle().getPropertyValue("font-family"));
	}

	/**
	 * Merging a sheet over another replaces the declarations of the same selectors, even those
	 * marked important, and keeps the others.
	 */
	@Test
	public void mergeReplacesDeclarationsOfTheSameSelector() throws Exception
	{
		// The merge runs on the result of duplate, not on the parsed sheet itself.
		JCSSStyleSheetImpl base = (JCSSStyleSheetImpl)((JCSSStyleSheet)parse("p { color: red !important; margin: 0 }")).duplate();
		// P in upper case matches p, so its color replaces the important red while margin stays;
		// h1 has no match and is added, giving two rules.
		base.mergeIngorePRI((JCSSStyleSheetImpl)parse("P { color: green } h1 { margin: 1px }"));
		CSSStyleRule p = (CSSStyleRule)base.getCssRules().item(0);
		assertEquals("0", p.getStyle().getPropertyValue("margin"));
		assertEquals("#008000", p.getStyle().getPropertyValue("color"));
		assertEquals(2, base.getCssRules().getLength());
	}

	/** A rule written one by one keeps a shorthand before the longhand that overrides it. */
	@Test
	public void rulesWrittenOneByOneKeepTheDeclarationOrder() throws Exception
	{
		StringWriter out = new StringWriter();
		new CSSDOMWriter().writeCSSRuleListX(out, parse("p { margin: 0; margin-top: 5px }").getCssRules());
		// Each rule is written without spaces, every declaration ends in a semicolon, and no
		// charset rule comes before it.
		assertEquals("p{margin:0;margin-top:5px;}\r\n", out.toString());
	}
}
