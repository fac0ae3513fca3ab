/*
 * Turns HTML source into a tree in one left-to-right scan over src, with pos as the index and
 * current as the element that new children join. Text between tags has its white space collapsed,
 * except inside pre, and its character references decoded. A start tag is read with its attributes
 * and may first close open elements named by closes(); an end tag climbs from current to the
 * element it matches. Both climbs stop at scope elements, so a stray known tag inside a table or
 * list does not close anything outside it. After the scan the title and basefont are read from the
 * finished tree.
 */
package html;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;

/**
 * Reads an HTML page into a tree of HTMLNode under an HTMLBaseFont. Unknown elements are kept
 * with their contents; elements that HTML lets go unclosed (p, li, tr, td...) are closed by the
 * next one, and the elements that have no end tag take no children. A &lt;base href&gt; sets the
 * browser's base address.
 */
public class HTMLParser {
    HTMLBrowser browser;

    /**
     * State of one scan; parse(String) resets all three before it starts.
     */
    private String src;
    private int pos;
    private HTMLNode current;

    public HTMLParser(HTMLBrowser browser) {
        this.browser = browser;
    }

    /**
     * Reads the page from the stream, which is closed afterwards.
     * @return the root of the page.
     */
    public HTMLBaseFont parse(URL url, InputStream in) throws IOException {
        // The whole stream is read before decoding so that the charset can be chosen afterwards.
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try {
            byte[] buf = new byte[4096];
            int n;
            while ((n = in.read(buf)) > 0)
                bytes.write(buf, 0, n);
        } finally {
            in.close();
        }
        byte[] b = bytes.toByteArray();
        // The bytes are tried as UTF-8 first. If that yields any replacement character, the same
        // bytes are read again as ISO-8859-1, which maps every byte to a character, so a page that
        // truly contains U+FFFD is also read that way.
        String text = new String(b, "UTF-8");
        if (text.indexOf('\uFFFD') >= 0)
            text = new String(b, "ISO-8859-1");
        HTMLBaseFont root = parse(text);
        // The base href is resolved against the page's own URL, so a relative one works; a
        // malformed href leaves browser.base as it was.
        HTMLNode base = root.find(HTMLNode.BASE);
        if (base != null && base.getProperty("href") != null && browser != null) {
            try {
                browser.base = new URL(url, base.getProperty("href"));
            } catch (MalformedURLException e) {
            }
        }
        return root;
    }

    HTMLBaseFont parse(String text) {
        src = text;
        pos = 0;
        HTMLBaseFont root = new HTMLBaseFont();
        current = root;
        while (pos < src.length()) {
            int lt = src.indexOf('<', pos);
            if (lt < 0) {
                addText(src.substring(pos));
                break;
            }
            if (lt > pos)
                addText(src.substring(pos, lt));
            pos = lt;
            // A comment runs to the next "-->"; an unclosed one swallows the rest of the source.
            if (src.startsWith("<!--", pos)) {
                int end = src.indexOf("-->", pos + 4);
                pos = end < 0 ? src.length() : end + 3;
            } else if (src.startsWith("<!", pos) || src.startsWith("<?", pos)) {
                int end = src.indexOf('>', pos);
                pos = end < 0 ? src.length() : end + 1;
            } else if (src.startsWith("</", pos)) {
                int end = src.indexOf('>', pos);
                if (end < 0)
                    end = src.length();
                endTag(src.substring(pos + 2, end).trim().toLowerCase());
                pos = end + 1;
            } else if (pos + 1 < src.length() && Character.isLetter(src.charAt(pos + 1))) {
                startTag();
            } else {
                // A '<' not followed by a letter, as in "a < b", is kept as text.
                addText("<");
                pos++;
            }
        }
        HTMLNode title = root.find(HTMLNode.TITLE);
        // The title is collapsed and trimmed. The basefont size may be relative: "+1" raises the
        // default base of 3 to 4.
        if (title != null)
            root.title = collapse(title.getText()).trim();
        HTMLNode basefont = root.find(HTMLNode.BASEFONT);
        if (basefont != null && basefont.getProperty("size") != null)
            root.size = HTMLBaseFont.parseSize(basefont.getProperty("size"), root.size);
        return root;
    }

    /**
     * These elements never become current, so content after them goes to their parent.
     */
    private static boolean isEmpty(int tag) {
        return tag == HTMLNode.BR || tag == HTMLNode.HR || tag == HTMLNode.IMG || tag == HTMLNode.META
               || tag == HTMLNode.BASEFONT || tag == HTMLNode.BASE;
    }

