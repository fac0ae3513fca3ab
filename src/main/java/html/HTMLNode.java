/*
 * Holds one node of the parsed page tree. The constructor maps a tag name, in any case, to an int
 * code through a table built once. Unknown names become UNKNOWN but keep their name, and several
 * names share one code: strong is B; em, cite and var are I; code, kbd and samp are TT; menu and
 * dir are UL. The heading codes lie in one unbroken run from H1 to H6, which isHeading and the
 * compositor's size arithmetic depend on.
 */
package html;

import java.util.Hashtable;
import java.util.Vector;

/**
 * An element or a text of a parsed HTML page. Elements have a tag code, their attributes (by
 * lower case name) and their children; a text has the tag TEXT and its text.
 */
public class HTMLNode {
    /**
     * TEXT is 0 and every element code is 299 or more, so a text node never matches an element
     * tag.
     */
    public static final int TEXT = 0;
    public static final int UNKNOWN = 299;
    public static final int HTML = 300;
    public static final int HEAD = 301;
    public static final int TITLE = 302;
    public static final int BODY = 303;
    public static final int P = 304;
    public static final int BR = 305;
    public static final int HR = 306;
    public static final int A = 307;
    public static final int IMG = 308;
    public static final int B = 309;
    public static final int I = 310;
    public static final int U = 311;
    public static final int FONT = 312;
    public static final int H1 = 313;
    /**
     * H2 to H5 have no constants of their own; the table below gives them H1 + 1 to H1 + 4, making
     * H6 = H1 + 5.
     */
    public static final int H6 = 318;
    public static final int UL = 319;
    public static final int OL = 320;
    public static final int LI = 321;
    public static final int PRE = 322;
    public static final int CENTER = 323;
    public static final int DIV = 324;
    public static final int BLOCKQUOTE = 325;
    public static final int TT = 326;
    public static final int DL = 327;
    public static final int DT = 328;
    public static final int DD = 329;
    public static final int BASEFONT = 330;
    public static final int BASE = 331;
    public static final int SCRIPT = 332;
    public static final int STYLE = 333;
    public static final int META = 334;
    public static final int TABLE = 355;
    public static final int TR = 356;
    public static final int TD = 357;
    public static final int TH = 358;
    public static final int CAPTION = 359;

    private static final Hashtable tags = new Hashtable();
    static {
        // Pairs of name and code, read two at a time by the loop below, so the array must keep an
        // even length.
        Object[] t = {"html", new Integer(HTML), "head", new Integer(HEAD), "title", new Integer(TITLE),
            "body", new Integer(BODY), "p", new Integer(P), "br", new Integer(BR), "hr", new Integer(HR),
            "a", new Integer(A), "img", new Integer(IMG), "b", new Integer(B), "strong", new Integer(B),
            "i", new Integer(I), "em", new Integer(I), "cite", new Integer(I), "var", new Integer(I),
            "u", new Integer(U), "font", new Integer(FONT), "h1", new Integer(H1), "h2", new Integer(H1 + 1),
            "h3", new Integer(H1 + 2), "h4", new Integer(H1 + 3), "h5", new Integer(H1 + 4), "h6", new Integer(H6),
            "ul", new Integer(UL), "menu", new Integer(UL), "dir", new Integer(UL), "ol", new Integer(OL),
            "li", new Integer(LI), "pre", new Integer(PRE), "center", new Integer(CENTER), "div", new Integer(DIV),
            "blockquote", new Integer(BLOCKQUOTE), "tt", new Integer(TT), "code", new Integer(TT),
            "kbd", new Integer(TT), "samp", new Integer(TT), "dl", new Integer(DL), "dt", new Integer(DT),
            "dd", new Integer(DD), "basefont", new Integer(BASEFONT), "base", new Integer(BASE),
            "script", new Integer(SCRIPT), "style", new Integer(STYLE), "meta", new Integer(META),
            "table", new Integer(TABLE), "tr", new Integer(TR), "td", new Integer(TD), "th", new Integer(TH),
            "caption", new Integer(CAPTION)};
        for (int i = 0; i < t.length; i += 2)
            tags.put(t[i], t[i + 1]);
    }

    int tag;
    String name;
    String text;
    Hashtable properties = new Hashtable();
    Vector children = new Vector();
    HTMLNode parent;

    public HTMLNode(String name) {
        // Names are lower-cased before the lookup, so "TD" and "td" give the same code, and name
        // is stored in lower case for the parser's end-tag matching.
        this.name = name.toLowerCase();
        Integer code = (Integer) tags.get(this.name);
        tag = code == null ? UNKNOWN : code.intValue();
    }

    /** A text node. */
    public HTMLNode(String name, String text) {
        // A text node keeps its name as given and skips the table; its tag is TEXT.
        this.name = name;
        this.text = text;
        tag = TEXT;
    }

    public static int getTag(String name) {
        Integer code = (Integer) tags.get(name.toLowerCase());
        return code == null ? UNKNOWN : code.intValue();
    }

    /**
     * @return the value of the attribute, null when the element has none.
     */
    public String getProperty(String key) {
        // Keys are lower-cased as in setProperty. A missing attribute gives null, while one
        // written without a value, such as noshade, holds the empty string the parser stores.
        return (String) properties.get(key.toLowerCase());
    }

    public void setProperty(String key, String value) {
        properties.put(key.toLowerCase(), value);
    }

    public void addChild(HTMLNode child) {
        // The parent link is what the parser climbs when it closes elements and checks for pre.
        child.parent = this;
        children.addElement(child);
    }

    public boolean isHeading() {
        return tag >= H1 && tag <= H6;
    }

    /**
     * @return the first descendant with the tag, null if none.
     */
    public HTMLNode find(int code) {
        // Depth-first in document order: each child is tested before its own descendants, then the
        // next child; this node itself is never tested.
        for (int i = 0; i < children.size(); i++) {
            HTMLNode c = (HTMLNode) children.elementAt(i);
            if (c.tag == code)
                return c;
            HTMLNode f = c.find(code);
            if (f != null)
                return f;
        }
        return null;
    }

    /**
     * @return the text of this node and its descendants.
     */
    public String getText() {
        // Joins all descendant texts in document order, ignoring tags; an element with no text
        // gives the empty string.
        if (tag == TEXT)
            return text;
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < children.size(); i++)
            sb.append(((HTMLNode) children.elementAt(i)).getText());
        return sb.toString();
    }

    public String toString() {
        // Elements print their attributes through Hashtable.toString, as in <font{size=+1}>.
        return tag == TEXT ? text : "<" + name + properties + ">";
    }
}
