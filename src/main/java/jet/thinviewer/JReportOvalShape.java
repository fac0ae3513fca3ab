/*
 * The oval version of JReportGTBox: it uses the inherited colours, width and style, filling the
 * interior with a zero border width and drawing the outline with a null fill.
 */
package jet.thinviewer;

import guitools.Painter;

import java.awt.Dimension;
import java.awt.Graphics;

public class JReportOvalShape extends JReportGTBox
{
    public void paintShape(Graphics g)
    {
        Dimension size = getSize();
        Painter.drawOval(g, 0, 0, size.width, size.height, null, borderColor, borderWidth, borderStyle);
    }

	public void paintInterior(Graphics g)
	{
		if(backgroundColor != null)
		{
		   Dimension size = getSize();
		   Painter.drawOval(g, 0, 0, size.width, size.height, backgroundColor, borderColor, 0, 0);
		}
	} 
}
