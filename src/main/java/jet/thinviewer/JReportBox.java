/*
 * Draws a bordered, optionally filled rectangle for a report object and provides property lookups
 * for subclasses. setProperty reads the background, border, line styles, shadow and start offset
 * from the visible result. It also converts lengths to pixels at the object's resolution. paint
 * hands the stored values to Painter.drawBorder, and the protected getters forward to CCUtil.
 */
package jet.thinviewer;

import guitools.Painter;
import guitools.PainterConstants;
import guitools.toolkit.TComponent;
import guitools.toolkit.Unit;

import java.awt.Color;
import java.awt.Graphics;

import jet.connect.Record;
import jet.datastream.JRObjectResult;
import jet.datastream.JRVisiableResult;
import jet.export.util.CCUtil;
import jet.udo.JRObjectRender;
import jet.util.PropertySetable;

public class JReportBox extends TComponent implements JRObjectRender,PainterConstants
{
    /**
     * Vertical start offset in pixels; JReportCTCrossTab shifts its grid cells up by it.
     */
    protected int startY = 0;
    private Color borderColor;
    protected int borderWidth;
    protected int topStyle;
    protected int bottomStyle;
    protected int leftStyle;
    protected int rightStyle;
    protected boolean drawShadow;
    protected Color shadowColor;
    protected int shadowWidth;
    protected int resolution;

    public void setProperty( PropertySetable ps )
    {
        JRVisiableResult vo = ( JRVisiableResult )ps;
        // set color
        java.awt.Color c = this.getColorPropertyByName( vo, "Background" );
        // With no background the eraser is turned off, and paint then passes null as the fill
        // color.
        if( c != null ){
          this.setBackground( c );
          this.setEraser( true );
        }
        else this.setEraser( false );
        // The resolution must be stored first because the pixel conversions below depend on it.
        this.resolution = vo.getResolution();
        borderColor = this.getColorPropertyByName( vo, "BorderColor" );
        // BorderWidth is read in report units and immediately replaced by its pixel value.
        borderWidth = this.getIntPropertyByName( vo, "BorderWidth" );
        borderWidth = ( int )Unit.convertUnitToPixel( borderWidth, resolution );
        topStyle = this.getIntPropertyByName( vo, "TopLine" );
        bottomStyle = this.getIntPropertyByName( vo, "BottomLine" );
        leftStyle = this.getIntPropertyByName( vo, "LeftLine" );
        rightStyle = this.getIntPropertyByName( vo, "RightLine" );
        drawShadow = this.getBooleanPropertyByName( vo, "Shadow" );
        shadowColor = this.getColorPropertyByName( vo, "ShadowColor" );
        startY = ( int )Unit.convertUnitToPixel( vo.getStartYPos(), resolution );
        // The shadow width is fixed by DEFAULT_SHADOW_WIDTH rather than read from a property.
        shadowWidth = ( int )Unit.convertUnitToPixel( DEFAULT_SHADOW_WIDTH, resolution );
    }

    public void setProperty( PropertySetable ps,Record r )
    {

    }

    public void paint( Graphics g )
    {
        Painter.drawBorder( g, getSize(), this.hasEraser() ? this.getBackground() : null,
                borderColor, borderWidth, topStyle, bottomStyle, leftStyle, rightStyle,
                drawShadow, shadowColor, shadowWidth );
    }

    /**
     * These lookups only forward to CCUtil, giving subclasses one place to read named properties.
     */
    protected Color getColorPropertyByName( JRObjectResult vo, String name )
    {
        return CCUtil.getColorPropertyByName( vo, name );
    }

    protected boolean getBooleanPropertyByName( JRObjectResult vo, String name )
    {
        return CCUtil.getBooleanPropertyByName( vo, name );
    }

    protected int getIntPropertyByName( JRObjectResult vo, String name )
    {
        return CCUtil.getIntPropertyByName( vo, name );
    }

    protected String getStringPropertyByName( JRObjectResult vo, String name )
    {
        return CCUtil.getStringPropertyByName( vo, name );
    }
}
