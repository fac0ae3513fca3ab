/*
 * Encodes an AWT image as JPEG onto the given stream: the constructor clamps quality, and Compress
 * draws the image onto an RGB BufferedImage and writes it with the first ImageIO JPEG writer.
 */
package jet.util;

import java.awt.Graphics;
import java.awt.Image;
import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.OutputStream;

import javax.imageio.IIOImage;
import javax.imageio.ImageIO;
import javax.imageio.ImageWriteParam;
import javax.imageio.ImageWriter;
import javax.imageio.stream.ImageOutputStream;

/**
 * Writes an image as JPEG, at a quality from 0 to 100.
 */
public class JpegEncoder
{
    private Image image;
    private int quality;
    private OutputStream out;

    public JpegEncoder(Image image, int quality, OutputStream out)
    {
        this.image = image;
        // Clamping keeps quality/100f within 0..1; e.g. 150 becomes 100, giving 1.0.
        this.quality = Math.max(0, Math.min(100, quality));
        this.out = out;
    }

    public void Compress() throws IOException
    {
        int w = image.getWidth(null), h = image.getHeight(null);
        // A size of -1, which getWidth reports while the image is still loading, becomes 1, since
        // BufferedImage rejects sizes below 1.
        BufferedImage bi = new BufferedImage(Math.max(1, w), Math.max(1, h), BufferedImage.TYPE_INT_RGB);
        Graphics g = bi.getGraphics();
        g.drawImage(image, 0, 0, null);
        g.dispose();
        ImageWriter writer = (ImageWriter) ImageIO.getImageWritersByFormatName("jpeg").next();
        ImageOutputStream ios = ImageIO.createImageOutputStream(out);
        try
        {
            writer.setOutput(ios);
            ImageWriteParam param = writer.getDefaultWriteParam();
            // Explicit mode lets the quality set next take effect.
            param.setCompressionMode(ImageWriteParam.MODE_EXPLICIT);
            param.setCompressionQuality(quality / 100f);
            writer.write(null, new IIOImage(bi, null, null), param);
        }
        finally
        {
            ios.close();
            writer.dispose();
        }
    }
}
