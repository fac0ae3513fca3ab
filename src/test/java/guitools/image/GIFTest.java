/*
 * Encodes images with GIF(false).encode into a byte stream and reads the bytes back with ImageIO,
 * comparing sizes and sampled or whole pixels with the source. Two tests first write the source as
 * a PNG file and load it with Toolkit.getImage, so the encoder gets a file-backed Image rather
 * than a BufferedImage. One test runs the GIF class as its own Java process, because its command
 * ends with System.exit. The two many-colour tests read every image in the GIF stream and check
 * each against the region of the source it covers.
 */
package guitools.image;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Toolkit;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.TimeUnit;

import javax.imageio.IIOImage;
import javax.imageio.ImageIO;
import javax.imageio.ImageReader;
import javax.imageio.ImageWriteParam;
import javax.imageio.ImageWriter;
import javax.imageio.metadata.IIOMetadataNode;
import javax.imageio.stream.ImageOutputStream;

import org.junit.Test;

public class GIFTest {

    /** V8: an image file loaded as the CLI loads it is encoded to a GIF that ImageIO reads back. */
    @Test
    public void encodesAnImageFileToAReadableGif() throws Exception {
        // Left half (x 0 to 9) red, right half white, so the samples at (2,5) and (15,5) land in
        // different colours and a swapped or shifted image fails.
        BufferedImage src = new BufferedImage(20, 10, BufferedImage.TYPE_INT_RGB);
        Graphics g = src.getGraphics();
        g.setColor(Color.white);
        g.fillRect(0, 0, 20, 10);
        g.setColor(Color.red);
        g.fillRect(0, 0, 10, 10);
        g.dispose();
        File png = File.createTempFile("gif-src", ".png");
        try {
            ImageIO.write(src, "png", png);
            // Toolkit.getImage gives an Image whose pixels are produced from the file, not a
            // BufferedImage, so the encoder must gather the pixels itself.
            Image img = Toolkit.getDefaultToolkit().getImage(png.getPath());
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            new GIF(false).encode(img, new DataOutputStream(bytes));

            BufferedImage back = ImageIO.read(new ByteArrayInputStream(bytes.toByteArray()));
            assertEquals(20, back.getWidth());
            assertEquals(10, back.getHeight());
            assertEquals(Color.red.getRGB(), back.getRGB(2, 5));
            assertEquals(Color.white.getRGB(), back.getRGB(15, 5));
        } finally {
            png.delete();
        }
    }

    /** an interlaced image file, whose pixels come in several passes, keeps its rows in place */
    @Test(timeout = 60000)
    public void encodesAnInterlacedImageFile() throws Exception {
        // Top half (rows 0 to 4) red, bottom half white: the samples at rows 2 and 7 fail if
        // interlaced passes put rows in the wrong place.
        BufferedImage src = new BufferedImage(20, 10, BufferedImage.TYPE_INT_RGB);
        Graphics g = src.getGraphics();
        g.setColor(Color.white);
        g.fillRect(0, 0, 20, 10);
        g.setColor(Color.red);
        g.fillRect(0, 0, 20, 5);
        g.dispose();
        File png = File.createTempFile("gif-src", ".png");
        try {
            ImageWriter writer = (ImageWriter) ImageIO.getImageWritersByFormatName("png").next();
            ImageWriteParam param = writer.getDefaultWriteParam();
            // With the JDK PNG writer, MODE_DEFAULT writes an Adam7-interlaced file, so the pixels
            // reach the encoder in several passes.
            param.setProgressiveMode(ImageWriteParam.MODE_DEFAULT);
            ImageOutputStream pngOut = ImageIO.createImageOutputStream(png);
            writer.setOutput(pngOut);
            writer.write(null, new IIOImage(src, null, null), param);
            pngOut.close();
            writer.dispose();
            Image img = Toolkit.getDefaultToolkit().getImage(png.getPath());
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            new GIF(false).encode(img, new DataOutputStream(bytes));

            BufferedImage back = ImageIO.read(new ByteArrayInputStream(bytes.toByteArray()));
            assertEquals(10, back.getHeight());
            assertEquals(Color.red.getRGB(), back.getRGB(5, 2));
            assertEquals(Color.white.getRGB(), back.getRGB(5, 7));
        } finally {
            png.delete();
        }
    }

