package com.mirevo.dom.css;

import org.w3c.dom.css.CSSValue;

/**
 * One declaration of a block: a property, its value and whether it is important.
 */
public class JCSSProperty
{
	private String name;
	private CSSValue value;
	private boolean important;

	/**
	 * The value may be null; toString then prints nothing after the colon.
	 */
	public JCSSProperty(String name, CSSValue value, boolean important)
	{
		this.name = name;
		this.value = value;
		this.important = important;
	}

	public String getName()
	{
		return name;
	}

	public CSSValue getValue()
	{
		return value;
	}

	public void setValue(CSSValue value)
	{
		this.value = value;
	}

	public boolean isImportant()
	{
		return important;
	}

	public void setImportant(boolean important)
	{
		this.important = important;
	}

	/**
	 * A copy sharing the value.
	 */
	public JCSSProperty duplate()
	{
		return new JCSSProperty(name, value, important);
	}

	public String toString()
	{
		// Gives, for example, "color: red !important"; the flag adds its text only when set.
		return name + ": " + (value == null ? "" : value.getCssText()) + (important ? " !important" : "");
	}
}
