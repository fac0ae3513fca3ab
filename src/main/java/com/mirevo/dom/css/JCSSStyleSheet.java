/*
 * A CSS style sheet that reports whether it is read-only and can copy itself.
 */
package com.mirevo.dom.css;

import org.w3c.dom.css.CSSStyleSheet;

/**
 * The report's style sheet.
 */
public interface JCSSStyleSheet extends CSSStyleSheet
{
	public boolean isReadOnly();

	public CSSStyleSheet duplate();
}
