/*
 * Turns CSS text into the report's style sheet objects by running one SAC parser with a Handler
 * that receives its events. Each method that builds rules installs a fresh Handler on that parser,
 * so state from one text never carries into the next, and one instance parses one text at a time.
 * The Handler keeps the sheet, the open media rule and the open declaration block: start events
 * open a rule and point the block at its style, property events fill that block, and end events
 * close it. Colour values are rewritten into a "#rrggbb" identifier before they are stored.
 */
package com.mirevo.css.sac.impl.parser;

import com.mirevo.css.sac.MirevoDocumentHandler;
import com.mirevo.css.sac.impl.JRSelectorListImpl;
import com.mirevo.css.util.SupportColor;
import com.mirevo.dom.css.JCSSProperty;
import com.mirevo.dom.css.impl.JCSSCharsetRuleImpl;
import com.mirevo.dom.css.impl.JCSSFontFaceRuleImpl;
import com.mirevo.dom.css.impl.JCSSImportRuleImpl;
import com.mirevo.dom.css.impl.JCSSMediaRuleImpl;
import com.mirevo.dom.css.impl.JCSSPageRuleImpl;
import com.mirevo.dom.css.impl.JCSSRuleListImpl;
import com.mirevo.dom.css.impl.JCSSStyleDeclarationImpl;
import com.mirevo.dom.css.impl.JCSSStyleRuleImpl;
import com.mirevo.dom.css.impl.JCSSStyleSheetImpl;
import com.mirevo.dom.css.impl.JMediaListImpl;
import com.steadystate.css.dom.CSSValueImpl;
import com.steadystate.css.parser.LexicalUnitImpl;
import com.steadystate.css.parser.SACParserCSS21;
import com.steadystate.css.sac.DocumentHandlerExt;

import java.io.IOException;

import org.w3c.css.sac.CSSException;
import org.w3c.css.sac.InputSource;
import org.w3c.css.sac.LexicalUnit;
import org.w3c.css.sac.Locator;
import org.w3c.css.sac.Parser;
import org.w3c.css.sac.SACMediaList;
import org.w3c.css.sac.SelectorList;
import org.w3c.dom.css.CSSRule;
import org.w3c.dom.css.CSSStyleSheet;
import org.w3c.dom.css.CSSValue;

/**
 * Builds the report's CSS objects from CSS text. The text is parsed by the CSS 2.1 SAC parser of
 * the cssparser library; the values are its CSSValueImpl.
 */
public class JCSSDOMParser
{
	/**
	 * Shared by every parse method; each call that needs events replaces its document handler.
	 */
	private Parser parser = new SACParserCSS21();

	public static JCSSDOMParser newInstance()
	{
		return new JCSSDOMParser();
	}

	public CSSStyleSheet parseStyleSheet(InputSource source) throws IOException
	{
		JCSSStyleSheetImpl sheet = new JCSSStyleSheetImpl();
		// A Handler with no block, so properties land only inside rules that the text itself
		// opens.
		parser.setDocumentHandler(new Handler(sheet, null));
		parser.parseStyleSheet(source);
		return sheet;
	}

	/**
	 * Adds the declarations of the text (without braces) to the block.
	 */
	public void parseStyleDeclaration(JCSSStyleDeclarationImpl style, InputSource source) throws IOException
	{
		// A Handler with no sheet: charset and import events are dropped, and each property goes
		// straight into the given block.
		parser.setDocumentHandler(new Handler(null, style));
		parser.parseStyleDeclaration(source);
	}

	public CSSValue parsePropertyValue(InputSource source) throws IOException
	{
		LexicalUnit lu = parser.parsePropertyValue(source);
		// When the parser yields no unit, null is returned instead of a wrapped value.
		return lu == null ? null : new CSSValueImpl(lu);
	}

	public boolean parsePriority(InputSource source) throws IOException
	{
		return parser.parsePriority(source);
	}

	public SelectorList parseSelectors(InputSource source) throws IOException
	{
		// Converted so callers get a JRSelectorListImpl, or null.
		return toList(parser.parseSelectors(source));
	}

