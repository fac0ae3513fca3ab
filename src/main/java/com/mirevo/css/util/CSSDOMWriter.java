/*
 * Serializes a CSS object model to a Writer in two ways. writeCSSStyleSheet and writeCSSRuleList
 * join each rule's own getCssText output, while writeCSSRuleListX rebuilds the text for each rule
 * type from selectors, media lists and declarations. Each writer builds its text in a
 * StringBuffer, then writes and flushes it in one go; on IOException it logs the buffered text
 * through JRLog rather than throwing. Media rules recurse into writeCSSRuleListX for their nested
 * rules, and selectors and conditions are written by recursive descent over the SAC selector tree.
 * newInstance hands out one shared instance; the class keeps no per-instance state.
 */
package com.mirevo.css.util;

import com.mirevo.dom.css.JCSSPageRule;
import com.mirevo.dom.css.JCSSProperty;
import com.mirevo.dom.css.JCSSRuleFactory;
import com.mirevo.dom.css.JCSSStyleRule;
import com.mirevo.util.JRLog;

import java.io.IOException;
import java.io.Writer;
import java.util.Hashtable;

import org.w3c.css.sac.AttributeCondition;
import org.w3c.css.sac.CombinatorCondition;
import org.w3c.css.sac.Condition;
import org.w3c.css.sac.ConditionalSelector;
import org.w3c.css.sac.DescendantSelector;
import org.w3c.css.sac.ElementSelector;
import org.w3c.css.sac.LangCondition;
import org.w3c.css.sac.Selector;
import org.w3c.css.sac.SelectorList;
import org.w3c.css.sac.SiblingSelector;
import org.w3c.dom.css.CSSCharsetRule;
import org.w3c.dom.css.CSSFontFaceRule;
import org.w3c.dom.css.CSSImportRule;
import org.w3c.dom.css.CSSMediaRule;
import org.w3c.dom.css.CSSPageRule;
import org.w3c.dom.css.CSSRule;
import org.w3c.dom.css.CSSRuleList;
import org.w3c.dom.css.CSSStyleRule;
import org.w3c.dom.css.CSSStyleDeclaration;
import org.w3c.dom.css.CSSStyleSheet;
import org.w3c.dom.stylesheets.MediaList;

/**
 * This class write css rule objects to java.io.Writer
 */
public class CSSDOMWriter {

    /**
     * Delegates to JCSSRuleFactory.escapeCSSText. The getCssText path escapes each whole rule
     * line, while the per-type path escapes only selector and declaration values.
     */
    private String escape(String value) {
        return JCSSRuleFactory.escapeCSSText(value);
    }

    /**
     * Write CSS StyleSheet to output stream
     *
     * @param writer output stream
     * @param styleSheet css styleSheet object
     */
    public synchronized void writeCSSStyleSheet(Writer writer,
                                                CSSStyleSheet styleSheet) {
        // Returns without writing anything when either argument is null.
        if (styleSheet == null || writer == null) {
            return;
        }

        CSSRuleList ruleList = styleSheet.getCssRules();
        StringBuffer buffer = new StringBuffer("");

        // The charset check runs only for a non-empty sheet, so an empty sheet produces empty
        // output with no @charset line.
        int length = ruleList.getLength();
        if (length > 0) {
            // When the first rule is not @charset, a charset rule built from CharsetValidate's
            // default encoding is put ahead of all rules. A sheet that already starts with
            // @charset keeps only its own.
            if (ruleList.item(0).getType() != CSSRule.CHARSET_RULE) {
                String defaultCharset = CharsetValidate.getDefaultCharset();
                CSSCharsetRule charSetRule = JCSSRuleFactory.createCSSCharsetRule(defaultCharset);
                buffer.append(charSetRule.getCssText() + "\r\n");
            }
            for (int i = 0; i < length; i++) {
                CSSRule rule = ruleList.item(i);
                // Each rule is followed by CRLF.
                String s = rule.getCssText() + "\r\n";
                // drop a leading "*" unless it is directly followed by the block
                if (s.startsWith("*")) {
                    // Example: "* .a {x:y}" has its "*" dropped and becomes ".a {x:y}". In "*
                    // {x:y}" the trimmed rest starts with "{", so the "*" is kept and the rule
                    // text is used unchanged.
                    String trimmed = s.substring(1).trim();
                    if (!trimmed.startsWith("{")) {
                        s = trimmed;
                    }
                }
                // Escaping is applied to the whole rule line, selector and braces included.
                buffer.append(escape(s));
            }
        }

        try {
            // Writes only after the whole buffer is built, so a failure part-way through rule
            // formatting writes nothing.
            writer.write(buffer.toString());
            writer.flush();
        } catch (IOException e) {
            // The caller never learns of an I/O failure; only the log receives the text that could
            // not be written.
            JRLog.error(2, 2205017, buffer.toString());
        }
    }

