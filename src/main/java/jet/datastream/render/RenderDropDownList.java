/*
 * Renders a drop-down box from either a DSField or a DSMultiValueContainer, and takes its
 * resolution from whichever one was passed. calculateAutoSize sizes the box to the widest and
 * tallest option text, each with a margin added. When built from a container, each paint first
 * reloads the fill and border colors from the container, then draws the container's border and
 * shadow, then draws the box showing only selectedTexts. In the DSField form the border step is
 * skipped, and the colors set through setBg or the defaults are used. values and selectedValues
 * are only stored for callers and are not read while painting.
 */
package jet.datastream.render;

import guitools.toolkit.Unit;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.util.Vector;

import jet.datastream.DSField;
import jet.datastream.DSMultiValueContainer;

/**
 * <p>Description: Generate an drop down list in the document.</p>
 *
 */

public class RenderDropDownList extends Render
{
    /**
     * Option labels, and each element is cast to String in calculateAutoSize, so the vector must
     * be set and hold only strings before sizing.
     */
    private Vector texts;
    private Vector values;
    /**
     * Passed straight to paintDropdown on each paint.
     */
    private boolean disabled;
    private String selectedValues;
    /**
     * The one label drawn inside the box, because neither the option list nor any value is drawn.
     */
    private String selectedTexts;
    /**
     * White unless set, but in container mode each paint overwrites it with the container's
     * Background, so setBg does not last there.
     */
    private Color bg = Color.white;

    private Color borderColor = Color.black;
    /**
     * Null when built from a DSField, and whether it is null alone decides if a paint reloads
     * colors and draws a border.
     */
    private DSMultiValueContainer container;

    public RenderDropDownList(DSField dsField)
    {
        this.dsField = dsField;
        resolution = dsField.getResolution();
    }

    public RenderDropDownList(DSMultiValueContainer container)
    {
        this.container = container;
        resolution = container.getResolution();
    }


    /**
     * Width and height are maxima taken separately over all texts, each padded by 4 units, so they
     * may come from different options. For example, converted widths of 10 and 30 give a width of
     * 34, and an empty vector leaves both at 0.
     */
    protected void calculateAutoSize()
    {
        int maxWidth = 0;
        int maxHeight = 0;
        for (int i = 0; i < texts.size(); i++)
        {
            // Bounds are measured in pixels with the current font, then converted to units at this
            // render's resolution before the margin is added.
            int textWidth = Unit.convertPixelToUnit((int) RenderGraphicsToolkit.getBounds((String) texts.get(i), font).
                    getWidth(), resolution) + 4;
            int textHeight = Unit.convertPixelToUnit((int) RenderGraphicsToolkit.getBounds((String) texts.get(i), font).
                    getHeight(), resolution) + 4;
            if (maxWidth < textWidth)
                maxWidth = textWidth;
            if (maxHeight < textHeight)
                maxHeight = textHeight;
        }

        width = maxWidth;
        height = maxHeight;
    }


    protected void paintConcreteRender(Graphics g, int x, int y, int w, int h)
    {
        // The colors are re-read on every paint, so changes to the container's properties appear
        // without resetting bg or borderColor.
        if (container != null)
        {
            bg = RenderUtil.getColorPropertyByName(container,
                    "Background");

            borderColor = RenderUtil.getColorPropertyByName(container,
                    "Foreground");
        }
        // The border is drawn first so that the drop-down drawn next sits on top of its fill.
        paintBorder(g);
        
        RenderGraphicsToolkit.paintDropdown(g,
                                            selectedTexts,
                                            font,
                                            x,y,w,h,disabled, bg,borderColor);
    }



    /**
     * Draws the container's border, fill and optional shadow from its properties, and returns at
     * once in DSField mode.
     */
    private void paintBorder(Graphics g)
    {
        if (container == null)
        {
            return;
        }

        Color pageBg = null;
        int unit = container.getResolution();

        // The rectangle starts at the origin and spans the container's width and height, converted
        // from units to pixels.
        Rectangle bounds = new Rectangle(0, 0,
                                     Unit.convertUnitToPixel(container.getWidth(),
                                                             unit),
                                     Unit.convertUnitToPixel(container.getHeight(),
                                                             unit));



        // This local bg hides the field of the same name, and both read the container's Background
        // property separately.
        Color bg = RenderUtil.getColorPropertyByName(container,"Background");
        Color bc = RenderUtil.getColorPropertyByName(container,"BorderColor");
        Color shadowColor = RenderUtil.getColorPropertyByName(container,
                "ShadowColor");

        int leftLine = RenderUtil.getIntPropertyByName(container,
                "LeftLine");

        int rightLine = RenderUtil.getIntPropertyByName(container,
                "RightLine");

        int topLine = RenderUtil.getIntPropertyByName(container,
                "TopLine");

        int bottomLine = RenderUtil.getIntPropertyByName(container,
                "BottomLine");

        int borderWidth = RenderUtil.getIntPropertyByName(container,
                "BorderWidth");

        // The shadow width is the shared default converted to pixels, not a property of the
        // container.
        int shadowWidth = Unit.convertUnitToPixel(RenderCreator.
                                                  DEFAULT_SHADOW_WIDTH, unit);

        boolean shadow = RenderUtil.getBooleanPropertyByName(container,"Shadow");

        // When Background is missing, pageBg, which is null, is passed to drawBorder as the fill.
        boolean hasBg = (bg != null);

        // The Graphics color is saved here and restored after drawBorder, so the caller's color is
        // the same once this returns.
        Color oldColor = g.getColor();
        RenderGraphicsToolkit.drawBorder(g,
                                         bounds,
                                         hasBg ? bg : pageBg,
                                         bc,
                                         Unit.convertUnitToPixel(borderWidth,
                                                                 unit),
                                         topLine,
                                         bottomLine,
                                         leftLine,
                                         rightLine,
                                         shadow,
                                         shadowColor, shadowWidth);

        g.setColor(oldColor);
    }






    /**
     * get the background
     * @return background
     */
    public Color getBg()
    {
        return bg;
    }
    
    /**
     * set the background
     * @param bg background
     */
    public void setBg(Color bg)
    {
        this.bg = bg;
    }

    /**
     * whether the drop down list is disabled
     * @return disabled or not
     */
    public boolean isDisabled()
    {
        return disabled;
    }

    /**
     * set enable or disable the drop down list
     * @param disabled true or false
     */
    public void setDisabled(boolean disabled)
    {
        this.disabled = disabled;
    }

    /**
     * get the texts for drop down list
     * @return texts to get
     */
    public Vector getTexts()
    {
        return texts;
    }

    /**
     * set the texts for drop down list
     * @param texts texts to set
     */
    public void setTexts(Vector texts)
    {
        this.texts = texts;
    }

    /**
     * get the values
     * @return values to get
     */
    public Vector getValues()
    {
        return values;
    }

    /**
     * set the values
     * @param values the values to set
     */
    public void setValues(Vector values)
    {
        this.values = values;
    }

    /**
     * get the selected values
     * @return the selected values
     */
    public String getSelectedValues()
    {
        return selectedValues;
    }

    /**
     * set the selected values
     * @param selectedValues the selectedValues to set
     */
    public void setSelectedValues(String selectedValues)
    {
        this.selectedValues = selectedValues;
    }

    /**
     * get the selected texts
     * @return selected texts
     */
    public String getSelectedTexts()
    {
        return selectedTexts;
    }

    /**
     * set the selected texts
     * @param selectedTexts the selectedTexts to set
     */
    public void setSelectedTexts(String selectedTexts)
    {
        this.selectedTexts = selectedTexts;
    }

}
