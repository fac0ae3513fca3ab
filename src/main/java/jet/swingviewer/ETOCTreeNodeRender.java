package jet.swingviewer;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.Graphics;
import java.util.Hashtable;
import java.util.Map;

import javax.swing.JTree;
import javax.swing.tree.DefaultTreeCellRenderer;

import java.awt.font.TextAttribute;

/**
 * Draws the nodes of the table of contents in the style of the report's TOC: font face, size,
 * bold, italic, underline and strike out, with the foreground and background colours. A selected
 * node is drawn in selectionColor on the foreground colour. buildTOCNodeStyle must be called once
 * the style fields are set.
 */
public class ETOCTreeNodeRender extends DefaultTreeCellRenderer {
    Boolean strikeOut = Boolean.FALSE;
    Boolean underline = Boolean.FALSE;
    Boolean italic = Boolean.FALSE;
    Boolean bold = Boolean.FALSE;
    Color foreground = Color.black;
    Color background = Color.white;
    Color selectionColor = Color.white;
    String fontFace = "Dialog";
    int fontSize = 12;

    private Font nodeFont;

    /** Makes the font and colours of the nodes from the style fields. */
    public void buildTOCNodeStyle() {
        // A null Boolean counts as false.
        int style = (Boolean.TRUE.equals(bold) ? Font.BOLD : 0) | (Boolean.TRUE.equals(italic) ? Font.ITALIC : 0);
        // A null face falls back to Dialog, and a size of 0 or less to 12.
        Font f = new Font(fontFace == null ? "Dialog" : fontFace, style, fontSize > 0 ? fontSize : 12);
        Map attributes = new Hashtable();
        if (Boolean.TRUE.equals(underline))
            attributes.put(TextAttribute.UNDERLINE, TextAttribute.UNDERLINE_ON);
        if (Boolean.TRUE.equals(strikeOut))
            attributes.put(TextAttribute.STRIKETHROUGH, TextAttribute.STRIKETHROUGH_ON);
        // Font styles hold only bold and italic, so underline and strike out need text attributes;
        // the font is derived only when there are some.
        nodeFont = attributes.isEmpty() ? f : f.deriveFont(attributes);
        setFont(nodeFont);
        Color fg = foreground == null ? Color.black : foreground;
        Color bg = background == null ? Color.white : background;
        setTextNonSelectionColor(fg);
        setBackgroundNonSelectionColor(bg);
        setTextSelectionColor(selectionColor);
        // A selected node is inverted: its background is the normal text colour, its text
        // selectionColor.
        setBackgroundSelectionColor(fg);
        // No icons: a node shows only its text.
        setLeafIcon(null);
        setOpenIcon(null);
        setClosedIcon(null);
    }

    /** The height of a node: its font's height and a little space. */
    public int getNodeHeight() {
        Font f = nodeFont != null ? nodeFont : getFont();
        // For example, a font height of 15 gives a row of 19.
        return getFontMetrics(f).getHeight() + 4;
    }

    public Component getTreeCellRendererComponent(JTree tree, Object value, boolean sel, boolean expanded,
                                                  boolean leaf, int row, boolean hasFocus) {
        super.getTreeCellRendererComponent(tree, value, sel, expanded, leaf, row, hasFocus);
        // Set after super, so the node font holds whatever super sets.
        if (nodeFont != null)
            setFont(nodeFont);
        return this;
    }
}
