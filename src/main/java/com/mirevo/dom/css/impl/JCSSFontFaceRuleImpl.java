/*
 * Models a CSS @font-face rule whose text is "@font-face " followed by the text of its style
 * declaration. The declaration and both parents are run through JLitConvertKit whenever they are
 * set, and duplate builds a new rule with the same parents and declaration.
 */
package com.mirevo.dom.css.impl;

import com.mirevo.dom.css.JCSSFontFaceRule;

import org.w3c.dom.css.CSSFontFaceRule;
import org.w3c.dom.css.CSSRule;
import org.w3c.dom.css.CSSStyleDeclaration;
import org.w3c.dom.css.CSSStyleSheet;

public class JCSSFontFaceRuleImpl
  implements JCSSFontFaceRule
{
  private static final long serialVersionUID = 1048832L;
  private CSSStyleSheet parentStyleSheet = null;

  private CSSRule parentRule = null;

  private CSSStyleDeclaration style = null;

  public JCSSFontFaceRuleImpl(CSSStyleSheet parentStyleSheet, CSSRule parentRule)
  {
    this.parentStyleSheet = JLitConvertKit.cvStyleSheet(parentStyleSheet);
    this.parentRule = JLitConvertKit.cvCSSRule(parentRule);
  }

  public short getType() {
    // 5 is the DOM CSSRule.FONT_FACE_RULE constant.
    return 5;
  }

  public String getCssText() {
    StringBuffer cssText = new StringBuffer("@font-face ");
    // A style must be set first, because the declaration is dereferenced here.
    cssText.append(getStyle().getCssText());
    return cssText.toString();
  }

  /**
   * Rule text is ignored, and the declaration changes only through setStyle.
   */
  public void setCssText(String cssText)
  {
  }

  public CSSStyleSheet getParentStyleSheet() {
    return this.parentStyleSheet;
  }

  public CSSRule getParentRule() {
    return this.parentRule;
  }

  public CSSStyleDeclaration getStyle() {
    return this.style;
  }

  public void setStyle(CSSStyleDeclaration style)
  {
    this.style = JLitConvertKit.cvCSSStyleDeclaration(style);
  }

  public void resetParent(CSSStyleSheet parent, CSSRule parentrule) {
    this.parentStyleSheet = JLitConvertKit.cvStyleSheet(parent);
    this.parentRule = JLitConvertKit.cvCSSRule(parentrule);
  }

  public CSSFontFaceRule duplate() {
    JCSSFontFaceRule jrule = new JCSSFontFaceRuleImpl(this.parentStyleSheet, this.parentRule);
    // Passing the declaration through setStyle runs cvCSSStyleDeclaration on it again.
    jrule.setStyle(this.style);
    return jrule;
  }
}
