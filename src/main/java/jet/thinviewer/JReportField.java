/*
 * Renders a text object: setProperty reads the text, font, colour, underline, wrap and alignment
 * from the result, and paint draws the inherited box and then the text inside its border. Until
 * setProperty runs, text is empty and align is 1.
 */
package jet.thinviewer;

import guitools.Painter;
import guitools.toolkit.Unit;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Rectangle;

import jet.datastream.DSField;
import jet.datastream.JRObjectResult;
import jet.util.FontSets;
import jet.util.PropertySetable;

/**
 * View of a field, label or other text of a report page: the box of JReportBox with the text in
 * its font, colour and alignment (those of Painter.drawText).
 */
public class JReportField extends JReportBox {
    protected String text = "";
    protected int align = 1;
    protected boolean wordWrap;
    protected boolean underline;

    public void setProperty(PropertySetable ps) {
        super.setProperty(ps);
        JRObjectResult obj = (JRObjectResult) ps;
        // A result that is not a DSField shows its String.valueOf form, and a null text becomes
        // empty so paint never draws null.
        text = obj instanceof DSField ? ((DSField) obj).getText() : String.valueOf(obj);
        if (text == null)
            text = "";
        String face = getStringPropertyByName(obj, "FontFace");
        int style = (getBooleanPropertyByName(obj, "Bold") ? Font.BOLD : 0)
                    | (getBooleanPropertyByName(obj, "Italic") ? Font.ITALIC : 0);
        // The font size is converted at the result's resolution; a size of 0 or less falls back to
        // 12, and a missing face falls back to Dialog.
        int size = Unit.convertUnitToPixel(getIntPropertyByName(obj, "FontSize"), resolution);
        Font f = FontSets.getFont(face == null ? "Dialog" : face, style, size > 0 ? size : 12);
        if (f != null)
            setFont(f);
        Color fg = getColorPropertyByName(obj, "Foreground");
        setForeground(fg != null ? fg : Color.black);
        underline = getBooleanPropertyByName(obj, "Underline");
        wordWrap = getBooleanPropertyByName(obj, "WordWrap");
        // Alignment comes from the template; with no template, or a value of 0 or less, 4 is used.
        int a = obj.getTemplate() != null ? obj.getTemplate().getAlignment(obj) : 0;
        align = a > 0 ? a : 4;
    }

    public String getText() {
        return text;
    }

    public void paint(Graphics g) {
        super.paint(g);
        Dimension d = getSize();
        // The text is inset by the border width, at least 1 pixel, and shifted up by startY; e.g.
        // border 2 on a 100x30 view gives a 96x26 rectangle at (2, 2 - startY).
        int in = Math.max(borderWidth, 1);
        Painter.drawText(g, new Rectangle(in, in - startY, d.width - 2 * in, d.height - 2 * in),
                         text, getFont(), getForeground(), wordWrap, underline, true, align);
    }
}
