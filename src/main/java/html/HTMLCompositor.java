/*
 * Walks the tree that a parse produced and turns it into browser components. compose sets up the
 * body block and the link colours from the body element's attributes, then recurses through
 * element. element passes a copied Style down, so a child's bold, font or link changes never reach
 * its siblings. Inline content collects into the paragraph held in para, which para() opens lazily
 * and closePara() ends; block-level elements close it before and after themselves. The fields box,
 * para and anchor are shared across the recursion: box is the block that new paragraphs go into,
 * swapped for blockquotes and table cells and put back afterwards.
 */
package html;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Toolkit;
import java.net.MalformedURLException;
import java.net.URL;

/**
 * Composes a parsed page into the components of its browser: a GUIBody holding a block for each
 * paragraph, heading, list item, rule and table, with the texts, images and labels laid out in
 * lines of the browser's width.
 */
public class HTMLCompositor {
    /** Space between blocks. */
    static final int SPACING = 6;

    HTMLBrowser browser;
    Hyperlinkable link;
    HTMLBaseFont root;

    /**
     * The block that para() adds new paragraphs to; blockquotes and table cells replace it while
     * they compose and restore the outer one when done.
     */
    private BlockInfo box;
    private PInfo para;
    /**
     * Name of a pending anchor; the next text or image emitted takes it and clears it, so only the
     * first component after an <a name> carries it.
     */
    private String anchor;

    /** The text style of the element being composed. */
    static class Style implements Cloneable {
        String face;
        int size;
        int fontStyle;
        boolean underline;
        boolean pre;
        Color color;
        String href;
        String align;

        Style copy() {
            try {
                return (Style) clone();
            } catch (CloneNotSupportedException e) {
                return this;
            }
        }
    }

    public HTMLCompositor(HTMLBrowser browser) {
        this.browser = browser;
    }

    /**
     * link is read from browser.listener once per compose and passed to every component made
     * below; startCompose and endCompose bracket the whole run.
     */
    public void compose(HTMLBaseFont root) {
        this.root = root;
        link = browser.listener;
        browser.startCompose();
        browser.clearTextObjects();
        // A page without a body element is composed from the root itself, so bare text still
        // shows.
        HTMLNode bodyNode = root.find(HTMLNode.BODY);
        if (bodyNode == null)
            bodyNode = root;
        // The width never drops below 2 * BodyInfo.HMARGIN + 20, so even a very narrow browser
        // leaves 20 pixels between the margins.
        BodyInfo body = new BodyInfo(link, Math.max(browser.currentWidth, 2 * BodyInfo.HMARGIN + 20), bodyNode);
        body.hyperlinkable = link;
        Color bg = HTMLColor.getColor(bodyNode.getProperty("bgcolor"));
        // A missing or unreadable bgcolor falls back to white; the link colours keep the browser's
        // current values when absent.
        body.block.setBackground(bg != null ? bg : HTMLColor.White);
        Color c = HTMLColor.getColor(bodyNode.getProperty("link"));
        if (c != null)
            browser.linkColor = c;
        c = HTMLColor.getColor(bodyNode.getProperty("alink"));
        if (c != null)
            browser.activeLinkColor = c;
        c = HTMLColor.getColor(bodyNode.getProperty("vlink"));
        if (c != null)
            browser.visitedLinkColor = c;
        if (root.title != null) {
            body.title = root.title;
            link.setTitle(root.title);
        }
        // Root style: the page's base size (3 unless a basefont changed it) and the body's text
        // colour or black; face stays null, so font() falls back to the base font's face.
        Style st = new Style();
        st.size = root.size;
        st.color = HTMLColor.getColor(bodyNode.getProperty("text"));
        if (st.color == null)
            st.color = HTMLColor.Black;
        box = body;
        para = null;
        anchor = null;
        children(bodyNode, st);
        // The last paragraph is ended only here, before the body block itself is closed and handed
        // to the browser.
        closePara();
        body.breakBlock();
        browser.setBody((GUIBody) body.block);
        browser.endCompose();
    }

    private Font font(Style st) {
        return root.getFont(st.face, st.size, st.fontStyle);
    }