	/**
	 * The one rule of the text.
	 */
	public CSSRule parseRule(InputSource source) throws IOException
	{
		JCSSStyleSheetImpl sheet = new JCSSStyleSheetImpl();
		parser.setDocumentHandler(new Handler(sheet, null));
		parser.parseRule(source);
		// Text holding no rule leaves the sheet empty, which is reported as a syntax error; if
		// more rules were added, only the first is returned.
		if (sheet.getCssRules().getLength() == 0)
			throw new CSSException(CSSException.SAC_SYNTAX_ERR, "no rule", null);
		return sheet.getCssRules().item(0);
	}

	static SelectorList toList(SelectorList list)
	{
		// Already the report's list type, or null: returned as is, without copying the selectors.
		if (list == null || list instanceof JRSelectorListImpl)
			return list;
		JRSelectorListImpl result = new JRSelectorListImpl();
		for (int i = 0; i < list.getLength(); i++)
			result.addSelector(list.item(i));
		return result;
	}

	/**
	 * Puts the rules into the sheet in the order met, the rules inside a media rule into that
	 * rule, and the declarations into the rule open, or into the block given.
	 */
	static class Handler implements MirevoDocumentHandler, DocumentHandlerExt
	{
		/**
		 * Null when a lone declaration block is parsed.
		 */
		private JCSSStyleSheetImpl sheet;
		/**
		 * The block that property() fills; null between rules, so declarations outside any block
		 * are dropped.
		 */
		private JCSSStyleDeclarationImpl style;
		/**
		 * The media rule whose body is being read; rules met meanwhile go into it rather than into
		 * the sheet.
		 */
		private JCSSMediaRuleImpl media;

		Handler(JCSSStyleSheetImpl sheet, JCSSStyleDeclarationImpl style)
		{
			this.sheet = sheet;
			this.style = style;
		}

		private void add(CSSRule rule)
		{
			JCSSRuleListImpl rules = (JCSSRuleListImpl)(media != null ? media.getCssRules() : sheet.getCssRules());
			if (rule.getType() == CSSRule.FONT_FACE_RULE)
				rules.insert(rule, rules.getLength());
			else
				rules.add(rule);
		}

		public void charsetRule(String encoding) throws CSSException
		{
			if (sheet != null)
				add(new JCSSCharsetRuleImpl(sheet, null, encoding));
		}

		/**
		 * The Locator forms of the events ignore the position and call the plain form.
		 */
		public void charset(String encoding, Locator locator) throws CSSException
		{
			charsetRule(encoding);
		}

		/**
		 * Document, comment, namespace and ignorable at-rule events add nothing to the sheet.
		 */
		public void startDocument(InputSource source) throws CSSException
		{
		}

		public void endDocument(InputSource source) throws CSSException
		{
		}

		public void comment(String text) throws CSSException
		{
		}

		public void ignorableAtRule(String atRule) throws CSSException
		{
		}

		public void ignorableAtRule(String atRule, Locator locator) throws CSSException
		{
		}

		public void namespaceDeclaration(String prefix, String uri) throws CSSException
		{
		}

		public void importStyle(String uri, SACMediaList list, String defaultNamespaceURI) throws CSSException
		{
			if (sheet != null)
				add(new JCSSImportRuleImpl(sheet, null, uri, new JMediaListImpl(list)));
		}

		public void importStyle(String uri, SACMediaList list, String defaultNamespaceURI, Locator locator) throws CSSException
		{
			importStyle(uri, list, defaultNamespaceURI);
		}

		public void startMedia(SACMediaList list) throws CSSException
		{
			media = new JCSSMediaRuleImpl(sheet, null, new JMediaListImpl(list));
		}

		public void startMedia(SACMediaList list, Locator locator) throws CSSException
		{
			startMedia(list);
		}

		public void endMedia(SACMediaList list) throws CSSException
		{
			JCSSMediaRuleImpl rule = media;
			// Cleared before add, so the finished media rule goes into the sheet and not into
			// itself.
			media = null;
			if (rule != null)
				add(rule);
		}

