package com.mirevo.css.sac;

import org.w3c.css.sac.LexicalUnit;

/**
 * An interface for an object for moving through the lexical units of a 
 * parsed string.
 * <p>This extends the <code>org.w3c.css.sac.LexicalUnit</code> by allowing
 * the values of the SAC_BOOLEAN_VALUE and SAC_COLOR_VALUE types. 
 */
public interface MirevoLexicalUnit extends LexicalUnit {
	/**
	 * A boolean value ( <code>true</code> or <code>false</code> ).
	 */
	public static final short SAC_BOOLEAN_VALUE = 43;

	/**
	 * A Java color value or a RGB value (red, green, blue).
	 */
	public static final short SAC_COLOR_VALUE = 44;
}