    /**
     * Opens a paragraph lazily, so elements that add nothing leave no empty block. Its alignment
     * is fixed from the style at the moment of opening; a null or unknown align gives LEFT, and
     * style changes later in the same paragraph do not alter it.
     */
    private PInfo para(Style st) {
        if (para == null) {
            para = new PInfo(browser.textObjects);
            para.hyperlinkable = link;
            box.addBlock(para, SPACING);
            para.align = HTMLAlign.getAlign(st.align);
            if (para.align == null)
                para.align = new HTMLAlign(HTMLAlign.LEFT);
        }
        return para;
    }

    private void closePara() {
        if (para != null) {
            para.breakBlock();
            para = null;
        }
    }

    private void children(HTMLNode node, Style st) {
        for (int i = 0; i < node.children.size(); i++)
            element((HTMLNode) node.children.elementAt(i), st);
    }

    /**
     * Text is composed with st itself because it changes nothing; every other element alters the
     * copy s and hands it to its children, so the change ends with the element.
     */
    private void element(HTMLNode n, Style st) {
        Style s = st.copy();
        String v;
        switch (n.tag) {
        case HTMLNode.TEXT:
            text(n.text, st);
            return;
        case HTMLNode.HEAD:
        case HTMLNode.TITLE:
        case HTMLNode.SCRIPT:
        case HTMLNode.STYLE:
        case HTMLNode.META:
        case HTMLNode.BASE:
        case HTMLNode.BASEFONT:
            return;
        // A break component carrying the current font and link is added first, then the line is
        // ended.
        case HTMLNode.BR: {
            PInfo p = para(st);
            p.addContent(new GUIBreak(link, font(st), st.href));
            p.breakContent();
            return;
        }
        // Closing the paragraph before and after gives the rule a paragraph of its own, and the
        // rule takes that paragraph's full width. A size below 2, or a missing or unreadable one,
        // is raised to 2.
        case HTMLNode.HR: {
            closePara();
            PInfo p = para(st);
            GUIHRuler r = new GUIHRuler();
            r.shaded = n.getProperty("noshade") != null;
            r.setFont(font(st));
            r.setPreferredSize(new Dimension(p.width, Math.max(HTMLTable.intProperty(n, "size", 2), 2)));
            p.addContent(r);
            closePara();
            return;
        }
        case HTMLNode.IMG:
            image(n, st);
            return;
        case HTMLNode.TABLE:
            closePara();
            table(n, st);
            return;
        case HTMLNode.B:
            s.fontStyle |= Font.BOLD;
            break;
        case HTMLNode.I:
            s.fontStyle |= Font.ITALIC;
            break;
        case HTMLNode.U:
            s.underline = true;
            break;
        case HTMLNode.TT:
            s.face = "Monospaced";
            break;
        case HTMLNode.FONT:
            if ((v = n.getProperty("size")) != null)
                s.size = HTMLBaseFont.parseSize(v, st.size);
            if ((v = n.getProperty("color")) != null && HTMLColor.getColor(v) != null)
                s.color = HTMLColor.getColor(v);
            if ((v = n.getProperty("face")) != null)
                s.face = v;
            break;
        // For a named anchor the children are composed here, while anchor is set. If none of them
        // emitted text or an image, an empty text is emitted so the name still lands on a
        // component.
        case HTMLNode.A:
            if ((v = n.getProperty("href")) != null)
                s.href = v;
            if ((v = n.getProperty("name")) != null) {
                anchor = v;
                children(n, s);
                if (anchor != null) {
                    emit("", s);
                    anchor = null;
                }
                return;
            }
            break;
        // Pre text gets its own paragraph and a monospaced face; s.pre makes text() break only at
        // new lines.
        case HTMLNode.PRE:
            closePara();
            s.pre = true;
            s.face = "Monospaced";
            children(n, s);
            closePara();
            return;
        case HTMLNode.UL:
        case HTMLNode.OL:
        case HTMLNode.DL:
            closePara();
            list(n, s);
            closePara();
            return;
        // The quote is a block nested in the current one, moved 40 pixels right and made 80
        // narrower, which indents it 40 on each side. box points at the quote while its children
        // compose, and is put back before the quote block is closed.
        case HTMLNode.BLOCKQUOTE: {
            closePara();
            BlockInfo outer = box;
            BlockInfo quote = new BlockInfo(null, n);
            quote.hyperlinkable = link;
            outer.addBlock(quote, SPACING);
            quote.block.setLocation(quote.block.getLocation().x + 40, quote.block.getLocation().y);
            quote.width -= 80;
            box = quote;
            children(n, s);
            closePara();
            box = outer;
            quote.breakBlock();
            return;
        }
        default:
            if (n.isHeading()) {
                closePara();
                // Sizes run backwards from the tag: H1 (313) gives 318 - 313 + 1 = 6 and H6 gives
                // 1, which getFont maps to 24 and 8 points.
                s.size = HTMLNode.H6 - n.tag + 1;
                s.fontStyle |= Font.BOLD;
                if ((v = n.getProperty("align")) != null)
                    s.align = v;
                children(n, s);
                closePara();
                return;
            }
            if (n.tag == HTMLNode.P || n.tag == HTMLNode.DIV || n.tag == HTMLNode.CENTER
                || n.tag == HTMLNode.CAPTION) {
                closePara();
                // CENTER forces centred paragraphs; P, DIV and CAPTION take their own align
                // attribute, or else keep the inherited one.
                if (n.tag == HTMLNode.CENTER)
                    s.align = "center";
                else if ((v = n.getProperty("align")) != null)
                    s.align = v;
                children(n, s);
                closePara();
                return;
            }
        }
        // Inline and unknown elements, and an <a> with only an href, end up here and compose their
        // children with the altered style.
        children(n, s);
    }

