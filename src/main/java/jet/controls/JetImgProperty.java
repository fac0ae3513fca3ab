package jet.controls;

import java.awt.Graphics;
import java.awt.Image;
import java.awt.Toolkit;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.net.URL;

import javax.imageio.ImageIO;

/**
 * An image property: its value is the path or URL of the image file. The image may be embedded
 * in the report: it is then kept as the bytes of an image file of the embedded type and saved
 * with the report as a byte section.
 */
public class JetImgProperty extends JetString implements BytedProperty {
    private byte[] embedImage = null;
    private String embedImageType = null;

    public JetImgProperty() {
        super();
    }

    public JetImgProperty(JetObject owner, String name) {
        super(owner, name);
    }

    public JetImgProperty(JetObject owner, String name, String defaultValue) {
        super(owner, name, defaultValue);
    }

    public boolean isImageEmbed() {
        return embedImage != null;
    }

    /**
     * The type of the image file, from the extension of its path ("gif", "jpg", "png"...); "png"
     * when the path has none.
     */
    public String getImageType() {
        String path = get();
        if (path != null) {
            int dot = path.lastIndexOf('.');
            // The dot must come after the last slash of either kind, so "a.b/img" has no extension
            // and gives "png".
            if (dot >= 0 && dot > path.lastIndexOf('/') && dot > path.lastIndexOf('\\'))
                return path.substring(dot + 1).toLowerCase();
        }
        return "png";
    }

    public void setEmbedImageType(String type) {
        embedImageType = type;
    }

    public void setEmbedImage(byte[] bytes) {
        embedImage = bytes;
    }

    /**
     * Embeds the image as the bytes of an image file of the embedded type (png when the type
     * cannot be written).
     */
    public void setEmbedImage(Image img) {
        if (img == null) {
            embedImage = null;
            return;
        }
        BufferedImage bi;
        if (img instanceof BufferedImage) {
            bi = (BufferedImage) img;
        } else {
            // An image not yet loaded reports -1 for its size; Math.max keeps the buffer at least
            // 1 by 1 so the constructor does not throw.
            bi = new BufferedImage(Math.max(1, img.getWidth(null)), Math.max(1, img.getHeight(null)),
                    BufferedImage.TYPE_INT_ARGB);
            Graphics g = bi.getGraphics();
            g.drawImage(img, 0, 0, null);
            g.dispose();
        }
        String type = embedImageType == null ? getImageType() : embedImageType;
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            // ImageIO.write returns false when no writer handles the type; the stream is reset so
            // the png bytes do not follow partial output.
            if (!ImageIO.write(bi, type, out)) {
                out.reset();
                ImageIO.write(bi, "png", out);
            }
            embedImage = out.toByteArray();
        } catch (IOException e) {
            // A failed write drops the embedded image, so getObject falls back to the path.
            embedImage = null;
        }
    }

    public byte[] toByteArray() {
        return embedImage;
    }

    public void setByteArray(byte[] b) {
        embedImage = b;
    }

    /**
     * The image: the embedded one, else the one read from the path or URL of the value; null
     * when there is none.
     */
    public Object getObject() {
        // Embedded bytes take precedence over the path.
        if (embedImage != null)
            return Toolkit.getDefaultToolkit().createImage(embedImage);
        Object o = super.getObject();
        // A value that is not a string is returned as is, and an empty string gives null.
        if (!(o instanceof String) || ((String) o).length() == 0)
            return o instanceof String ? null : o;
        String path = (String) o;
        try {
            File f = new File(path);
            // A local file is tried first; anything else is read as a URL, and a malformed one
            // throws MalformedURLException, an IOException, giving null.
            if (f.exists())
                return ImageIO.read(f);
            return ImageIO.read(new URL(path));
        } catch (IOException e) {
            return null;
        }
    }
}
