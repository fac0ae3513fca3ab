package guitools;

import java.awt.Graphics;

/**
 * Draws texts with the precision of Java 2D (fractional metrics and antialiasing), as a
 * high-precision Painter.
 */
public class Painter2D extends Painter
{
    /**
     * Differs from Painter.drawText only by passing true as the last argument.
     */
    public static void drawText(Graphics g, String text, int x, int y)
    {
        Painter.drawText(g, text, x, y, true);
    }
}