    /**
     * Write CSS Rule List to output stream
     *
     * @param writer output stream
     * @param ruleList css rule list
     */
    public synchronized void writeCSSRuleList(Writer writer, CSSRuleList ruleList) {
        // Same null rule as for a style sheet. This path adds no @charset rule and only emits the
        // rules it is given.
        if (writer == null || ruleList == null) {
            return;
        }

        StringBuffer buffer = new StringBuffer("");
        int     length = ruleList.getLength();

        for (int i = 0; i < length; i++) {
            CSSRule rule = ruleList.item(i);
            String s = rule.getCssText() + "\r\n";
            // drop a leading "*" unless it is directly followed by the block
            if (s.startsWith("*")) {
                String trimmed = s.substring(1).trim();
                if (!trimmed.startsWith("{")) {
                    s = trimmed;
                }
            }
            buffer.append(escape(s));
        }

        try {
            writer.write(buffer.toString());
            writer.flush();
        } catch (IOException e) {
            JRLog.error(2, 2205017, buffer.toString());
        }
    }

    /**
     * Another Method to write Css Rule List, this method writes each
     * rule of the list according to its type.
     *
     * @param writer output stream
     * @param ruleList css rule list
     */
    public synchronized void writeCSSRuleListX(Writer writer, CSSRuleList ruleList) {
        // Unlike the other public writers, this method has no null guard, so the rule list must
        // not be null.
        int length = ruleList.getLength();


        for (int i = 0; i < length; i++) {

           CSSRule rule = ruleList.item(i);

            // Dispatches on the rule type code and casts to the matching DOM interface. A type
            // with no case here, such as an unknown rule, is skipped and writes nothing.
            switch (rule.getType()) {
                case CSSRule.CHARSET_RULE: {
                    // @charset
                    writeCharsetRuleX(writer, (CSSCharsetRule) rule);
                    break;
                }
                case CSSRule.FONT_FACE_RULE: {
                    // @font-face
                    writeFontFaceRuleX(writer, (CSSFontFaceRule) rule);
                    break;
                }
                case CSSRule.IMPORT_RULE: {
                    // @import
                    writeImportRuleX(writer, (CSSImportRule) rule);
                    break;
                }
                case CSSRule.MEDIA_RULE: {
                    // @Media
                    writeMediaRuleX(writer, (CSSMediaRule) rule);
                    break;
                }
                case CSSRule.PAGE_RULE: {
                    // @page
                    writePageRuleX(writer, (CSSPageRule) rule);
                    break;
                }
                case CSSRule.STYLE_RULE: {
                    // (Style rule) styled selector
                    writeStyleRuleX(writer, (CSSStyleRule) rule);
                    break;
                }
            } // end - switch(ruleType)
        } // end - for(int i=0; i<length; i++)

    }

    protected void writeCharsetRuleX(Writer writer, CSSCharsetRule rule) {
        if (writer == null || rule == null) {
            return;
        }

        StringBuffer buffer = new StringBuffer("");

        buffer.append("@charset ");
        buffer.append("\"");
        buffer.append(rule.getEncoding());
        buffer.append("\";");
        buffer.append("\r\n");

        try {
            writer.write(buffer.toString());
            writer.flush();
        } catch (IOException e) {
            JRLog.error(2, 2205017,
                                                buffer.toString());
        }
    }

    /**
     * Writes nothing to the writer; the rule's toString text goes only to the log.
     */
    protected void writeFontFaceRuleX(Writer writer, CSSFontFaceRule rule) {
        // font-face rules are not written, only reported
        JRLog.error(2, 2205018, rule.toString());
    }


    protected void writeImportRuleX(Writer writer,
                                    CSSImportRule rule) {
        if (writer == null || rule == null) {
            return;
        }

        StringBuffer buffer = new StringBuffer("");

        // Example: href a.css with media screen and print gives "@import URL(a.css)
        // screen,print;". The href is inserted unquoted and unescaped, and an empty media list
        // leaves "URL(a.css) ;".
        buffer.append("@import ");
        buffer.append("URL(");
        buffer.append(rule.getHref());
        buffer.append(") ");
        appendMediaList(buffer, rule.getMedia());
        buffer.append(";");
        buffer.append("\r\n");

        try {
            writer.write(buffer.toString());
            writer.flush();
        } catch (IOException e) {
            JRLog.error(2, 2205017,
                                                buffer.toString());
        }
    }

