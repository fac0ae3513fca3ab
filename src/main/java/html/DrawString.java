/*
 * Draws a string using a font's family, size, bold and italic style by way of an AttributedString,
 * with the baseline at the font ascent.
 */
package html;

import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.font.TextAttribute;
import java.text.AttributedString;

import jet.util.JavaEnv;

class DrawString
{

    DrawString()
    {
    }

    static void drawText(Graphics g, Font font, FontMetrics fontmetrics, String s)
    {
        char c = ' ';
        if(s.length() > 0)
            c = s.charAt(0);
        // Style bit 1 is Font.BOLD and bit 2 Font.ITALIC; italic maps to an oblique posture.
        int i = font.getStyle();
        // Nothing is drawn unless JavaEnv.IS_JAVA2 is set, and then g must be a Graphics2D. A
        // leading W, V or v shifts the text one pixel right.
        if(JavaEnv.IS_JAVA2)
        {
            AttributedString attributedstring = new AttributedString(s);
            attributedstring.addAttribute(TextAttribute.FAMILY, font.getFamily());
            attributedstring.addAttribute(TextAttribute.SIZE, new Float(font.getSize2D()));
            if((i & 1) != 0)
                attributedstring.addAttribute(TextAttribute.WEIGHT, TextAttribute.WEIGHT_BOLD);
            if((i & 2) != 0)
                attributedstring.addAttribute(TextAttribute.POSTURE, TextAttribute.POSTURE_OBLIQUE);
            ((Graphics2D)g).drawString(attributedstring.getIterator(), c != 'W' && c != 'V' && c != 'v' ? 0 : 1, fontmetrics.getAscent());
        }
    }
}
