/*
 * Line-break token: a GUIText holding "\n" that draws nothing unless it is part of a selection.
 */
package html;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.SystemColor;

public class GUIBreak extends GUIText
{
    public GUIBreak(Hyperlinkable hyperlinkable, Font font, String s)
    {
        super(hyperlinkable, font, s, "\n");
    }

    public void paint(Graphics g)
    {
        // When selected, fills the highlight from x across width for the full height, then draws
        // the selected part of the text in highlight colours.
        if(selectionLength > 0)
        {
            Dimension dimension = getSize();
            FontMetrics fontmetrics = g.getFontMetrics(getFont());
            g.setColor(SystemColor.textHighlight);
            g.fillRect(x, 0, width, dimension.height);
            g.setColor(SystemColor.textHighlightText);
            g.drawString(text.substring(selectionStart, selectionStart + selectionLength), x, fontmetrics.getAscent());
        }
    }
}
