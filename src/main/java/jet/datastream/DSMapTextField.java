/*
 * Paints a map text field through its Render object. The paint is bracketed by
 * setPaintCalledByField(true) and setPaintCalledByField(false), and the scale set by setZoom is
 * applied before the render draws its content. Rotated fields and bar codes draw their background
 * and border into an offscreen image when one can be made. Value lookup ignores the record passed
 * in and reads the inherited fieldValues collection.
 */
package jet.datastream;

import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.image.BufferedImage;

import jet.connect.DbValue;
import jet.connect.Record;
import jet.datastream.render.Render;
import jet.datastream.render.RenderBarCode;
import jet.datastream.render.RenderGraphicsToolkit;

/**
 * A <code>MapTextField</code> is a field whose values are looked up by upper-cased field name.
 */
public class DSMapTextField extends DSField {
    private boolean rotated = false;
    /**
     * Scale factors set by setZoom and applied to the caller's Graphics before the render paints
     * its content; 1 leaves sizes unchanged.
     */
    private double scaleX = 1;
    private double scaleY = 1;

    public DSMapTextField() {
    }

    public int getObjectType() {
        return 393473;
    }

    public Object clone() {
        DSMapTextField ret = new DSMapTextField();
        return dup(ret);
    }

    /**
     * Adds nothing to the parent copy, so a clone starts with the default rotation flag and a
     * scale of 1.
     */
    public DSMapTextField dup(DSMapTextField ret) {
        super.dup(ret);
        return ret;
    }

    public void setZoom(double zoomX, double zoomY) {
        scaleX = zoomX;
        scaleY = zoomY;
    }

    /**
     * For the first two paths, background and border go to the offscreen Graphics, or to the given
     * one when RenderGraphicsToolkit returns no image. The content is then painted on the scaled
     * given Graphics, and the offscreen image is drawn at the origin. Other renders paint
     * everything directly.
     */
    public void paint(Graphics graphics) {
        Graphics2D g2 = null;
        Graphics2D tempG2 = null;
        BufferedImage bimg = null;
        Render render = getRender();
        render.setPaintCalledByField(true);
        double angle = render.getRotation();
        if (rotated) {
            Rectangle rect = getBounds();

            bimg = RenderGraphicsToolkit.convertGraphicsToGraphics2D(graphics, rect);
            if (bimg != null)
                g2 = (Graphics2D) bimg.getGraphics();
            else
                g2 = (Graphics2D) graphics;

            // Rotation about the render's pivot applies to the background and border; it is undone
            // afterwards by rotating by the negated angle about the same point.
            g2.rotate(angle, render.getRotationX(), render.getRotationY());
            render.paintFieldBackground(g2);
            render.paintFieldBorder(g2);

            tempG2 = (Graphics2D) graphics;
            tempG2.scale(scaleX, scaleY);
            render.paint(tempG2);
            g2.rotate(-angle, render.getRotationX(), render.getRotationY());
            if (bimg != null)
                graphics.drawImage(bimg, 0, 0, null);
        } else if (render instanceof RenderBarCode && !rotated) {
            Rectangle rect = new Rectangle(0, 0, 1, 1);
            // A zero or negative width would give an empty offscreen area, so a 1 by 1 rectangle
            // is used instead.
            if (getWidth() <= 0)
                rect.setBounds(0, 0, 1, 1);
            else
                rect = getBounds();

            bimg = RenderGraphicsToolkit.convertGraphicsToGraphics2D(graphics, rect);
            if (bimg != null)
                g2 = (Graphics2D) bimg.getGraphics();
            else
                g2 = (Graphics2D) graphics;

            render.paintFieldBackground(g2);
            render.paintFieldBorder(g2);

            tempG2 = (Graphics2D) graphics;
            tempG2.scale(scaleX, scaleY);
            render.paint(tempG2);
            if (bimg != null)
                graphics.drawImage(bimg, 0, 0, null);
        } else {
            render.paintFieldBackground(graphics);
            render.paintFieldBorder(graphics);
            tempG2 = (Graphics2D) graphics;
            tempG2.scale(scaleX, scaleY);
            render.paint(tempG2);
        }
        // Reset so that paints of the render not started from this field see false.
        render.setPaintCalledByField(false);
    }

    /**
     * rec is not used. Both "total" and "Total" become the key "TOTAL".
     */
    public DbValue getDbValue(String canonicalFieldname, Record rec) {
        DbValue value = (DbValue) fieldValues.get(canonicalFieldname.toUpperCase());
        return value;

    }

}
