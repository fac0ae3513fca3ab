/*
 * A bordered box that shows an image taken from a binary column of the current record. setProperty
 * applies JReportBox's properties first, then reads the cell named by ColumnName and decodes it
 * according to MediaType. A MediaType of 2 means the format is detected from the bytes. paint
 * draws the box, then scales the image into the area left inside the borders and the shadow,
 * offset vertically by -startY.
 */
package jet.thinviewer;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.MediaTracker;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.io.ByteArrayInputStream;
import java.io.DataInputStream;

import jet.connect.DbBinary;
import jet.connect.Record;
import jet.datastream.JRObjectResult;
import jet.util.BitmapReader;
import jet.util.PictureFileFormatDetector;
import jet.util.PropertySetable;

public class JReportMediaField extends JReportBox {
  private Image mediaImage;

  public void setProperty(PropertySetable ps) {
    super.setProperty(ps);
    JRObjectResult jors = (JRObjectResult)ps;
    // Cleared for each record, so an image from a previous record is not shown when this one has
    // none.
    mediaImage = null;
    Record record = jors.getRecord();
    String colName = getStringPropertyByName(jors, "ColumnName");
    DbBinary bData = (DbBinary) record.getCell(colName);
    if (!(bData.isNull())) {
      byte[] data = bData.get();
      int mediaType = getIntPropertyByName(jors, "MediaType");
      if (data != null && data.length > 0) {
        // unknown media type: detect it from the data
        if (mediaType == 2) {
          // The detected type then goes through the same 0 and 1 branches below.
          mediaType = PictureFileFormatDetector.getPictureFileType(data);
        }
        MediaTracker tracker = new MediaTracker(this);
        if (mediaType == 0) {
          mediaImage = Toolkit.getDefaultToolkit().createImage(data);
        } else if (mediaType == 1) {
          DataInputStream dis = new DataInputStream(new ByteArrayInputStream(data));
          BitmapReader bmpReader = BitmapReader.loadFromBMP(dis);
          if (bmpReader != null) {
            mediaImage = createImage(bmpReader.getMemImgSrc());
          }
        }
        if (mediaImage != null) {
          tracker.addImage(mediaImage, 0);
          try {
            tracker.waitForID(0);
          } catch (InterruptedException e) {
            ViewerTools.logError(2401506, e);
          }
        }
      }
    }
  }

  public void paint(Graphics g) {
    super.paint(g);
    if (mediaImage != null) {
      Dimension dim = getSize();
      // Starts from the whole component; the steps below inset it for each side and the shadow.
      Rectangle rect = new Rectangle(0, -startY, dim.width, dim.height);
      // A side with a non-zero style is inset by its border width, tripled for style 5. With
      // borderWidth 2 and a left style of 5, x moves by 6 and width shrinks by 6.
      if (leftStyle != 0) {
        int inset = (leftStyle == 5 ? 3 : 1) * borderWidth;
        rect.x += inset;
        rect.width -= inset;
      }
      if (topStyle != 0) {
        int inset = (topStyle == 5 ? 3 : 1) * borderWidth;
        rect.y += inset;
        rect.height -= inset;
      }
      if (rightStyle != 0)
        rect.width -= (rightStyle == 5 ? 3 : 1) * borderWidth;
      if (bottomStyle != 0)
        rect.height -= (bottomStyle == 5 ? 3 : 1) * borderWidth;
      // The shadow strip is removed from the right and bottom only.
      rect.width -= drawShadow ? shadowWidth : 0;
      rect.height -= drawShadow ? shadowWidth : 0;
      g.drawImage(mediaImage, rect.x, rect.y, rect.width, rect.height, this);
    }
  }
}