    /**
     * Nested rules go straight to the writer between the header and the closing brace, so the
     * header must be written first and the brace last. Each nested writer flushes on its own.
     */
    protected void writeMediaRuleX(Writer writer,
                                   CSSMediaRule rule) {
        if (writer == null || rule == null) {
            return;
        }

        StringBuffer buffer = new StringBuffer("");

        // The media list is followed by an opening brace, and the nested rules are written
        // inside the block.
        buffer.append("@Media ");
        appendMediaList(buffer, rule.getMedia());
        buffer.append(" {\r\n");

        try {
            writer.write(buffer.toString());
            // Write cssRuleList
            writeCSSRuleListX(writer, rule.getCssRules());
            writer.write("}\r\n");
            writer.flush();
        } catch (IOException e) {
            // Only the header is in the buffer, so the log holds the header and not the nested
            // rules or brace.
            JRLog.error(2, 2205017,
                                                buffer.toString());
        }

    }

    protected void writePageRuleX(Writer writer, CSSPageRule rule) {
        if (writer == null || rule == null) {
            return;
        }

        StringBuffer buffer = new StringBuffer("");

        buffer.append("@page ");
        // The rule must be a JCSSPageRule, because its declaration table is read through that
        // class. The cast fails for any other CSSPageRule. The output is "@page " followed by the
        // brace block, with no page selector written.
        writeDeclarations(buffer, ((JCSSPageRule)rule).getDeclarations(), rule.getStyle());

        try {
            writer.write(buffer.toString());
            writer.flush();
        } catch (IOException e) {
            JRLog.error(2, 2205017,
                                                buffer.toString());
        }

    }

    protected void writeStyleRuleX(Writer writer, CSSStyleRule rule) {
        if (writer == null || rule == null) {
            return;
        }

        StringBuffer buffer = new StringBuffer("");

        // Each selector is written with a comma between them.
        writeSelectors(buffer, ((JCSSStyleRule)rule).getSelectors());
        // The rule must be a JCSSStyleRule for both the selector list and the declaration table.
        // The output is the selector list directly followed by the brace block, for example
        // "div,p.a{color:red;}".
        writeDeclarations(buffer, ((JCSSStyleRule)rule).getDeclarations(), rule.getStyle());

        try {
            writer.write(buffer.toString());
            writer.flush();
        } catch (IOException e) {
            JRLog.error(2, 2205017,
                                                buffer.toString());
        }

    }

    /**
     * Items are joined by commas with no spaces, for example screen and print give "screen,print".
     * An empty list appends nothing.
     */
    private void appendMediaList(StringBuffer buffer, MediaList list) {
        int length = list.getLength();
        if (length > 0) {
            for (int i = 0; i < length-1; i++) {
                buffer.append(list.item(i));
                buffer.append(",");
            }
            buffer.append(list.item(length-1));
        }
    }

    /**
     * A comma is put before every selector except the first, so a list of one selector has no
     * comma.
     */
    private void writeSelectors(StringBuffer buffer, SelectorList list) {
        int length = list.getLength();
        for (int i = 0; i < length; i++) {
            Selector selector = list.item(i);
            if (i > 0) {
                buffer.append(",");
            }
            writeSelector(buffer, selector);
        }
    }

    /**
     * Each property name returned by style.item(i) must be a key in declarations, since the
     * looked-up entry is used without a null check. Example: an important color red gives
     * "color:red ! Important;". An empty style gives "{}" plus CRLF.
     */
    private void writeDeclarations(StringBuffer buffer, Hashtable declarations, CSSStyleDeclaration style) {
        buffer.append("{");
        // Written in the order of the style, so a later declaration still overrides an earlier one.
        for (int i = 0; i < style.getLength(); i++) {
            JCSSProperty declaration = (JCSSProperty) declarations.get(style.item(i));

            buffer.append(declaration.getName());
            buffer.append(":");
            // Only the value text is escaped; the property name is written as stored.
            buffer.append(escape(declaration.getValue().getCssText()));
            if (declaration.isImportant()) {
                buffer.append(" ! Important");
            }
            buffer.append(";");
        }
        buffer.append("}\r\n");
    }