    /**
     * Only LI children of an OL are numbered, from 1 upward by one per item. A DT gets a plain
     * paragraph and a DD one indented 40 pixels; any other child goes through element.
     */
    private void list(HTMLNode n, Style st) {
        int number = 1;
        for (int i = 0; i < n.children.size(); i++) {
            HTMLNode c = (HTMLNode) n.children.elementAt(i);
            if (c.tag == HTMLNode.LI) {
                closePara();
                PInfo p = para(st);
                if (n.tag == HTMLNode.OL)
                    p.addContent(new GUINumLbl(link, font(st), number++));
                else
                    p.addContent(new GUIListLabel(link, font(st)));
                children(c, st);
                closePara();
            } else if (c.tag == HTMLNode.DT) {
                closePara();
                children(c, st);
                closePara();
            } else if (c.tag == HTMLNode.DD) {
                closePara();
                PInfo p = para(st);
                p.indent = 40;
                p.width -= 40;
                children(c, st);
                closePara();
            } else
                element(c, st);
        }
    }

    /** Lays out a text, breaking lines at spaces (in pre only at new lines). */
    private void text(String text, Style st) {
        // In pre text each new line adds a break, and carriage returns and tabs become spaces. An
        // empty line emits nothing but still breaks, so "a\nb" gives "a", a break, then "b".
        if (st.pre) {
            int start = 0;
            for (int i = 0; i <= text.length(); i++) {
                if (i == text.length() || text.charAt(i) == '\n') {
                    String line = text.substring(start, i).replace('\r', ' ').replace('\t', ' ');
                    if (line.length() > 0)
                        emit(line, st);
                    if (i < text.length()) {
                        PInfo p = para(st);
                        p.addContent(new GUIBreak(link, font(st), st.href));
                        p.breakContent();
                    }
                    start = i + 1;
                }
            }
            return;
        }
        PInfo p = para(st);
        // Spaces at the start of a line are dropped, so a new or wrapped line never begins with
        // blanks.
        if (p.isLineEmpty())
            text = trimLeading(text);
        if (text.length() == 0)
            return;
        FontMetrics fm = Toolkit.getDefaultToolkit().getFontMetrics(font(st));
        StringBuffer run = new StringBuffer();
        int i = 0;
        // Words are cut just after each space, keeping the space with the word. They gather in run
        // while the trimmed run still fits what remains of the line. With 100 pixels left, "aa "
        // and "bb " of 30 each join into one run; a word that would push the run past 100 makes
        // the run be emitted first.
        while (i < text.length()) {
            int j = text.indexOf(' ', i);
            j = j < 0 ? text.length() : j + 1;
            String word = text.substring(i, j);
            i = j;
            String cand = run.toString() + word;
            if (fm.stringWidth(cand.trim()) <= p.remains()) {
                run.append(word);
                continue;
            }
            if (run.length() > 0) {
                emit(run.toString(), st);
                run.setLength(0);
            }
            // After the run is emitted, the word is measured against what now remains. It moves to
            // a new line only if the line already holds something and the word alone is too wide,
            // so a word wider than a whole line is still placed on an empty line.
            if (!p.isLineEmpty() && fm.stringWidth(word.trim()) > p.remains()) {
                p.breakContent();
                word = trimLeading(word);
            }
            run.append(word);
        }
        if (run.length() > 0)
            emit(run.toString(), st);
    }

