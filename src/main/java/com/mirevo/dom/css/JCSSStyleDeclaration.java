package com.mirevo.dom.css;

import org.w3c.dom.css.CSSStyleDeclaration;

/**
 * The report's declaration block.
 */
public interface JCSSStyleDeclaration extends CSSStyleDeclaration
{
	/**
	 * A copy with its own declarations, which rules give to their copies.
	 */
	public CSSStyleDeclaration duplate();

	/**
	 * Adds the style's properties, replacing those of the same names unless only these are
	 * important.
	 */
	public void appendDeclarations(CSSStyleDeclaration style);
}