    /**
     * Writes the selector tree recursively, left part first. Example: a descendant selector whose
     * ancestor is element div and whose simple part is p with class a gives "div p.a". Selector
     * types without a case, such as pseudo-element selectors, add nothing.
     */
    private void writeSelector(StringBuffer buffer, Selector selector) {
        short selectorType = selector.getSelectorType();

        switch (selectorType) {
            // A descendant part is joined by a space and a child part by " > ", so "div p" and
            // "div > p" keep their combinators.
            case Selector.SAC_CHILD_SELECTOR:
            case Selector.SAC_DESCENDANT_SELECTOR: {
                DescendantSelector descendant = (DescendantSelector) selector;
                writeSelector(buffer, descendant.getAncestorSelector());
                buffer.append((selectorType == Selector.SAC_CHILD_SELECTOR) ? " > " : " ");
                writeSelector(buffer, descendant.getSimpleSelector());
                break;
            }

            // Sibling parts are joined with a "+" between them.
            case Selector.SAC_DIRECT_ADJACENT_SELECTOR: {
                SiblingSelector sibling = (SiblingSelector) selector;
                // getSelector is written before the "+" and getSiblingSelector after it.
                writeSelector(buffer, sibling.getSelector());
                buffer.append(" + ");
                writeSelector(buffer, sibling.getSiblingSelector());
                break;
            }

            case Selector.SAC_ELEMENT_NODE_SELECTOR: {
                ElementSelector element = (ElementSelector) selector;
                // A null local name stands for any element and is written as "*".
                buffer.append((element.getLocalName() == null)
                                             ? "*" : element.getLocalName());
                break;
            }

            case Selector.SAC_CONDITIONAL_SELECTOR: {
                ConditionalSelector cond = (ConditionalSelector) selector;
                // The base selector comes first and its condition is appended with no separator,
                // giving forms like p#id or p[title].
                writeSelector(buffer, cond.getSimpleSelector());
                writeCondition(buffer, cond.getCondition());
                break;
            }
        }
    }

    /**
     * Appends one condition in selector syntax, for example id main gives "#main" and class a
     * gives ".a". Condition types without a case, such as negative or position conditions, add
     * nothing.
     */
    private void writeCondition(StringBuffer buffer, Condition condition) {
        switch (condition.getConditionType()) {
            case Condition.SAC_ID_CONDITION: {
                buffer.append("#");
                buffer.append(escape(((AttributeCondition) condition).getValue()));
                break;
            }
            case Condition.SAC_LANG_CONDITION: {
                buffer.append(":Lang(");
                // The language code is inserted without escaping, for example ":Lang(en)".
                buffer.append(((LangCondition) condition).getLang());
                buffer.append(")");
                break;
            }

            case Condition.SAC_CLASS_CONDITION: {
                buffer.append(".");
                buffer.append(escape(((AttributeCondition) condition).getValue()));
                break;
            }

            case Condition.SAC_PSEUDO_CLASS_CONDITION: {
                buffer.append(":");
                buffer.append(escape(((AttributeCondition) condition).getValue()));
                break;
            }

            case Condition.SAC_ONE_OF_ATTRIBUTE_CONDITION: {
                AttributeCondition condAttr = (AttributeCondition) condition;
                buffer.append("[");
                buffer.append(condAttr.getLocalName());
                // A null value writes just the attribute name, for example "[title]", which tests
                // only for the attribute's presence.
                if (condAttr.getValue() != null) {
                    buffer.append("~=\"");
                    buffer.append(escape(condAttr.getValue()));
                    buffer.append("\"");
                }
                buffer.append("]");
                break;
            }

            case Condition.SAC_BEGIN_HYPHEN_ATTRIBUTE_CONDITION: {
                AttributeCondition condAttr = (AttributeCondition) condition;
                buffer.append("[");
                buffer.append(condAttr.getLocalName());
                if (condAttr.getValue() != null) {
                    buffer.append("|=\"");
                    buffer.append(escape(condAttr.getValue()));
                    buffer.append("\"");
                }
                buffer.append("]");
                break;
            }

            case Condition.SAC_ATTRIBUTE_CONDITION: {
                AttributeCondition condAttr = (AttributeCondition) condition;
                buffer.append("[");
                buffer.append(condAttr.getLocalName());
                if (condAttr.getValue() != null) {
                    buffer.append("=\"");
                    buffer.append(escape(condAttr.getValue()));
                    buffer.append("\"");
                }
                buffer.append("]");
                break;
            }

            case Condition.SAC_AND_CONDITION: {
                CombinatorCondition combinator =
                        (CombinatorCondition) condition;
                // AND conditions are flattened by writing the first then the second. Nested ANDs
                // for classes A and B therefore give ".A.B" with no separator.
                writeCondition(buffer, combinator.getFirstCondition());
                writeCondition(buffer, combinator.getSecondCondition());
                break;
            }
        }
    }

    /**
     * Lazily created by newInstance and shared by all callers.
     */
    static CSSDOMWriter instance = null;

    /**
     * Returns the shared instance of CSSDOMWriter.
     * @return CSSDOMWriter
     */
    public synchronized static CSSDOMWriter newInstance() {
        // Because newInstance is static synchronized, concurrent first calls still create only one
        // instance.
        if (instance == null) {
            instance = new CSSDOMWriter();
        }
        return instance;
    }
}