    /**
     * the command on an image file that is not there ends, the error told and no image written
     * (run as its own program: it ends with System.exit)
     */
    @Test(timeout = 60000)
    public void commandEndsOnAMissingFile() throws Exception {
        File out = File.createTempFile("gif-out", ".gif");
        File log = File.createTempFile("gif-log", ".txt");
        try {
            // A separate JVM from the running JRE with the same class path, so System.exit in the
            // command ends that process and not the test runner.
            String java = new File(System.getProperty("java.home"), "bin/java").getPath();
            // The input is the output name plus ".png", a file never created, so the command must
            // fail; its console output goes to the log.
            Process p = new ProcessBuilder(new String[] {java, "-cp", System.getProperty("java.class.path"),
                GIF.class.getName(), out.getPath() + ".png", out.getPath()}).redirectErrorStream(true)
                .redirectOutput(log).start();
            // After 30 seconds a hung process is killed and awaited, so the log can be read and
            // the temp files deleted; the log text is then the failure message.
            boolean ended = p.waitFor(30, TimeUnit.SECONDS);
            if (!ended)
                p.destroyForcibly().waitFor();
            String text = new String(Files.readAllBytes(log.toPath()));
            assertTrue(text, ended);
            assertTrue(text, text.indexOf("Exception") >= 0);
            // createTempFile made the output empty, so a length of 0 means the command wrote no
            // image bytes.
            assertEquals(0, out.length());
        } finally {
            out.delete();
            log.delete();
        }
    }

    /** an image of more than 256 colours keeps its colours on every row (segments of whole rows) */
    @Test
    public void imageOfManyColoursKeepsThemOnEveryRow() throws Exception {
        // Colour (x*12, y*6, 128) is different for each of the 20×40 pixels, 800 colours in all,
        // more than one GIF palette of 256 can hold.
        BufferedImage src = new BufferedImage(20, 40, BufferedImage.TYPE_INT_RGB);
        for (int y = 0; y < 40; y++)
            for (int x = 0; x < 20; x++)
                src.setRGB(x, y, new Color(x * 12, y * 6, 128).getRGB());
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        new GIF(false).encode(src, new DataOutputStream(bytes));
        // the segments are images of whole rows, one below the other
        ImageReader reader = (ImageReader) ImageIO.getImageReadersByFormatName("gif").next();
        reader.setInput(ImageIO.createImageInputStream(new ByteArrayInputStream(bytes.toByteArray())));
        int row = 0;
        // The row counter runs across images, so each image must start at the row where the
        // previous one ended; columns 0, 7 and 14 are sampled.
        for (int i = 0; i < reader.getNumImages(true); i++) {
            BufferedImage part = reader.read(i);
            for (int y = 0; y < part.getHeight(); y++, row++)
                for (int x = 0; x < 20; x += 7)
                    assertEquals(x + "," + row, src.getRGB(x, row), part.getRGB(x, y));
        }
        // 40 rows counted means the images together cover the source height exactly, with no row
        // missing or repeated.
        assertEquals(40, row);
    }

    /**
     * rows of more than 256 colours of their own are written in parts of a row, each at its place,
     * and the encoding ends
     */
    @Test(timeout = 60000)
    public void rowsOfMoreThan256ColoursAreWrittenInParts() throws Exception {
        // Rows 0 and 1 each hold 300 distinct colours: red is x%256 and green jumps by 100 from x
        // = 256 on. Rows 2 and 3 hold 3 colours, blue being x/100*50+y, e.g. x = 150, y = 2 gives
        // 52. A single row therefore cannot use one palette.
        BufferedImage src = new BufferedImage(300, 4, BufferedImage.TYPE_INT_RGB);
        for (int y = 0; y < 4; y++)
            for (int x = 0; x < 300; x++)
                src.setRGB(x, y, y < 2 ? new Color(x % 256, x / 256 * 100 + y, 50).getRGB()
                        : new Color(0, 0, x / 100 * 50 + y).getRGB());
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        new GIF(false).encode(src, new DataOutputStream(bytes));
        ImageReader reader = (ImageReader) ImageIO.getImageReadersByFormatName("gif").next();
        reader.setInput(ImageIO.createImageInputStream(new ByteArrayInputStream(bytes.toByteArray())));
        int count = 0;
        for (int i = 0; i < reader.getNumImages(true); i++) {
            BufferedImage part = reader.read(i);
            // The left and top offsets of each image come from its ImageDescriptor in the GIF
            // native metadata, and every pixel is compared with the source at that offset.
            IIOMetadataNode d = (IIOMetadataNode) ((IIOMetadataNode) reader.getImageMetadata(i)
                    .getAsTree("javax_imageio_gif_image_1.0")).getElementsByTagName("ImageDescriptor").item(0);
            int left = Integer.parseInt(d.getAttribute("imageLeftPosition"));
            int top = Integer.parseInt(d.getAttribute("imageTopPosition"));
            for (int y = 0; y < part.getHeight(); y++)
                for (int x = 0; x < part.getWidth(); x++, count++)
                    assertEquals((left + x) + "," + (top + y), src.getRGB(left + x, top + y), part.getRGB(x, y));
        }
        // 1200 is 300 × 4, so the parts hold as many pixels as the source, each matching its
        // place.
        assertEquals(1200, count);
    }
}