		public void startPage(String name, String pseudoPage) throws CSSException
		{
			// Name and pseudo-page joined with a colon: null and "first" give ":first", "p" and
			// null give "p", both null give "".
			String selector = (name == null ? "" : name) + (pseudoPage == null ? "" : ":" + pseudoPage);
			JCSSPageRuleImpl rule = new JCSSPageRuleImpl(sheet, media, selector);
			style = (JCSSStyleDeclarationImpl)rule.getStyle();
			add(rule);
		}

		public void startPage(String name, String pseudoPage, Locator locator) throws CSSException
		{
			startPage(name, pseudoPage);
		}

		public void endPage(String name, String pseudoPage) throws CSSException
		{
			style = null;
		}

		public void startFontFace() throws CSSException
		{
			JCSSFontFaceRuleImpl rule = new JCSSFontFaceRuleImpl(sheet, media);
			// A font-face rule gets a newly made block set on it, while style and page rules hand
			// out their own.
			style = new JCSSStyleDeclarationImpl(rule);
			rule.setStyle(style);
			add(rule);
		}

		public void startFontFace(Locator locator) throws CSSException
		{
			startFontFace();
		}

		public void endFontFace() throws CSSException
		{
			style = null;
		}

		public void startSelector(SelectorList selectors) throws CSSException
		{
			JCSSStyleRuleImpl rule = new JCSSStyleRuleImpl(sheet, media, toList(selectors));
			style = (JCSSStyleDeclarationImpl)rule.getStyle();
			add(rule);
		}

		public void startSelector(SelectorList selectors, Locator locator) throws CSSException
		{
			startSelector(selectors);
		}

		public void endSelector(SelectorList selectors) throws CSSException
		{
			style = null;
		}

		public void property(String name, LexicalUnit value, boolean important) throws CSSException
		{
			// Skipped when no block is open.
			if (style != null)
				style.addProperty(new JCSSProperty(name, new CSSValueImpl(color(value)), important));
		}

		/**
		 * A colour, rgb(51, 102, 153) or a colour name, is handed on as "#336699", the form of
		 * SupportColor that the report's colour properties read.
		 */
		static LexicalUnit color(LexicalUnit value)
		{
			String hex = null;
			if (value.getLexicalUnitType() == LexicalUnit.SAC_RGBCOLOR)
			{
				// Each integer or percentage component shifts the earlier ones up one byte; other
				// units, such as the commas, are skipped. rgb(51, 102, 153) gives 51, then
				// 51*256+102 = 13158, then 13158*256+153 = 3368601, which is 0x336699; a
				// percentage is first scaled to 0..255, so 20% gives 51.
				int rgb = 0;
				for (LexicalUnit p = value.getParameters(); p != null; p = p.getNextLexicalUnit())
					if (p.getLexicalUnitType() == LexicalUnit.SAC_INTEGER)
						rgb = rgb * 256 + p.getIntegerValue();
					else if (p.getLexicalUnitType() == LexicalUnit.SAC_PERCENTAGE)
						rgb = rgb * 256 + Math.round(p.getFloatValue() * 255 / 100);
				// OR with 0x1000000 forces seven hex digits, and dropping the first keeps leading
				// zeros: rgb(0, 0, 255) gives 0x10000ff, "10000ff", then "#0000ff".
				hex = "#" + Integer.toHexString(0x1000000 | rgb).substring(1);
			}
			else if (value.getLexicalUnitType() == LexicalUnit.SAC_IDENT && value.getNextLexicalUnit() == null)
				hex = SupportColor.toRGBHex(value.getStringValue());
			// Only a result starting with "#" is used, and only a LexicalUnitImpl can be changed:
			// it becomes an identifier holding the hex with its parameters cleared, while any
			// other value passes through unchanged.
			if (hex != null && hex.startsWith("#") && value instanceof LexicalUnitImpl)
			{
				((LexicalUnitImpl)value).setLexicalUnitType(LexicalUnit.SAC_IDENT);
				((LexicalUnitImpl)value).setStringValue(hex);
				((LexicalUnitImpl)value).setParameters(null);
			}
			return value;
		}

		public void property(String name, LexicalUnit value, boolean important, Locator locator)
		{
			property(name, value, important);
		}
	}
}
