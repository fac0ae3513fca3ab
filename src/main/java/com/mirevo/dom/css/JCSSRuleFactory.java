package com.mirevo.dom.css;

import com.mirevo.dom.css.impl.JCSSCharsetRuleImpl;

import org.w3c.dom.css.CSSCharsetRule;

/**
 * Makes rules, and escapes the text of a style sheet so that it stays ASCII whatever the file's
 * encoding: a character above '~' is written as a backslash, its hexadecimal code and a space.
 */
public class JCSSRuleFactory
{
	public static CSSCharsetRule createCSSCharsetRule(String encoding)
	{
		// The rule is made with no sheet and no parent rule.
		return new JCSSCharsetRuleImpl(null, null, encoding);
	}

	public static String escapeCSSText(String text)
	{
		if (text == null)
			return null;
		StringBuffer sb = new StringBuffer(text.length());
		for (int i = 0; i < text.length(); i++)
		{
			char c = text.charAt(i);
			// '~' is the last printable ASCII character, so text up to it passes as it is. For
			// example 'é' becomes "\e9 ". The space ends the escape, so a hex digit that follows
			// is not read as part of it.
			if (c > '~')
				sb.append('\\').append(Integer.toHexString(c)).append(' ');
			else
				sb.append(c);
		}
		return sb.toString();
	}

	/**
	 * Undoes CSS escapes: a backslash and up to six hexadecimal digits (and one white space after
	 * them) stand for that character, a backslash and another character for the character.
	 */
	public static String unescapeCSSText(String text)
	{
		// Text without a backslash is returned as the same object.
		if (text == null || text.indexOf('\\') < 0)
			return text;
		StringBuffer sb = new StringBuffer(text.length());
		for (int i = 0; i < text.length(); i++)
		{
			char c = text.charAt(i);
			// A backslash at the very end is kept as it is.
			if (c != '\\' || i + 1 == text.length())
			{
				sb.append(c);
				continue;
			}
			int j = i + 1;
			// Positions i + 1 to i + 6 are read, so an escape has at most six digits.
			while (j < text.length() && j - i <= 6 && Character.digit(text.charAt(j), 16) >= 0)
				j++;
			// No hex digit follows: the backslash escapes only the next character, which is kept.
			if (j == i + 1)
			{
				sb.append(text.charAt(++i));
				continue;
			}
			sb.append((char)Integer.parseInt(text.substring(i + 1, j), 16));
			// One white space after the digits belongs to the escape and is dropped.
			if (j < text.length() && Character.isWhitespace(text.charAt(j)))
				j++;
			// i is set to j - 1 because the loop adds one.
			i = j - 1;
		}
		return sb.toString();
	}
}
