package jet.textobj;

import guitools.toolkit.Unit;

import java.awt.Image;
import java.awt.Rectangle;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.IOException;

import javax.imageio.ImageIO;

import jet.log.JRLogger;
import jet.util.CharBuf;

/**
 * A picture of the text ("pict", also "shppict" around it): its type, sizes, scaling and
 * cropping, and its data as hex digits. The data is decoded into an image by the parser
 * (parseJpegPng, parseWmf) or on first use.
 */
public class PictDest extends Dest {
	private static JRLogger logger = JRLogger.getLogger(PictDest.class.getName());

	private transient Image img = null;

	public PictDest() {
		super();
	}

	/** The bytes of the hex data. */
	byte[] getData() {
		// Data never set gives no bytes, and decoding then falls back to a blank image.
		if (!hasProp("data") || !isModified("data"))
			return new byte[0];
		CharBuf cb = getCharsValue("data");
		// Two hex digits make a byte. Other characters, such as line ends, are skipped, and an odd
		// last digit is dropped, so the array is trimmed to the bytes found.
		byte[] out = new byte[cb.size() / 2];
		int n = 0;
		int hi = -1;
		for (int i = 0; i < cb.size(); i++) {
			int d = Character.digit(cb.charAt(i), 16);
			if (d < 0)
				continue;
			if (hi < 0)
				hi = d;
			else {
				out[n++] = (byte) ((hi << 4) | d);
				hi = -1;
			}
		}
		if (n == out.length)
			return out;
		byte[] b = new byte[n];
		System.arraycopy(out, 0, b, 0, n);
		return b;
	}

	/** Decodes PNG and JPEG data (picture types 2 and 3). */
	public void parseJpegPng() {
		try {
			// ImageIO.read returns null for data it cannot read; the blank below covers that as
			// well as the exception.
			img = ImageIO.read(new ByteArrayInputStream(getData()));
		}
		catch (IOException e) {
			if (logger.isErrorEnabled())
				logger.error("", e);
			img = null;
		}
		if (img == null)
			img = blank();
	}

	/**
	 * Metafile data (picture types 6 and 8) has no decoder here: the picture keeps its place and
	 * size as a blank image.
	 */
	public void parseWmf() {
		img = blank();
	}

	private Image blank() {
		Rectangle r = getPixelSize();
		// At least 1 by 1, because BufferedImage rejects a zero width or height.
		return new BufferedImage(Math.max(1, r.width), Math.max(1, r.height), BufferedImage.TYPE_INT_ARGB);
	}

	public Image getImg() {
		if (img == null) {
			// A picture without a type is taken as a metafile.
			int type = hasValue("picttype") ? getIntValue("picttype") : 8;
			if (type == 2 || type == 3)
				parseJpegPng();
			else
				parseWmf();
		}
		return img;
	}

	public void setImg(Image img) {
		this.img = img;
	}

	int value(String prop, int def) {
		return isModified(prop) ? getIntValue(prop) : def;
	}

	/** Width and height shown, in twips: the goal size scaled, less the cropping. */
	Rectangle getTwipSize() {
		int w = value("picwgoal", -1);
		int h = value("pichgoal", -1);
		// Without a goal size, picw and pich are used. For example, a metafile width of 2540 gives
		// 1440 twips.
		if (w < 0 || h < 0) {
			int type = isModified("picttype") ? getIntValue("picttype") : 8;
			int pw = value("picw", 0);
			int ph = value("pich", 0);
			if (type == 6 || type == 8) {
				// metafile sizes are in hundredths of millimetres
				pw = pw * 1440 / 2540;
				ph = ph * 1440 / 2540;
			}
			else {
				pw = Holder.screenToTwip(pw);
				ph = Holder.screenToTwip(ph);
			}
			if (w < 0)
				w = pw;
			if (h < 0)
				h = ph;
		}
		// For example, a goal of 1440 at scale 50 with 100 cropped on the left gives 620. A
		// negative result becomes 0 below.
		w = w * value("picscalex", 100) / 100 - value("piccropl", 0) - value("piccropr", 0);
		h = h * value("picscaley", 100) / 100 - value("piccropt", 0) - value("piccropb", 0);
		return new Rectangle(0, 0, Math.max(0, w), Math.max(0, h));
	}

	/** The size shown, in pixels. */
	public Rectangle getPixelSize() {
		Rectangle r = getTwipSize();
		return new Rectangle(0, 0, Holder.twipToScreen(r.width), Holder.twipToScreen(r.height));
	}

	/** The place and size of the picture, in report units (4 a twip). */
	public Rectangle getBounds() {
		Rectangle r = getTwipSize();
		int perTwip = Unit.UNITS_PER_INCH / 1440;
		return new Rectangle(0, 0, r.width * perTwip, r.height * perTwip);
	}

	public int getTextSize() {
		return 1;
	}
}
