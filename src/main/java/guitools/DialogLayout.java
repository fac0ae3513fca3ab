package guitools;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.LayoutManager;
import java.awt.Rectangle;
import java.util.Hashtable;

/**
 * Lays out the components of a dialog at the shapes the dialog was designed with. The shapes
 * are given for the design size (setLayoutSize); when the container is larger or smaller they are
 * scaled to it. A component without a shape keeps its bounds.
 */
public class DialogLayout implements LayoutManager
{
    protected Hashtable shapes = new Hashtable();
    protected Dimension layoutSize = null;

    public DialogLayout()
    {
    }

    public DialogLayout(int width, int height)
    {
        setLayoutSize(width, height);
    }

    public void setLayoutSize(int width, int height)
    {
        layoutSize = new Dimension(width, height);
    }

    public void setShape(Component comp, Rectangle shape)
    {
        // A copy, so later changes to the caller's rectangle do not move the component.
        shapes.put(comp, new Rectangle(shape));
    }

    public void addLayoutComponent(String name, Component comp)
    {
    }

    public void removeLayoutComponent(Component comp)
    {
        shapes.remove(comp);
    }

    /** The design size, or else the union of the shapes, with the insets. */
    public Dimension preferredLayoutSize(Container parent)
    {
        Insets in = parent.getInsets();
        Dimension d;
        // The design size is used as is, even when shapes reach beyond it.
        if (layoutSize != null)
            d = new Dimension(layoutSize);
        else {
            d = new Dimension(0, 0);
            Component[] comps = parent.getComponents();
            for (int i = 0; i < comps.length; i++) {
                Rectangle r = (Rectangle)shapes.get(comps[i]);
                if (r == null)
                    r = comps[i].getBounds();
                d.width = Math.max(d.width, r.x + r.width);
                d.height = Math.max(d.height, r.y + r.height);
            }
        }
        d.width += in.left + in.right;
        d.height += in.top + in.bottom;
        return d;
    }

    public Dimension minimumLayoutSize(Container parent)
    {
        return preferredLayoutSize(parent);
    }

    public void layoutContainer(Container parent)
    {
        Insets in = parent.getInsets();
        Dimension size = parent.getSize();
        int w = size.width - in.left - in.right;
        int h = size.height - in.top - in.bottom;
        double sx = 1, sy = 1;
        // Shapes are scaled only when both the design size and the inner area are positive;
        // otherwise they are placed unscaled.
        if (layoutSize != null && layoutSize.width > 0 && layoutSize.height > 0 && w > 0 && h > 0) {
            // E.g. design 400 by 300 in an inner area of 600 by 300: sx 1.5, a shape at x 100
            // width 50 lands at 150 width 75.
            sx = (double)w / layoutSize.width;
            sy = (double)h / layoutSize.height;
        }
        Component[] comps = parent.getComponents();
        for (int i = 0; i < comps.length; i++) {
            Rectangle r = (Rectangle)shapes.get(comps[i]);
            if (r == null)
                continue;
            // Position and size are rounded apart, so neighbours can gap or overlap by a pixel.
            comps[i].setBounds(in.left + (int)Math.round(r.x * sx), in.top + (int)Math.round(r.y * sy),
                               (int)Math.round(r.width * sx), (int)Math.round(r.height * sy));
        }
    }
}
