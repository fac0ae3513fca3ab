/*
 * Shows a picture object: setProperty loads the image named by the PictureName property, and paint
 * draws the inherited box and then scales the image to the view's full size.
 */
package jet.thinviewer;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Image;

import jet.datastream.JRObjectResult;
import jet.export.util.CCUtil;
import jet.export.util.ExportUtil;
import jet.util.PropertySetable;

/**
 * View of a picture of a report page: its image stretched over the box.
 */
public class JReportPicture extends JReportBox {
    Image image;

    public void setProperty(PropertySetable ps) {
        super.setProperty(ps);
        image = CCUtil.getImagePropertyByName((JRObjectResult) ps, "PictureName");
    }

    public void paint(Graphics g) {
        super.paint(g);
        if (image != null) {
            Dimension d = getSize();
            // Waits for the image to load before drawImage; the image is shifted up by startY, as
            // JReportField shifts its text.
            ExportUtil.waitImage(image);
            g.drawImage(image, 0, -startY, d.width, d.height, this);
        }
    }
}
