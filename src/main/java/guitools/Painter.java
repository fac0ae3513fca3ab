/*
 * Static drawing helpers used to render report objects. Lines and outlines use a Graphics2D stroke
 * built from width and style, and the previous stroke is restored after each one; on a plain
 * Graphics they fall back to one-pixel solid drawing. The double style is drawn as two solid
 * passes, by drawLine for lines and by drawShape for the box, oval, round box and arc helpers;
 * drawBorder places its four sides with drawLine. Text is split at new lines or wrapped by
 * layoutText, which blanks control characters with adjustString first, and justified lines are
 * widened by adjustJustifyString.
 */
package guitools;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.Stroke;
import java.awt.Toolkit;
import java.util.Vector;

/**
 * Draws the lines, boxes, ovals, arcs, borders and texts of the report objects.
 * Line styles are those of PainterConstants: 0 none, 1 solid, 2 dash, 3 dot, 4 dash dot,
 * 5 double; a width of 0 draws a one pixel line.
 */
public class Painter implements PainterConstants
{
    /**
     * All members are static; the protected constructor stops instances outside subclasses and the
     * package.
     */
    protected Painter()
    {
    }

    private static Stroke getStroke(int width, int style)
    {
        // Widths of 0 or less become 1, and dash lengths scale with the width: at width 2 a dash
        // is 8 on and 4 off.
        float w = Math.max(width, 1);
        switch(style) {
        case LINE_DASH:
            return new BasicStroke(w, BasicStroke.CAP_BUTT, BasicStroke.JOIN_MITER, 10f,
                                   new float[] {4 * w, 2 * w}, 0f);
        case LINE_DOT:
            return new BasicStroke(w, BasicStroke.CAP_BUTT, BasicStroke.JOIN_MITER, 10f,
                                   new float[] {w, w}, 0f);
        case LINE_DASHDOT:
            return new BasicStroke(w, BasicStroke.CAP_BUTT, BasicStroke.JOIN_MITER, 10f,
                                   new float[] {4 * w, w, w, w}, 0f);
        // Square caps let a solid line cover both end points; LINE_DOUBLE never reaches here,
        // since callers turn it into solid passes first.
        default:
            return new BasicStroke(w, BasicStroke.CAP_SQUARE, BasicStroke.JOIN_MITER);
        }
    }

    /**
     * Runs the outline drawing with the stroke of the width and style; false when nothing is drawn.
     */
    private static boolean setPen(Graphics g, Color color, int style)
    {
        // With no colour or LINE_NONE callers return without drawing; the stroke itself is set by
        // the caller.
        if(color == null || style == LINE_NONE)
            return false;
        g.setColor(color);
        return true;
    }

    public static void drawLine(Graphics g, int x1, int y1, int x2, int y2, Color color,
                                int width, int style)
    {
        if(!setPen(g, color, style))
            return;
        // Widths below 1 become 1 before the two solid passes.
        if(style == LINE_DOUBLE) {
            int w = Math.max(width, 1);
            // two solid lines, one line width apart
            if(y1 == y2) {
                drawLine(g, x1, y1, x2, y2, color, w, LINE_SOLID);
                drawLine(g, x1, y1 + 2 * w, x2, y2 + 2 * w, color, w, LINE_SOLID);
            } else {
                drawLine(g, x1, y1, x2, y2, color, w, LINE_SOLID);
                drawLine(g, x1 + 2 * w, y1, x2 + 2 * w, y2, color, w, LINE_SOLID);
            }
            return;
        }
        // Without Graphics2D, width and style are ignored and a one-pixel solid line is drawn.
        if(g instanceof Graphics2D) {
            Graphics2D g2 = (Graphics2D)g;
            Stroke old = g2.getStroke();
            g2.setStroke(getStroke(width, style));
            g2.drawLine(x1, y1, x2, y2);
            // Restoring the stroke keeps later drawing on the same Graphics unchanged.
            g2.setStroke(old);
        } else {
            g.drawLine(x1, y1, x2, y2);
        }
    }

