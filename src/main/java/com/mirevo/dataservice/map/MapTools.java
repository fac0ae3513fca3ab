/*
 * Draws the areas of a report map as black outlines on a white image, and encodes images to JPEG,
 * PNG or GIF bytes. Both createMapImage variants read each area's type and comma-separated
 * coordinates, convert them with Unit.convertUnitToPixel and draw a rectangle (type 1), circle
 * (type 2) or polygon (type 3). One writes a .jpg file and records its name in map.src; the other
 * returns JPEG bytes. JPEG encoding goes from ImageGrabber to an ImageIO writer, with the Sun
 * codec and JpegEncoder as fallbacks.
 */
package com.mirevo.dataservice.map;

import com.mirevo.image.encoder.ImageFrameGrabber;
import com.mirevo.image.encoder.gif.GIFEncoder;
import com.sun.image.codec.jpeg.JPEGCodec;
import com.sun.image.codec.jpeg.JPEGEncodeParam;
import com.sun.image.codec.jpeg.JPEGImageEncoder;

import guitools.toolkit.Unit;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Polygon;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Locale;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.imageio.IIOImage;
import javax.imageio.ImageIO;
import javax.imageio.ImageWriteParam;
import javax.imageio.ImageWriter;
import javax.imageio.plugins.jpeg.JPEGImageWriteParam;
import javax.imageio.stream.ImageOutputStream;

import jet.export.util.ImageGrabber;
import jet.log.JRLogger;
import jet.report.JetRptArea;
import jet.report.JetRptMap;
import jet.util.JpegEncoder;

public class MapTools {
  private static JRLogger logger = JRLogger.getLogger(MapTools.class.getName());

   /**
    * Writes to dirInRootPath + map name + ".jpg" by plain string concatenation, so the directory
    * string must end with a separator. Afterwards map.src holds only the file name, not the full
    * path.
    */
   public static void createMapImage(JetRptMap map, String dirInRootPath) throws IOException {
    File file = null;

    String name = (String) map.name.get() + ".jpg";

    file = new File(dirInRootPath + name);
    // An existing file is removed and recreated empty; ImageIO.write later replaces its content.
    if (file.exists()) {
      file.delete();
      file.createNewFile();
    }

    // The image size is the map's actual size converted to pixels. TYPE_3BYTE_BGR has no alpha
    // channel, which suits JPEG output.
    int width = Unit.convertUnitToPixel(map.getActualWidth());
    int height = Unit.convertUnitToPixel(map.getActualHeight());
    JetRptArea[] areas = map.getAreas();

    BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_3BYTE_BGR);

    Graphics2D g2 = (Graphics2D) image.getGraphics();
    // clearRect fills with the background colour, so the canvas is white before the black outlines
    // are drawn.
    g2.setBackground(Color.white);
    g2.clearRect(0, 0, width, height);
    g2.setPaint(Color.black);

    for (int i = 0; i < areas.length; i++) {
      JetRptArea area = areas[i];
      int type = area.type.intValue();
      String coords = (String) area.coords.get();

      // Coordinates are integers separated by commas; a token that is not an integer makes new
      // Integer throw NumberFormatException.
      StringTokenizer st = new StringTokenizer(coords, ",");
      ArrayList xList = new ArrayList();
      ArrayList yList = new ArrayList();
      // Circles (type 2) keep all values in xList. Other types read x,y pairs, so an odd token
      // count makes nextToken throw NoSuchElementException.
      if (area.type.intValue() == 2) {
        while (st.hasMoreElements()) {
          String x1 = st.nextToken();
          xList.add(new Integer(x1));
        }
      } else {
        while (st.hasMoreElements()) {
          String x2 = st.nextToken();
          xList.add(new Integer(x2));
          String y2 = st.nextToken();
          yList.add(new Integer(y2));
        }
      }

      // Polygon: each x,y pair is a vertex. For example "0,0,100,0,50,80" gives vertices (0,0),
      // (100,0) and (50,80) before pixel conversion.
      if (area.type.intValue() == 3) {
        int[] xPoint = new int[xList.size()];
        int[] yPoint = new int[yList.size()];
        for (int j = 0; j < xPoint.length; j++) {
          xPoint[j] = Unit.convertUnitToPixel(((Integer) xList.get(j)).intValue());
          yPoint[j] = Unit.convertUnitToPixel(((Integer) yList.get(j)).intValue());
        }
        Polygon poly = new Polygon(xPoint, yPoint, xPoint.length);
        g2.drawPolygon(poly);
      } else if (area.type.intValue() == 2) {
        // Circle values are x,y,r. drawOval uses (x,y) as the top-left corner of the bounding box
        // and r as both its width and height, so "10,20,30" outlines a circle in a 30 by 30 box
        // starting at (10,20), before conversion.
        int x = Unit.convertUnitToPixel(((Integer) xList.get(0)).intValue());
        int y = Unit.convertUnitToPixel(((Integer) xList.get(1)).intValue());
        int r = Unit.convertUnitToPixel(((Integer) xList.get(2)).intValue());
        g2.drawOval(x, y, r, r);
      } else if (type == 1) {
        int x = Unit.convertUnitToPixel(((Integer) xList.get(0)).intValue());
        int y = Unit.convertUnitToPixel(((Integer) yList.get(0)).intValue());
        int w = Unit.convertUnitToPixel(((Integer) xList.get(1)).intValue());
        int h = Unit.convertUnitToPixel(((Integer) yList.get(1)).intValue());
        g2.drawRect(x, y, w, h);
      }
    }