    private static String trimLeading(String s) {
        int i = 0;
        while (i < s.length() && s.charAt(i) == ' ')
            i++;
        return s.substring(i);
    }

    /**
     * Each text component carries the style's font, colour, underline and link, and takes a
     * pending anchor if there is one.
     */
    private void emit(String s, Style st) {
        GUIText t = new GUIText(link, font(st), st.href, s);
        t.setForeground(st.color);
        t.underline = st.underline;
        if (anchor != null) {
            t.setAnchor(anchor);
            anchor = null;
        }
        para(st).addContent(t);
    }

    /**
     * A src that does not form a URL against the browser's base leaves src null, and the image is
     * still made with its alt text. The border defaults to 2 inside a link and 0 otherwise. As
     * with a word, the image moves to a new line only if the line has content and the image would
     * not fit.
     */
    private void image(HTMLNode n, Style st) {
        URL src = null;
        try {
            if (n.getProperty("src") != null)
                src = new URL(browser.getBase(), n.getProperty("src"));
        } catch (MalformedURLException e) {
        }
        GUIImage img = new GUIImage(link, src, n.getProperty("alt"), HTMLTable.intProperty(n, "width", -1),
                                    HTMLTable.intProperty(n, "height", -1));
        img.align = HTMLAlign.getAlign(n.getProperty("align"));
        img.border = HTMLTable.intProperty(n, "border", st.href != null ? 2 : 0);
        img.setForeground(st.color);
        img.setHRef(st.href);
        if (anchor != null) {
            img.setAnchor(anchor);
            anchor = null;
        }
        PInfo p = para(st);
        if (!p.isLineEmpty() && img.getPreferredSize().width > p.remains())
            p.breakContent();
        p.addContent(img);
    }

    /**
     * Each cell becomes the current box while it composes. Its style takes align from the cell, or
     * center for TH, which is also bold, and the cell is closed afterwards. box then returns to
     * the outer block and para is reset, so text after the table starts a fresh paragraph.
     */
    private void table(HTMLNode n, Style st) {
        HTMLTable t = new HTMLTable(n, font(st));
        TableInfo ti = new TableInfo(n.getProperty("align"), n, t);
        ti.hyperlinkable = link;
        BlockInfo outer = box;
        outer.addBlock(ti, SPACING);
        ti.setTableWidth(ti.width);
        TabInfo tab = new TabInfo(n, t.border, t.columns, t.cellSpacing);
        tab.hyperlinkable = link;
        tab.parent = ti;
        ti.children.push(tab);
        ti.block.add(tab.panel);
        ((GUITable) tab.panel).setBackground(HTMLColor.getColor(n.getProperty("bgcolor")));
        for (int r = 0; r < t.rows.size(); r++) {
            java.util.Vector row = (java.util.Vector) t.rows.elementAt(r);
            tab.addTr();
            for (int c = 0; c < row.size(); c++) {
                HTMLNode cellNode = ((FieldInfo) row.elementAt(c)).node;
                CellInfo cell = tab.getCellInfo(cellNode);
                cell.hyperlinkable = link;
                Style cs = st.copy();
                cs.align = cellNode.getProperty("align") != null ? cellNode.getProperty("align")
                           : cellNode.tag == HTMLNode.TH ? "center" : null;
                if (cellNode.tag == HTMLNode.TH)
                    cs.fontStyle |= Font.BOLD;
                box = cell;
                para = null;
                children(cellNode, cs);
                closePara();
                cell.breakBlock();
            }
        }
        tab.addTr();
        box = outer;
        para = null;
        ti.breakBlock();
    }
}
