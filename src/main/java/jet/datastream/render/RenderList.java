/*
 * Renders a multi-row list box from either a DSField or a DSMultiValueContainer, and takes its
 * resolution from whichever one was passed. calculateAutoSize makes the box as wide as the widest
 * option and as tall as all the rows stacked. With a container, each paint reloads the foreground
 * and background colors from it and draws its border first. Without one, the defaults held in the
 * fields, black on white, are used. Painting passes the full text vector, the index set through
 * setIndex and the selectedText vector to paintList, while values and selectedValues are only
 * stored.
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
 * <p>Description:Generate a list in the document.</p>
 *
 */

public class RenderList extends Render
{
    /**
     * Option labels, drawn in full and measured in calculateAutoSize, where each element is cast
     * to String, so the vector must be non-null before sizing.
     */
    private Vector texts;
    private Vector values;
    /**
     * Stored for callers, and painting does not read it.
     */
    private Vector selectedValues;
    /**
     * Passed to paintList together with index on each paint.
     */
    private Vector selectedText;
    private boolean disabled;
    /**
     * These defaults are used in DSField mode, and in container mode each paint overwrites both
     * with the container's Foreground and Background.
     */
    private Color background = Color.white;
    private Color foreground = Color.black;

    private DSMultiValueContainer container;
    /**
     * Starts at -1 and is passed unchanged to paintList until setIndex replaces it.
     */
    private int index = -1;

    public RenderList(DSField dsField)
    {
        this.dsField = dsField;
        resolution = dsField.getResolution();
    }

    public RenderList(DSMultiValueContainer container)
    {
        this.container = container;
        resolution = container.getResolution();
    }


    /**
     * Width is the widest option plus 4 units, but the row heights are added up so every row fits
     * at once. For example, two options whose heights convert to 12 each give a height of 16 + 16
     * = 32, and an empty vector gives 0 by 0.
     */
    protected void calculateAutoSize()
    {
        int maxWidth = 0;
        int maxHeight = 0;
        for (int i = 0; i < texts.size(); i++)
        {
            // Pixel bounds are measured with the current font, then converted to units at this
            // render's resolution.
            int textWidth = Unit.convertPixelToUnit((int) RenderGraphicsToolkit.getBounds((String) texts.get(i), font).
                    getWidth(), resolution) + 4;
            int textHeight = Unit.convertPixelToUnit((int) RenderGraphicsToolkit.getBounds((String) texts.get(i), font).
                    getHeight(), resolution) + 4;
            if (maxWidth < textWidth)
                maxWidth = textWidth;

            maxHeight += textHeight;
        }

        width = maxWidth;
        height = maxHeight;
    }


    protected void paintConcreteRender(Graphics g, int x, int y, int w, int h)
    {
        if (container != null)
        {
            foreground = RenderUtil.getColorPropertyByName(container,
                    "Foreground");

            background = RenderUtil.getColorPropertyByName(container,
                    "Background");
        }

        // The border is drawn first so that the list drawn after it sits over its fill.
        paintBorder(g);

        RenderGraphicsToolkit.paintList(g, texts , index, font,
                                        x, y, w, h,disabled, foreground,background,selectedText);
    }

        /**
         * Draws the border, fill and shadow from the container's properties at the origin with the
         * container's size, and does nothing when built from a DSField.
         */
        private void paintBorder(Graphics g)
    {
        if (container == null)
        {
            return;
        }

        Color pageBg = null;
        int unit = container.getResolution();

        Rectangle bounds = new Rectangle(0, 0,
                                         Unit.convertUnitToPixel(container.
                getWidth(),
                unit),
                Unit.convertUnitToPixel(container.
                                        getHeight(),
                                        unit));

        // This local bg is read separately from the background field, and a missing Background
        // passes the null pageBg to drawBorder.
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

        int shadowWidth = Unit.convertUnitToPixel(RenderCreator.
                                                  DEFAULT_SHADOW_WIDTH, unit);

        boolean shadow = RenderUtil.getBooleanPropertyByName(container,"Shadow");

        boolean hasBg = (bg != null);

        // The Graphics color is saved and restored around drawBorder, so it is unchanged for the
        // caller afterwards.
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
                                         shadowColor,shadowWidth);

        g.setColor(oldColor);
    }


    /**
     * whether the list is disabled
     * @return disabled or not
     */
    public boolean isDisabled()
    {
        return disabled;
    }

    /**
     * set enable or disable the list
     * @param disabled true or false
     */
    public void setDisabled(boolean disabled)
    {
        this.disabled = disabled;
    }

    /**
     * get the texts for the list
     * @return texts to get
     */
    public Vector getTexts()
    {
        return texts;
    }

    /**
     * set the texts for list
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
    public Vector getSelectedValues()
    {
        return selectedValues;
    }

    /**
     * set the selected values
     * @param selectedValues the selectedValues to set
     */
    public void setSelectedValues(Vector selectedValues)
    {
        this.selectedValues = selectedValues;
    }

    /**
     * get the selected texts
     * @return selected texts
     */
    public Vector getSelectedText()
    {
        return selectedText;
    }

    /**
     * set the selected texts
     * @param selectedText the selectedText to set
     */
    public void setSelectedText(Vector selectedText)
    {
        this.selectedText = selectedText;
    }

    /**
     * There is no range check, and the value goes straight to paintList on the next paint.
     */
    public void setIndex(int index)
    {
        this.index = index;
    }
}