    ImageIO.write(image, "jpg", file);

    // Releases the image's cached resources once the file is written.
    image.flush();

    map.src.set(name);
  }

  /**
   * Returns a two-element Vector: index 0 is the x list and index 1 is the y list. For types 1 and
   * 2 every value goes into the x list and the y list stays empty; otherwise values alternate x,y.
   */
  private static Vector splitCoords(String coords, int type) {
    StringTokenizer st = new StringTokenizer(coords, ",");
    ArrayList xList = new ArrayList();
    ArrayList yList = new ArrayList();
    if (type == 2 || type == 1) {
      while (st.hasMoreElements()) {
        String x1 = st.nextToken();
        xList.add(new Integer(x1));
      }
    } else {
      while (st.hasMoreElements()) {
        String x2 = st.nextToken();
        xList.add(new Integer(x2));
        String y2 = st.nextToken();
        yList.add(new Integer(y2));
      }
    }
    Vector v = new Vector(2);
    v.add(xList);
    v.add(yList);

    return v;
  }

  /**
   * Draws the same way as the file variant but returns JPEG bytes. Areas with null or empty coords
   * are skipped rather than parsed.
   */
  public static byte[] createMapImage(JetRptMap map) throws IOException {
    int width = Unit.convertUnitToPixel(map.getActualWidth());
    int height = Unit.convertUnitToPixel(map.getActualHeight());

    JetRptArea[] areas = map.getAreas();

    BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_3BYTE_BGR);

    Graphics2D g2 = (Graphics2D) image.getGraphics();
    g2.setBackground(Color.white);
    g2.clearRect(0, 0, width, height);
    g2.setPaint(Color.black);

    for (int i = 0; i < areas.length; i++) {
      JetRptArea area = areas[i];
      int type = area.type.intValue();
      String coords = (String) area.coords.get();
      if (coords == null || coords.length() == 0) {
        continue;
      }
      ArrayList xList = (ArrayList) splitCoords(coords, type).get(0);
      ArrayList yList = (ArrayList) splitCoords(coords, type).get(1);

      if (area.type.intValue() == 3) {
        int[] xPoint = new int[xList.size()];
        int[] yPoint = new int[yList.size()];
        for (int j = 0; j < xPoint.length; j++) {
          xPoint[j] = Unit.convertUnitToPixel(((Integer) xList.get(j)).intValue());
          yPoint[j] = Unit.convertUnitToPixel(((Integer) yList.get(j)).intValue());
        }
        Polygon poly = new Polygon(xPoint, yPoint, xPoint.length);
        g2.drawPolygon(poly);
      } else if (area.type.intValue() == 2) {
        int x = Unit.convertUnitToPixel(((Integer) xList.get(0)).intValue());
        int y = Unit.convertUnitToPixel(((Integer) xList.get(1)).intValue());
        int r = Unit.convertUnitToPixel(((Integer) xList.get(2)).intValue());
        g2.drawOval(x, y, r, r);
      } else if (type == 1) {
        // Here type 1 values sit in xList in the order x,y,w,h, so "5,6,40,30" draws the same
        // 40x30 box at (5,6) as the file variant.
        int x = Unit.convertUnitToPixel(((Integer) xList.get(0)).intValue());
        int y = Unit.convertUnitToPixel(((Integer) xList.get(1)).intValue());
        int w = Unit.convertUnitToPixel(((Integer) xList.get(2)).intValue());
        int h = Unit.convertUnitToPixel(((Integer) xList.get(3)).intValue());
        g2.drawRect(x, y, w, h);
      }
    }

    // Encodes through ImageGrabber with quality -1, so no explicit compression quality is set.
    return renderImageToJpeg(image);
  }

  public static final int ENCODE_ERR = -1;
  public static final int ENCODE_GIF = 1;
  public static final int ENCODE_JPEG = 2;
  public static final int ENCODE_LOSTFRAMES = 4;

  public static final float DEFAULTQUALITY = 0.75F;

  /**
   * A quality from 0 to 1 inclusive forces JPEG at that quality. Any other value picks PNG when
   * the image has alpha, keeping transparency, and JPEG without an explicit quality otherwise. For
   * example, 0.5 gives JPEG, and -1 with an alpha image gives PNG.
   */
  public static byte[] encoderImage(Image img, float quality) throws IOException {
    byte[] result = null;
    ImageGrabber ig = new ImageGrabber(img);
    if ((0.0F <= quality) && (quality <= 1.0F)) {
      result = encodeJpeg(ig, quality);
    } else {
      ig.processImage();
      if (ig.hasAlpha()) {
        result = writePng(ig);
      } else {
        result = encodeJpeg(ig, -1.0F);
      }
    }
    return result;
  }

  /**
   * The same Vector is handed first to the frame grabber and then to GIFEncoder, which writes
   * through the DataOutputStream into the byte buffer that is returned.
   */
  public static byte[] renderImageToGif(Image image) throws IOException {
    ByteArrayOutputStream bos = new ByteArrayOutputStream();
    DataOutputStream out = new DataOutputStream(bos);
    Vector vsb = new Vector();
    ImageFrameGrabber gifGrab = new ImageFrameGrabber();
    gifGrab.startGrab(image, vsb);
    GIFEncoder.encode(out, vsb);
    return bos.toByteArray();
  }

  /**
   * Runs the grabber, converts its pixels to a BufferedImage without alpha, and writes that as
   * JPEG bytes.
   */
  private static byte[] encodeJpeg(ImageGrabber ig, float quality) throws IOException {
    ig.processImage();
    BufferedImage bimg = ig.convertToBufferedImage(false);
    return writeJpeg(bimg, quality);
  }

  public static byte[] renderImageToJpeg(Image img) throws IOException {
    return encodeJpeg(new ImageGrabber(img), -1.0F);
  }

  public static byte[] renderImageToJpeg(Image img, float quality) throws IOException {
    return encodeJpeg(new ImageGrabber(img), quality);
  }

  /**
   * Tries three encoders in order. First is the first ImageIO writer for "JPG"; next is the Sun
   * JPEGCodec, used when that writer produced no bytes; last is jet's JpegEncoder, used when any
   * exception is thrown. A quality outside 0 to 1 leaves the ImageIO writer at its own default.
   */
  private static byte[] writeJpeg(BufferedImage output, float quality) throws IOException {
    ByteArrayOutputStream imageBaos = new ByteArrayOutputStream();
    byte[] image;
    try {
      ImageOutputStream ios = ImageIO.createImageOutputStream(imageBaos);
      ImageWriter imageWriter = null;
      Iterator iter = ImageIO.getImageWritersByFormatName("JPG");

      // If no writer is registered, imageWriter stays null and setOutput throws, so control
      // reaches the JpegEncoder fallback in the catch block.
      if (iter.hasNext()) {
        imageWriter = (ImageWriter) iter.next();
      }
      try {
        imageWriter.setOutput(ios);

        JPEGImageWriteParam jpegParam = new JPEGImageWriteParam(Locale.getDefault());

        // Explicit compression mode is required before setCompressionQuality may be called;
        // ImageWriteParam throws otherwise.
        jpegParam.setCompressionMode(ImageWriteParam.MODE_EXPLICIT);
        if ((quality >= 0F) && (quality <= 1F)) {
          jpegParam.setCompressionQuality(quality);
        }

        imageWriter.write(null, new IIOImage(output, null, null), jpegParam);
        ios.flush();
      } finally {
        if (imageWriter != null) {
          imageWriter.dispose();
        }
        ios.close();
      }
      image = imageBaos.toByteArray();
      imageBaos.close();
      if (image == null || image.length == 0) {
        // the ImageIO writer produced nothing, fall back to the Sun JPEG codec
        JPEGImageEncoder encoder = JPEGCodec.createJPEGEncoder(imageBaos);
        JPEGEncodeParam param = encoder.getDefaultJPEGEncodeParam(output);
        if (quality >= 0f || quality <= 1f) param.setQuality(quality, false);
        encoder.encode(output);
        byte[] result = imageBaos.toByteArray();
        imageBaos.close();
        return result;
      }
    } catch (Exception e) {
      /* The last alternative to compress an image as a JPEG stream. */
      JpegEncoder jpgEncoder = new JpegEncoder(output, (int) (quality * 100), imageBaos);
      jpgEncoder.Compress();

      image = imageBaos.toByteArray();
    }
    return image;
  }

  /**
   * Converts while keeping the alpha channel when the image has one, so the PNG output preserves
   * transparency.
   */
  private static byte[] writePng(ImageGrabber ig) throws IOException {
    ByteArrayOutputStream imageBaos = new ByteArrayOutputStream();
    ig.processImage();
    ImageIO.write(ig.convertToBufferedImage(ig.hasAlpha()), "PNG", imageBaos);
    byte[] image = imageBaos.toByteArray();
    imageBaos.close();
    return image;
  }

  public static byte[] renderImageToPNG(Image img) throws IOException {
    return writePng(new ImageGrabber(img));
  }
}