    /** Elements whose start closes an open one of these tags. */
    private static int[] closes(int tag) {
        switch (tag) {
        case HTMLNode.P:
        case HTMLNode.UL:
        case HTMLNode.OL:
        case HTMLNode.PRE:
        case HTMLNode.DL:
        case HTMLNode.BLOCKQUOTE:
        case HTMLNode.TABLE:
        case HTMLNode.HR:
        case HTMLNode.DIV:
        case HTMLNode.CENTER:
            return new int[] {HTMLNode.P};
        case HTMLNode.LI:
            return new int[] {HTMLNode.P, HTMLNode.LI};
        case HTMLNode.DT:
        case HTMLNode.DD:
            return new int[] {HTMLNode.P, HTMLNode.DT, HTMLNode.DD};
        case HTMLNode.TR:
            return new int[] {HTMLNode.P, HTMLNode.TD, HTMLNode.TH, HTMLNode.TR};
        case HTMLNode.TD:
        case HTMLNode.TH:
            return new int[] {HTMLNode.P, HTMLNode.TD, HTMLNode.TH};
        default:
            if (tag >= HTMLNode.H1 && tag <= HTMLNode.H6)
                return new int[] {HTMLNode.P};
            return new int[0];
        }
    }

    /** Elements that the closing of an earlier one may not go past. */
    private static boolean isScope(int tag) {
        return tag == HTMLNode.TABLE || tag == HTMLNode.UL || tag == HTMLNode.OL || tag == HTMLNode.DL
               || tag == HTMLNode.HTML;
    }

    private void startTag() {
        // The tag name runs over letters, digits and hyphens; attributes start right after it.
        int i = pos + 1;
        while (i < src.length() && (Character.isLetterOrDigit(src.charAt(i)) || src.charAt(i) == '-'))
            i++;
        HTMLNode node = new HTMLNode(src.substring(pos + 1, i));
        // attributes
        while (true) {
            while (i < src.length() && Character.isWhitespace(src.charAt(i)))
                i++;
            if (i >= src.length())
                break;
            char c = src.charAt(i);
            if (c == '>') {
                i++;
                break;
            }
            // A '/' among the attributes is skipped, so <br/> and <img .../> read as plain start
            // tags.
            if (c == '/') {
                i++;
                continue;
            }
            int s = i;
            while (i < src.length() && "=>/ \t\r\n".indexOf(src.charAt(i)) < 0)
                i++;
            String name = src.substring(s, i);
            while (i < src.length() && Character.isWhitespace(src.charAt(i)))
                i++;
            // An attribute with no '=' keeps the empty string, so getProperty returns non-null for
            // flags like noshade.
            String value = "";
            if (i < src.length() && src.charAt(i) == '=') {
                i++;
                while (i < src.length() && Character.isWhitespace(src.charAt(i)))
                    i++;
                // A quoted value runs to the matching quote and may hold spaces or '>'; an
                // unclosed quote takes the rest of the source.
                if (i < src.length() && (src.charAt(i) == '"' || src.charAt(i) == '\'')) {
                    char q = src.charAt(i);
                    int e = src.indexOf(q, i + 1);
                    if (e < 0)
                        e = src.length();
                    value = src.substring(i + 1, e);
                    i = e + 1;
                } else {
                    s = i;
                    while (i < src.length() && " \t\r\n>".indexOf(src.charAt(i)) < 0)
                        i++;
                    value = src.substring(s, i);
                }
            }
            if (name.length() > 0)
                node.setProperty(name, decode(value));
        }
        pos = i;
        // Open elements are closed before the node is attached, so it joins the right parent.
        int[] close = closes(node.tag);
        for (int k = 0; k < close.length; k++)
            closeOpen(close[k]);
        current.addChild(node);
        // Script and style bodies are skipped unparsed. pos jumps past the matching end tag, found
        // in a lower-cased copy of the source, and the node gets no children. If no '>' follows
        // that end tag, indexOf gives -1 and pos becomes 0, which the check below turns into the
        // end of the source.
        if (node.tag == HTMLNode.SCRIPT || node.tag == HTMLNode.STYLE) {
            int end = src.toLowerCase().indexOf("</" + node.name, pos);
            pos = end < 0 ? src.length() : src.indexOf('>', end) + 1;
            if (pos == 0)
                pos = src.length();
        } else if (!isEmpty(node.tag))
            current = node;
    }

