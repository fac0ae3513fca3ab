/*
 * Renders a rectangular box with an optional fill and a border, driven by properties read from a
 * JRObjectResult. setProperty must run before painting: it caches the colours, the border width
 * (converted from report units to pixels at the result's resolution) and the border style in
 * fields that both paint methods read. paintInterior fills the component area with the background
 * colour using a zero border width. paintShape draws only the border with a null fill, so the two
 * calls split the drawing between them. The protected property helpers forward to CCUtil and are
 * available to subclasses for reading other properties by name.
 */
package jet.thinviewer;

import guitools.Painter;
import guitools.toolkit.FigurePeer;
import guitools.toolkit.TComponent;
import guitools.toolkit.Unit;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Image;

import jet.connect.Record;
import jet.datastream.JRObjectResult;
import jet.export.util.CCUtil;
import jet.udo.JRObjectRender;
import jet.util.PropertySetable;

/**
 * Component view representation of a box object in Thinviewer.
 */
public class JReportGTBox extends TComponent implements JRObjectRender, FigurePeer
{
    /**
     * Package-visible so JReportOvalShape can read the same colours, width and style to draw an
     * oval.
     */
    Color borderColor;
    Color backgroundColor;
    int borderWidth;
    int borderStyle;
    /**
     * Resolution of the last applied result; it converts the border width to pixels.
     */
    protected int resolution;

    public JReportGTBox(){
    	super();
    }
    
    public void setProperty(PropertySetable ps)
    {
    	
    	JRObjectResult jors = (JRObjectResult) ps;
    	
    	resolution = jors.getResolution();
        backgroundColor = getColorPropertyByName(jors, "Background");
        borderColor = getColorPropertyByName(jors, "BorderColor");
        borderWidth = getIntPropertyByName(jors, "BorderWidth");
        borderStyle = getIntPropertyByName(jors, "BorderStyle");
        // The field holds report units between the read above and this line, so code placed in
        // between would see an unconverted width.
        borderWidth = Unit.convertUnitToPixel(borderWidth, resolution);
        
        // The eraser is on only when a Background colour exists; with a null background,
        // paintInterior also draws nothing.
        setEraser(backgroundColor != null);
    }

    public void paintShape(Graphics g)
    {
        Dimension size = getSize();
        Painter.drawBox(g, 0, 0, size.width, size.height, null, borderColor, borderWidth, borderStyle);
    }

    public void paintInterior(Graphics g)
    {
        if(backgroundColor != null)
        {
            Dimension size = getSize();
            Painter.drawBox(g, 0, 0, size.width, size.height, backgroundColor, borderColor, 0, 0);
        }
    }

    /**
     * The record-based overload does nothing; only the single-argument setProperty configures this
     * box.
     */
    public void setProperty(PropertySetable propertysetable, Record record)
    {
    }
    
    protected Color getColorPropertyByName(JRObjectResult jrobjectresult, String property)
    {
    	return CCUtil.getColorPropertyByName(jrobjectresult, property);
    }
    
    protected boolean getBooleanPropertyByName(JRObjectResult jrobjectresult, String property)
    {
		return CCUtil.getBooleanPropertyByName(jrobjectresult, property);
    }
    
    protected int getIntPropertyByName(JRObjectResult jrobjectresult, String property)
    {
        return CCUtil.getIntPropertyByName(jrobjectresult, property);
    }

    protected Image getImagePropertyByName(JRObjectResult jrobjectresult, String property)
    {
    	return CCUtil.getImagePropertyByName(jrobjectresult, property);
    }

    protected String getStringPropertyByName(JRObjectResult jrobjectresult, String property)
    {
        return CCUtil.getStringPropertyByName(jrobjectresult, property);
    }
}
