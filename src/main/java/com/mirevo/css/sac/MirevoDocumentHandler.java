package com.mirevo.css.sac;

import org.w3c.css.sac.CSSException;
import org.w3c.css.sac.DocumentHandler;

/**
 * This extends the <code>org.w3c.css.sac.DocumentHandler</code> by allowing
 * for the callback of the charset rule to keep track of the character
 * set used in the CSS style sheet.
 */
public interface MirevoDocumentHandler extends DocumentHandler{
	/**
	 * Called with the encoding named by the sheet's charset rule, so the handler can record which
	 * character set the style sheet uses.
	 */
	void charsetRule(String encoding) throws CSSException;
}
