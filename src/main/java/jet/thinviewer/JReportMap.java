/*
 * Shows a map image beneath child areas and area lines. setProperty gets the image in one of two
 * ways. When FromDatabase is set, it decodes the DSMap's binary data, detecting the format from
 * the bytes, loading it through the Toolkit or BitmapReader, and waiting on a MediaTracker.
 * Otherwise it takes the default image or the ImageSource property. On a Graphics2D, paint scales
 * the image to the component, fills the backgrounds of visible JReportArea children, draws
 * JReportAreaLine children and then paints the container normally. On any other Graphics, paint
 * draws the result of getMapImage, which re-applies properties, bounds and children and paints
 * into an off-screen RGB image.
 */
package jet.thinviewer;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.MediaTracker;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.DataInputStream;

import jet.connect.DbBinary;
import jet.datastream.DSMap;
import jet.export.util.ExportUtil;
import jet.util.BitmapReader;
import jet.util.PictureFileFormatDetector;
import jet.util.PropertySetable;

public class JReportMap extends JReportContainer {
  /**
   * Null when no image was loaded or it failed the checks in the finally block; paint then skips
   * the image.
   */
  Image mapImage = null;
  DSMap mapSource = null;

  public void setProperty(PropertySetable ps) {
    // Kept for paint's non-Graphics2D path, which rebuilds the picture from this source.
    mapSource = (DSMap) ps;
    super.setProperty(ps);
    boolean isDatabaseImage =
      ((Boolean)ps.getPropertyByName("FromDatabase").getObject()).
      booleanValue();
    if (isDatabaseImage) {
      String fieldName = (String) ps.getPropertyByName("ColumnName").getObject();
      DbBinary bData = ((DSMap) ps).getImageValue();
      if (!(bData.isNull())) {
        byte[] data = bData.get();
        if (data != null && data.length > 0) {
          // Type 0 is decoded by the Toolkit and type 1 by BitmapReader; other values create no
          // new image here.
          int type = getType(data);
          MediaTracker tracker = new MediaTracker(this);
          if (type == 0) {
            mapImage = Toolkit.getDefaultToolkit().createImage(data);
          } else if (type == 1) {
            DataInputStream dis = new DataInputStream(new ByteArrayInputStream(data));
            BitmapReader bmpReader = BitmapReader.loadFromBMP(dis);
            if (bmpReader != null) {
              mapImage = createImage(bmpReader.getMemImgSrc());
            }
          }
          // The tracker wait makes sure decoding has finished before the size checks below.
          if (mapImage != null) {
            tracker.addImage(mapImage, 0);
            try {
              tracker.waitForID(0);
            } catch (InterruptedException e) {
              tracker.removeImage(mapImage);
              mapImage = null;
              ViewerTools.logError(2401506, e);
            } finally {
              if (mapImage != null) {
                tracker.removeImage(mapImage);
              }
              if (tracker.isErrorAny()) {
                mapImage = null;
              }
              if (null != mapImage
                  && (0 > mapImage.getWidth(null)
                      || 0 > mapImage.getHeight(null))) {
                mapImage = null;
              }
            }
          }
        }
      }
    } else {
    	// Non-database maps use either the DSMap's default image or the image held in ImageSource.
    	if (mapSource.isDefaultImage())
    		mapImage = mapSource.getDefaultImage();
    	else
    		mapImage = (Image) ps.getPropertyByName("ImageSource").getObject();
    }
  }

  public void paint(Graphics g) {
    if (g instanceof Graphics2D) {
      if (mapImage != null) {
        Dimension dim = getSize();
        ExportUtil.waitImage(mapImage);
        g.drawImage(mapImage, 0, 0, dim.width, dim.height,  this);
      }
      Component[] comps = getComponents();
      // Children are walked from last to first. Area backgrounds get a Graphics clipped and
      // translated to the child's bounds, disposed in finally.
      for (int i = comps.length; --i >= 0; ) {
        Component comp = comps[i];
        if (comp.isVisible() && comp instanceof JReportArea) {
          Rectangle rect = comp.getBounds();
          Graphics g2 = g.create(rect.x, rect.y, rect.width, rect.height);
          try {
            ((JReportArea)comp).fillBackground(g2);
          } finally {
            g2.dispose();
          }
        }
        if (comp.isVisible() && comp instanceof JReportAreaLine) {
          JReportAreaLine comp2 = (JReportAreaLine) comp;
          // Area lines receive the map's own Graphics, so they paint in map coordinates.
          comp2.paintLine(g);
        }
      }
      // The container paint runs last, so children appear over the map image and the filled
      // backgrounds.
      super.paint(g);
    } else {
      g.drawImage(getMapImage(mapSource), 0, 0, this);
    }
  }
  
  /**
   * Returns null when no map image could be obtained. It replaces this component's properties,
   * bounds and children with those of the given map.
   */
  public Image getMapImage(DSMap map) {
    Image image = null;
    setProperty(map);
    Rectangle rect = map.getBounds();
    setBounds(rect);
    createChildren(map);
    if (null != mapImage) {
      // The image is sized from the map bounds and cleared to white. Its Graphics is a Graphics2D,
      // so the paint call takes the first branch and does not recurse.
      image = new BufferedImage(rect.width, rect.height, BufferedImage.TYPE_INT_RGB);
      Graphics ig = image.getGraphics();
      ig.setColor(Color.WHITE);
      Dimension dim = getSize();
      ig.fillRect(0, 0, dim.width, dim.height);
      paint(ig);
    }
    return image;
  }
  
  private int getType(byte[] data) {
    return PictureFileFormatDetector.getPictureFileType(data);
  }
}