    /** The shape kinds that drawShape knows. */
    private static final int BOX = 0, OVAL = 1, ROUND = 2, ARC = 3;

    private static void drawShape(Graphics g, int kind, int x, int y, int w, int h, Color fill,
                                  Color border, int width, int style, int round, int start, int arc)
    {
        // The fill comes first so the outline is painted over it.
        if(fill != null) {
            g.setColor(fill);
            switch(kind) {
            case OVAL: g.fillOval(x, y, w, h); break;
            case ROUND: g.fillRoundRect(x, y, w, h, round, round); break;
            case ARC: g.fillArc(x, y, w, h, start, arc); break;
            default: g.fillRect(x, y, w, h);
            }
        }
        if(!setPen(g, border, style))
            return;
        // the outline stays inside the bounds
        int lw = Math.max(width, 1);
        int in = lw / 2;
        // For x 0, w 20 and width 3: lw 3, in 1, so the outline path starts at 1 with width 17.
        int ox = x + in, oy = y + in, ow = w - lw, oh = h - lw;
        Stroke old = null;
        if(g instanceof Graphics2D) {
            old = ((Graphics2D)g).getStroke();
            ((Graphics2D)g).setStroke(getStroke(width, style == LINE_DOUBLE ? LINE_SOLID : style));
        }
        switch(kind) {
        case OVAL: g.drawOval(ox, oy, ow, oh); break;
        case ROUND: g.drawRoundRect(ox, oy, ow, oh, round, round); break;
        case ARC: g.drawArc(ox, oy, ow, oh, start, arc); break;
        default: g.drawRect(ox, oy, ow, oh);
        }
        // The inner second outline needs more than 4*lw of room each way and sits 2*lw inside; for
        // lw 1 and ow 20 it starts 2 in with width 16, otherwise double looks single.
        if(style == LINE_DOUBLE && ow > 4 * lw && oh > 4 * lw) {
            int d = 2 * lw;
            switch(kind) {
            case OVAL: g.drawOval(ox + d, oy + d, ow - 2 * d, oh - 2 * d); break;
            case ROUND: g.drawRoundRect(ox + d, oy + d, ow - 2 * d, oh - 2 * d, round, round); break;
            case ARC: g.drawArc(ox + d, oy + d, ow - 2 * d, oh - 2 * d, start, arc); break;
            default: g.drawRect(ox + d, oy + d, ow - 2 * d, oh - 2 * d);
            }
        }
        // old is set only for a Graphics2D, which had its stroke replaced.
        if(old != null)
            ((Graphics2D)g).setStroke(old);
    }

    public static void drawBox(Graphics g, int x, int y, int w, int h, Color fill, Color border,
                               int width, int style)
    {
        // Round, start and arc values are unused for a box.
        drawShape(g, BOX, x, y, w, h, fill, border, width, style, 0, 0, 0);
    }

    public static void drawOval(Graphics g, int x, int y, int w, int h, Color fill, Color border,
                                int width, int style)
    {
        drawShape(g, OVAL, x, y, w, h, fill, border, width, style, 0, 0, 0);
    }

    public static void drawRoundBox(Graphics g, int x, int y, int w, int h, Color fill,
                                    Color border, int width, int style, int round)
    {
        drawShape(g, ROUND, x, y, w, h, fill, border, width, style, round, 0, 0);
    }

    public static void drawArc(Graphics g, int x, int y, int w, int h, Color fill, Color border,
                               int width, int style, int startAngle, int arcAngle)
    {
        drawShape(g, ARC, x, y, w, h, fill, border, width, style, 0, startAngle, arcAngle);
    }

    /**
     * Fills the background, then draws the four sides and the shadow at the bottom and right.
     */
    public static void drawBorder(Graphics g, Dimension size, Color background, Color borderColor,
                                  int borderWidth, int top, int bottom, int left, int right,
                                  boolean drawShadow, Color shadowColor, int shadowWidth)
    {
        // One flag drives both shadows and both edge corrections.
        drawBorder(g, size, background, borderColor, borderWidth, top, bottom, left, right,
                   drawShadow, drawShadow, drawShadow, drawShadow, shadowColor, shadowWidth);
    }

