/*
 * Models a CSS @charset rule that holds a single encoding string behind the W3C DOM CSSRule
 * interface. The encoding is either set directly or parsed from rule text by setCssText, and
 * getCssText rebuilds the text from it. Parent sheet and parent rule pass through JLitConvertKit
 * both in the constructor and in resetParent.
 */
package com.mirevo.dom.css.impl;

import com.mirevo.dom.css.JCSSCharsetRule;
import com.mirevo.dom.css.JCSSStyleSheet;

import org.w3c.dom.DOMException;
import org.w3c.dom.css.CSSCharsetRule;
import org.w3c.dom.css.CSSRule;
import org.w3c.dom.css.CSSStyleSheet;

public class JCSSCharsetRuleImpl
  implements JCSSCharsetRule
{
  private static final long serialVersionUID = 1048832L;
  CSSStyleSheet parentStyleSheet = null;

  CSSRule parentRule = null;

  String encoding = null;

  public JCSSCharsetRuleImpl(CSSStyleSheet parentStyleSheet, CSSRule parentRule, String encoding)
  {
    this.parentStyleSheet = JLitConvertKit.cvStyleSheet(parentStyleSheet);
    this.parentRule = JLitConvertKit.cvCSSRule(parentRule);
    this.encoding = encoding;
  }

  public JCSSCharsetRuleImpl() {
  }

  public short getType() {
    // 2 is the DOM CSSRule.CHARSET_RULE constant.
    return 2;
  }

  public String getCssText() {
    // StringBuffer appends a null encoding as the text "null".
    StringBuffer cssText = new StringBuffer("@charset \"").append(getEncoding()).append("\";");
    return cssText.toString();
  }

  public void setCssText(String cssText) throws DOMException {
    // A read-only owning sheet rejects edits with DOM code 7 (NO_MODIFICATION_ALLOWED_ERR), and a
    // rule with no parent sheet can always be edited.
    if ((this.parentStyleSheet != null) && (((JCSSStyleSheet)this.parentStyleSheet).isReadOnly())) {
      throw new JDOMException((short)7, 2);
    }

    // Positions are searched in a lowercased copy so "@CHARSET" also matches, but the encoding is
    // cut from the original text to keep its case; for @charset "UTF-8"; quotestart is 9, quoteend
    // 15 and the semicolon 16, giving UTF-8.
    String tlowcase = cssText.toLowerCase();
    int charsetpos = tlowcase.indexOf("@charset");
    if (charsetpos < 0)
    {
      throw new JDOMException((short)12, 0);
    }
    int quotestart = tlowcase.indexOf("\"", charsetpos + 1);
    int quoteend = tlowcase.indexOf("\"", quotestart + 1);
    int semicologpos = tlowcase.indexOf(";", quotestart + 1);
    // An opening quote, a closing quote and then a semicolon must appear in that order, or DOM
    // code 12 (SYNTAX_ERR) is thrown.
    if ((quotestart <= 0) || (quoteend <= quotestart) || (semicologpos <= quoteend))
    {
      throw new JDOMException((short)12, 0);
    }

    setEncoding(cssText.substring(quotestart + 1, quoteend));
  }

  public CSSStyleSheet getParentStyleSheet() {
    return this.parentStyleSheet;
  }

  public CSSRule getParentRule() {
    return this.parentRule;
  }

  public String getEncoding() {
    return this.encoding;
  }

  public void setEncoding(String encoding)
  {
    this.encoding = encoding;
  }

  public CSSCharsetRule duplate() {
    CSSCharsetRule jrule = new JCSSCharsetRuleImpl(this.parentStyleSheet, this.parentRule, this.encoding);
    return jrule;
  }

  public void resetParent(CSSStyleSheet parent, CSSRule parentrule) {
    this.parentStyleSheet = JLitConvertKit.cvStyleSheet(parent);
    this.parentRule = JLitConvertKit.cvCSSRule(parentrule);
  }

  public String toString() {
    return getCssText();
  }
}