    /** Closes the innermost open element with the tag, if one is open within the scope. */
    private void closeOpen(int tag) {
        // The walk stops below the root, so the root is never closed. The tag is matched before
        // the scope test, and the first scope element met otherwise ends the search: a <p> outside
        // a table stays open when a <td> starts inside it.
        for (HTMLNode n = current; n != null && n.parent != null; n = n.parent) {
            if (n.tag == tag) {
                current = n.parent;
                return;
            }
            if (isScope(n.tag))
                return;
        }
    }

    /**
     * Matching is by name rather than code, so </strong> closes only a strong, and an unknown tag
     * can close its own element. A known non-scope end tag stops at the first scope element; an
     * unknown or scope end tag such as </table> walks past scopes and also closes whatever was
     * left open inside.
     */
    private void endTag(String name) {
        int tag = HTMLNode.getTag(name);
        for (HTMLNode n = current; n != null && n.parent != null; n = n.parent) {
            if (n.name.equals(name)) {
                current = n.parent;
                return;
            }
            if (isScope(n.tag) && tag != HTMLNode.UNKNOWN && !isScope(tag))
                return;
        }
    }

    private boolean inPre() {
        // Looks through all ancestors, so text nested in b or a inside a pre also keeps its white
        // space.
        for (HTMLNode n = current; n != null; n = n.parent)
            if (n.tag == HTMLNode.PRE)
                return true;
        return false;
    }

    private void addText(String s) {
        if (!inPre()) {
            s = collapse(s);
            // A lone collapsed space is dropped when it would be the first child of current, or
            // would sit directly in html, table or tr, so indentation between tags adds no text
            // nodes there.
            if (s.equals(" ") && (current.children.isEmpty() || current.tag == HTMLNode.HTML
                                  || current.tag == HTMLNode.TABLE || current.tag == HTMLNode.TR))
                return;
        }
        // Decoding comes after collapsing, so characters made by references, such as a newline
        // from &#10;, are not merged into spaces.
        if (s.length() > 0)
            current.addChild(new HTMLNode("#text", decode(s)));
    }

    /** Turns each run of white space into one space. */
    static String collapse(String s) {
        // "a \n\t b" becomes "a b"; leading and trailing runs are kept as one space each, not
        // removed.
        StringBuffer sb = new StringBuffer(s.length());
        boolean space = false;
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            if (Character.isWhitespace(c)) {
                if (!space)
                    sb.append(' ');
                space = true;
            } else {
                sb.append(c);
                space = false;
            }
        }
        return sb.toString();
    }

    /** Replaces the character references (&amp;amp; &amp;#65; ...) of a text. */
    static String decode(String s) {
        if (s.indexOf('&') < 0)
            return s;
        StringBuffer sb = new StringBuffer(s.length());
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            int semi;
            // A reference counts only if a ';' lies at most 8 characters after the '&', so its
            // name has up to 7 characters. Otherwise, or for an unknown name, the '&' is copied
            // and scanning goes on from the next character.
            if (c == '&' && (semi = s.indexOf(';', i)) > i && semi - i <= 8) {
                String ref = s.substring(i + 1, semi);
                String rep = null;
                if (ref.startsWith("#")) {
                    try {
                        // Numeric references are decimal or, after "#x", hexadecimal: "&#65;"
                        // gives "A". The cast to char keeps only the low 16 bits of the code.
                        int code = ref.startsWith("#x") || ref.startsWith("#X") ? Integer.parseInt(ref.substring(2), 16)
                                   : Integer.parseInt(ref.substring(1));
                        rep = String.valueOf((char) code);
                    } catch (NumberFormatException e) {
                    }
                } else if (ref.equals("amp"))
                    rep = "&";
                else if (ref.equals("lt"))
                    rep = "<";
                else if (ref.equals("gt"))
                    rep = ">";
                else if (ref.equals("quot"))
                    rep = "\"";
                else if (ref.equals("apos"))
                    rep = "'";
                else if (ref.equals("nbsp"))
                    rep = "\u00a0";
                else if (ref.equals("copy"))
                    rep = "\u00a9";
                if (rep != null) {
                    sb.append(rep);
                    // i moves to the ';', so the loop's increment continues just after the
                    // reference.
                    i = semi;
                    continue;
                }
            }
            sb.append(c);
        }
        return sb.toString();
    }
}