    /**
     * As above, with the bottom and right shadows apart; correctBottomEdge starts the bottom
     * shadow one shadow width in from the left, correctRightEdge the right one below the top.
     */
    public static void drawBorder(Graphics g, Dimension size, Color background, Color borderColor,
                                  int borderWidth, int top, int bottom, int left, int right,
                                  boolean bottomShadow, boolean rightShadow,
                                  boolean correctBottomEdge, boolean correctRightEdge,
                                  Color shadowColor, int shadowWidth)
    {
        int w = size.width;
        int h = size.height;
        boolean shadow = shadowColor != null && shadowWidth > 0;
        // The shadow width is taken off the area before fill and border: size 100 by 50 with
        // shadow 4 on both sides leaves 96 by 46 for them.
        if(shadow && bottomShadow)
            h -= shadowWidth;
        if(shadow && rightShadow)
            w -= shadowWidth;
        if(background != null) {
            g.setColor(background);
            g.fillRect(0, 0, w, h);
        }
        int lw = Math.max(borderWidth, 1);
        if(borderColor != null) {
            // A centre line at (lw-1)/2 makes a stroke of lw pixels start at row 0: lw 3 puts it
            // at y 1, covering 0 to 2.
            drawLine(g, 0, (lw - 1) / 2, w - 1, (lw - 1) / 2, borderColor, lw, top);
            // A double bottom moves up 2*lw because drawLine puts its second pass 2*lw lower; the
            // right side does the same because its second pass is 2*lw further right.
            drawLine(g, 0, h - 1 - lw / 2 - (bottom == LINE_DOUBLE ? 2 * lw : 0), w - 1,
                     h - 1 - lw / 2 - (bottom == LINE_DOUBLE ? 2 * lw : 0), borderColor, lw, bottom);
            drawLine(g, (lw - 1) / 2, 0, (lw - 1) / 2, h - 1, borderColor, lw, left);
            drawLine(g, w - 1 - lw / 2 - (right == LINE_DOUBLE ? 2 * lw : 0), 0,
                     w - 1 - lw / 2 - (right == LINE_DOUBLE ? 2 * lw : 0), h - 1, borderColor, lw, right);
        }
        if(shadow && (bottomShadow || rightShadow)) {
            g.setColor(shadowColor);
            if(bottomShadow) {
                // A corrected edge leaves the first shadowWidth pixels of the shadow strip
                // unfilled.
                int startx = correctBottomEdge ? shadowWidth : 0;
                // The shadows use the full size, not the reduced w and h.
                g.fillRect(startx, size.height - shadowWidth, size.width - startx, shadowWidth);
            }
            if(rightShadow) {
                int starty = correctRightEdge ? shadowWidth : 0;
                g.fillRect(size.width - shadowWidth, starty, shadowWidth, size.height - starty);
            }
        }
    }

    public static void drawText(Graphics g, String text, int x, int y)
    {
        drawText(g, text, x, y, false);
    }

