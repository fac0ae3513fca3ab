/*
 * Draws a straight line between two absolute points and sizes the component to the segment's
 * bounding box. setProperty stores the line colour as the foreground and reads the style and
 * width, converting the width to pixels. setCoordinates then stores the endpoints and recomputes
 * the bounds. paintShape turns the absolute endpoints into component-local coordinates by
 * subtracting the component's location. updateBounds reads lineWidth, so setProperty should run
 * before setCoordinates, or a thick line is widened with a stale width.
 */
package jet.thinviewer;

import guitools.Painter;
import guitools.toolkit.FigurePeer;
import guitools.toolkit.TComponent;
import guitools.toolkit.Unit;

import java.awt.Graphics;
import java.awt.Point;
import java.awt.Rectangle;

import jet.connect.Record;
import jet.datastream.JRObjectResult;
import jet.export.util.CCUtil;
import jet.udo.JRObjectRender;
import jet.util.PropertySetable;

/**
 * Component view representation of LINE object in Thinviewer.
 */
public class JReportLine extends TComponent implements JRObjectRender, FigurePeer
{
    int startX;
    int startY;
    int endX;
    int endY;
    int lineWidth;
    int lineStyle;

    public JReportLine()
    {
    	super();
    	// A line never fills its background, so the eraser is turned off from the start.
    	setEraser(false);
    }

    public void setProperty(PropertySetable ps)
    {
    
        JRObjectResult jors = (JRObjectResult) ps;
        
        int resolution = jors.getResolution();
        
        setForeground(CCUtil.getColorPropertyByName(jors, "LineColor"));
        lineStyle = CCUtil.getIntPropertyByName(jors, "LineStyle");
        lineWidth = CCUtil.getIntPropertyByName(jors, "LineWidth");
		lineWidth = Unit.convertUnitToPixel(lineWidth, resolution);
    }

    public void setCoordinates(int x1, int y1, int x2, int y2)
    {
        startX = x1;
        startY = y1;
        endX = x2;
        endY = y2;
        updateBounds();
    }

    private void updateBounds()
    {
        // The box covers both endpoints inclusively: from (10,5) to (4,20) it gives x=4, y=5,
        // width 7, height 16.
        Rectangle rect = new Rectangle(
            endX < startX ? endX : startX,
            endY < startY ? endY : startY,
            endX > startX ? endX - startX + 1 : startX - endX + 1,
            endY > startY ? endY - startY + 1 : startY - endY + 1);

        // For thick lines, any axis narrower than the stroke is widened and centred on it: a
        // vertical line at x=10 with width 4 gets x=8 and width 4.
        if(lineWidth > 1)
        {
            if(Math.abs(endX - startX) < lineWidth)
            {
                rect.x -= lineWidth / 2;
                rect.width = lineWidth;
            }
            if(Math.abs(endY - startY) < lineWidth)
            {
                rect.y -= lineWidth / 2;
                rect.height = lineWidth;
            }
        }
        setBounds(rect);
    }

    public final void paintShape(Graphics g)
    {
        Point location = getLocation();

        // The endpoints are absolute, so subtracting the location makes them relative to this
        // component's origin.
        Painter.drawLine(g, startX - location.x, startY - location.y, endX - location.x, endY - location.y,
                         getForeground(), lineWidth, lineStyle);
    }

	public final void paintInterior(Graphics g)
	{
	} 
    public void setProperty(PropertySetable propertysetable, Record record)
    {
    }
}
