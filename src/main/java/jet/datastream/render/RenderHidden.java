package jet.datastream.render;

import java.awt.Graphics;

import jet.datastream.DSField;

/**
 * <p>Description: Generate an invisible field in the document.</p>
 *
 */

public class RenderHidden extends Render
{
    /**
     * A hidden field takes up no room in the layout.
     */
    public RenderHidden(DSField dsField)
    {
        this.dsField = dsField;
        // Let DSField's width and height be zero.
        this.dsField.setWidth(0);
        this.dsField.setHeight(0);
        resolution = dsField.getResolution();
    }

    // the rendered hidden field has no size
    protected void paintConcreteRender(Graphics g, int x, int y, int w, int h)
    {
    }


    /**
     * There is no image to export for a hidden field.
     */
    public java.awt.Image getImage()
    {
        return null;
    }


}
