package html;

import guitools.toolkit.IntStack;

import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Toolkit;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * The grid of a &lt;table&gt;: its rows of cells (FieldInfo), its number of columns, cell
 * spacing, padding and border, and the widths its columns take for a given width.
 */
public class HTMLTable {
    HTMLNode node;
    /** Rows of FieldInfo. */
    Vector rows = new Vector();
    int columns;
    int border;
    int cellSpacing;
    /** Cell padding. */
    int spacing;
    /** Smallest and wanted widths of the columns. */
    int[] minWidths;
    int[] maxWidths;

    public HTMLTable(HTMLNode node, Font font) {
        this.node = node;
        border = intProperty(node, "border", 0);
        // A border attribute with no value ("<table border>") reads as 0 but still asks for a
        // frame, so it becomes 1; a missing attribute keeps 0.
        if (border == 0 && node.getProperty("border") != null && node.getProperty("border").length() == 0)
            border = 1;
        cellSpacing = intProperty(node, "cellspacing", 2);
        spacing = intProperty(node, "cellpadding", 1);
        collectRows(node);
        Vector spans = new Vector();
        // The column count is that of the widest row, each cell counting its colspan; shorter rows
        // leave their last columns empty.
        for (int r = 0; r < rows.size(); r++) {
            Vector row = (Vector) rows.elementAt(r);
            int col = 0;
            for (int c = 0; c < row.size(); c++) {
                FieldInfo f = (FieldInfo) row.elementAt(c);
                f.parseSpans();
                col += f.colspan;
            }
            columns = Math.max(columns, col);
        }
        minWidths = new int[columns];
        maxWidths = new int[columns];
        FontMetrics fm = Toolkit.getDefaultToolkit().getFontMetrics(font);
        for (int r = 0; r < rows.size(); r++) {
            Vector row = (Vector) rows.elementAt(r);
            // Cells that span several columns add no width to any column; only single-column cells
            // set minWidths and maxWidths.
            for (int c = 0, col = 0; c < row.size() && col < columns; c++) {
                FieldInfo f = (FieldInfo) row.elementAt(c);
                String text = f.node.getText().trim();
                int longest = 0;
                StringTokenizer st = new StringTokenizer(text);
                while (st.hasMoreTokens())
                    longest = Math.max(longest, fm.stringWidth(st.nextToken()));
                f.padding = spacing;
                f.update(fm.stringWidth(text.replace('\n', ' ')), fm.getHeight());
                if (f.colspan == 1) {
                    // A column's smallest width fits its longest word, or the cell's own width if
                    // larger, plus the padding on both sides and 4 for the cell frame.
                    minWidths[col] = Math.max(minWidths[col], Math.max(longest, f.getWidth()) + spacing * 2 + 4);
                    maxWidths[col] = Math.max(maxWidths[col], f.width + 4);
                }
                col += f.colspan;
            }
        }
    }

    static int intProperty(HTMLNode node, String name, int def) {
        String v = node.getProperty(name);
        if (v == null)
            return def;
        try {
            return Integer.parseInt(v.trim());
        } catch (NumberFormatException e) {
            return def;
        }
    }

    private void collectRows(HTMLNode n) {
        for (int i = 0; i < n.children.size(); i++) {
            HTMLNode c = (HTMLNode) n.children.elementAt(i);
            // Rows are taken at any depth below the table, but not from nested tables, whose rows
            // belong to their own grid.
            if (c.tag == HTMLNode.TR) {
                Vector row = new Vector();
                for (int j = 0; j < c.children.size(); j++) {
                    HTMLNode cell = (HTMLNode) c.children.elementAt(j);
                    if (cell.tag == HTMLNode.TD || cell.tag == HTMLNode.TH)
                        row.addElement(new FieldInfo(cell));
                }
                rows.addElement(row);
            } else if (c.tag != HTMLNode.TABLE && c.tag != HTMLNode.TEXT)
                collectRows(c);
        }
    }

    /** The width that frame, inset and spacing take besides the columns. */
    int overhead() {
        int inset = cellSpacing + border * 2;
        // With cellSpacing 2, border 1 and 3 columns: inset is 4, so 8 + 2 * 4 + 3 * 2 = 22.
        return inset * 2 + cellSpacing * (columns + 1) + columns * 2;
    }

    /**
     * Shares the width among the columns: each gets its wanted width when they all fit (a table
     * with a width attribute is stretched to it), else they shrink towards their smallest width.
     * @return the column widths, with the table width on top.
     */
    public IntStack width(int screenWidth) {
        IntStack widths = new IntStack();
        // The space for the columns never goes below 0, so a narrow screen gives every column its
        // smallest width.
        int avail = Math.max(screenWidth - overhead(), 0);
        int sumMin = 0, sumMax = 0;
        for (int i = 0; i < columns; i++) {
            sumMin += minWidths[i];
            sumMax += Math.max(maxWidths[i], minWidths[i]);
        }
        boolean stretch = node.getProperty("width") != null;
        int total = 0;
        for (int i = 0; i < columns; i++) {
            int max = Math.max(maxWidths[i], minWidths[i]);
            int w;
            // Example: smallest widths 50 and 50, wanted 150 and 50, 150 free: column 0 gets 50 +
            // 100 * 50 / 100 = 100, column 1 gets 50.
            if (sumMax <= avail)
                w = stretch && sumMax > 0 ? max * avail / sumMax : max;
            else if (sumMin >= avail || sumMax == sumMin)
                w = minWidths[i];
            else
                w = minWidths[i] + (max - minWidths[i]) * (avail - sumMin) / (sumMax - sumMin);
            widths.push(w);
            total += w;
        }
        // The table width goes on last, so it is on top of the stack above the column widths.
        widths.push(total + overhead());
        return widths;
    }
}