    /**
     * Draws text at a base line; highPrecision turns on fractional metrics and antialiasing.
     */
    public static void drawText(Graphics g, String text, int x, int y, boolean highPrecision)
    {
        if(text == null)
            return;
        // The current hints are read first so they can be put back after drawing.
        if(highPrecision && g instanceof Graphics2D) {
            Graphics2D g2 = (Graphics2D)g;
            Object fm = g2.getRenderingHint(RenderingHints.KEY_FRACTIONALMETRICS);
            Object aa = g2.getRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING);
            g2.setRenderingHint(RenderingHints.KEY_FRACTIONALMETRICS, RenderingHints.VALUE_FRACTIONALMETRICS_ON);
            g2.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
            g2.drawString(text, x, y);
            if(fm != null) g2.setRenderingHint(RenderingHints.KEY_FRACTIONALMETRICS, fm);
            if(aa != null) g2.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, aa);
        } else {
            g.drawString(text, x, y);
        }
    }

    /**
     * Draws text in a rectangle with an alignment of 1..12 (rows top, center, bottom of left,
     * center, right; 10..12 justified), wrapping it at the rectangle's width when wordwrap is
     * set, underlined when underline is set, clipped to the rectangle when clip is set.
     */
    public static void drawText(Graphics g, Rectangle r, String text, Font font, Color color,
                                boolean wordwrap, boolean underline, boolean clip, int alignment)
    {
        if(text == null)
            return;
        if(font != null)
            g.setFont(font);
        if(color != null)
            g.setColor(color);
        // Metrics are taken after setFont so widths match the font drawn.
        FontMetrics fm = g.getFontMetrics();
        Vector lines = new Vector();
        // With wordwrap, lines break to fit r.width; otherwise only new lines break.
        if(wordwrap)
            layoutText(lines, text, r.width, g.getFont());
        else
            splitLines(lines, text);
        int lh = fm.getHeight();
        int total = lh * lines.size();
        int row, col;
        // Alignment 6 gives row 1 and column 2, centre right; 10 to 12 give rows 0 to 2 with a
        // left start; values below 1 count as 1.
        if(alignment >= 10) {
            row = alignment - 10;
            col = 0;
        } else {
            row = (Math.max(alignment, 1) - 1) / 3;
            col = (Math.max(alignment, 1) - 1) % 3;
        }
        int y = r.y;
        // Text taller than the rectangle gives a negative offset and starts above r.y.
        if(row == 1)
            y += (r.height - total) / 2;
        else if(row == 2)
            y += r.height - total;
        // With clip, g.create gives a copy clipped to r with its origin at r.x, r.y; dx and dy
        // undo that shift, and the copy is disposed so the caller's Graphics stays as it was.
        Graphics tg = clip ? g.create(r.x, r.y, r.width, r.height) : g;
        int dx = clip ? -r.x : 0, dy = clip ? -r.y : 0;
        for(int i = 0; i < lines.size(); i++) {
            String s = (String)lines.elementAt(i);
            int sw = fm.stringWidth(s);
            // The last line is not widened; the spaces added are the leftover width over a space's
            // width, so 30 pixels left with 5-pixel spaces adds 6.
            if(alignment >= 10 && i < lines.size() - 1) {
                s = adjustJustifyString(s, (r.width - sw) / fm.charWidth(' '));
                sw = fm.stringWidth(s);
            }
            int x = r.x;
            if(col == 1)
                x += (r.width - sw) / 2;
            else if(col == 2)
                x += r.width - sw;
            // Line top plus ascent gives the base line.
            int base = y + i * lh + fm.getAscent();
            tg.drawString(s, x + dx, base + dy);
            // The underline runs one pixel below the base line across the drawn width.
            if(underline)
                tg.drawLine(x + dx, base + dy + 1, x + dx + sw, base + dy + 1);
        }
        if(clip)
            tg.dispose();
    }

    private static void splitLines(Vector lines, String text)
    {
        int start = 0;
        // i runs to the length inclusive so the last piece is added even when empty: "a\r\nb"
        // gives "a" and "b", "" gives one empty line.
        for(int i = 0; i <= text.length(); i++) {
            if(i == text.length() || text.charAt(i) == '\n') {
                String s = text.substring(start, i);
                if(s.endsWith("\r"))
                    s = s.substring(0, s.length() - 1);
                lines.addElement(s);
                start = i + 1;
            }
        }
    }

    public static Dimension layoutText(Vector lines, String text, int width, Font font)
    {
        return layoutText(lines, text, width, font, ' ');
    }

    /**
     * Breaks text into the lines that fit the width, in lines, and returns the size they take.
     * A line breaks at a new line, else after the last break char (a space, or the given char)
     * that fits, else at the last character that fits.
     */
    public static Dimension layoutText(Vector lines, String text, int width, Font font, char breakChar)
    {
        // Lines are cleared first; null text leaves them empty with a size of 0 by 0.
        lines.removeAllElements();
        Dimension d = new Dimension(0, 0);
        if(text == null)
            return d;
        // Metrics come from the default toolkit, not from a Graphics.
        FontMetrics fm = Toolkit.getDefaultToolkit().getFontMetrics(font);
        Vector paras = new Vector();
        // Tabs and other control characters become spaces before splitting, so they can serve as
        // break points.
        splitLines(paras, adjustString(text));
        for(int p = 0; p < paras.size(); p++) {
            String s = (String)paras.elementAt(p);
            // The do-while gives an empty paragraph one empty line.
            do {
                int n = s.length();
                // n grows while the first n+1 characters fit but starts at 1, so each line takes
                // at least one character and the loop always advances; if "hello wo" fits, n is 8,
                // the space gives brk 6, and the line is "hello ".
                if(fm.stringWidth(s) > width) {
                    n = 1;
                    while(n < s.length() && fm.stringWidth(s.substring(0, n + 1)) <= width)
                        n++;
                    int brk = -1;
                    for(int i = n; i > 0; i--) {
                        char c = s.charAt(i - 1);
                        if(c == ' ' || c == breakChar) {
                            brk = i;
                            break;
                        }
                    }
                    if(brk > 0)
                        n = brk;
                }
                String line = s.substring(0, n);
                lines.addElement(line);
                d.width = Math.max(d.width, fm.stringWidth(line));
                s = s.substring(n);
            } while(s.length() > 0);
        }
        // Height is the line height times the line count.
        d.height = fm.getHeight() * lines.size();
        return d;
    }

    /**
     * Gives the text with each tab and control character other than a new line or return as a
     * space; the length stays, so that line break positions found on either still meet.
     */
    public static String adjustString(String text)
    {
        if(text == null)
            return null;
        // Every character below a space except new line and return becomes a space, so the length
        // is unchanged.
        char[] cs = text.toCharArray();
        for(int i = 0; i < cs.length; i++) {
            if(cs[i] < ' ' && cs[i] != '\n' && cs[i] != '\r')
                cs[i] = ' ';
        }
        return new String(cs);
    }

    /**
     * Widens a line by count more spaces, handed out one at a time to its inner spaces from
     * the left, for a justified line.
     */
    public static String adjustJustifyString(String text, int count)
    {
        // A count of 0 or less returns the text unchanged.
        if(text == null || count <= 0)
            return text;
        String trimmed = text.trim();
        // The leading spaces are measured here and copied back in front.
        int lead = text.indexOf(trimmed);
        Vector words = new Vector();
        // With delimiters returned, each space is a token of its own, so a run of two spaces
        // counts as two gaps.
        java.util.StringTokenizer st = new java.util.StringTokenizer(trimmed, " ", true);
        while(st.hasMoreTokens())
            words.addElement(st.nextToken());
        int gaps = 0;
        for(int i = 0; i < words.size(); i++)
            if(" ".equals(words.elementAt(i)))
                gaps++;
        // With no inner space, such as a single word, the text is returned unchanged.
        if(gaps == 0)
            return text;
        StringBuffer sb = new StringBuffer(text.substring(0, lead));
        int gap = 0;
        for(int i = 0; i < words.size(); i++) {
            String w = (String)words.elementAt(i);
            sb.append(w);
            if(" ".equals(w)) {
                // Count 5 over 2 gaps gives the first gap 3 extra spaces and the second 2.
                int extra = count / gaps + (gap < count % gaps ? 1 : 0);
                for(int k = 0; k < extra; k++)
                    sb.append(' ');
                gap++;
            }
        }
        // Trailing spaces are put back after the widened words.
        sb.append(text.substring(lead + trimmed.length()));
        return sb.toString();
    }
}
