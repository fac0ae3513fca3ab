/*
 * Turns Graphics2D calls into a PostScript document written to one stream. A call that draws
 * anything goes through begin, which writes the header and opens a page the first time it is
 * needed, saves the PostScript state and sets the clip and colour. The call then writes its path,
 * text or image, and end restores the state. The transform and clip are applied on the Java side,
 * so every coordinate is written already in page points. The page counter and open and closed
 * flags live in Document, so graphics made by create write into the same page, and only the print
 * job's end writes the trailer and closes the stream.
 */
package com.mirevo.awt.ps;

import java.awt.AlphaComposite;
import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Composite;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.GraphicsConfiguration;
import java.awt.GraphicsEnvironment;
import java.awt.Image;
import java.awt.Paint;
import java.awt.Polygon;
import java.awt.PrintJob;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.Shape;
import java.awt.Stroke;
import java.awt.font.FontRenderContext;
import java.awt.font.GlyphVector;
import java.awt.geom.AffineTransform;
import java.awt.geom.Arc2D;
import java.awt.geom.Ellipse2D;
import java.awt.geom.Line2D;
import java.awt.geom.PathIterator;
import java.awt.geom.Rectangle2D;
import java.awt.geom.RoundRectangle2D;
import java.awt.image.BufferedImage;
import java.awt.image.BufferedImageOp;
import java.awt.image.ImageObserver;
import java.awt.image.RenderedImage;
import java.awt.image.renderable.RenderableImage;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.PrintStream;
import java.text.AttributedCharacterIterator;
import java.util.Map;

import javax.swing.ImageIcon;

/**
 * Graphics that write PostScript (level 2): each page is painted on it, ended by dispose (or
 * disposeEndPage for the last page), and the document is closed by the end of its PrintJob. The
 * coordinates are points (1/72 inch) from the top left corner of the page; lines, shapes, text in
 * the standard fonts (Helvetica, Times, Courier) and images are written, clipped to the clip. A
 * graphics made by create() shares the document and draws on the same page; its dispose ends
 * nothing.
 */
public class PSPrinter extends PSGraphics
{
	/**
	 * The document shared by the printer and the graphics made from it.
	 */
	static class Document
	{
		/**
		 * Autoflush is off, so output reaches the stream only when the buffer fills or endDocument
		 * flushes it.
		 */
		PrintStream out;
		/**
		 * Letter size in points (612 by 792) until setPageSize. The bounding box is written once
		 * with the header, while each page writes its own PageSize, so a later change reaches the
		 * page size but not the bounding box.
		 */
		double width = 8.5 * 72;
		double height = 11 * 72;
		boolean noMargin;
		/**
		 * Pages opened so far, used as each page's label and as the count in the trailer.
		 */
		int pages = 0;
		/**
		 * True from beginPage to endPage, so further beginPage calls on the same page write no
		 * second page header.
		 */
		boolean pageOpen = false;
		boolean headerWritten = false;
		boolean ended = false;
	}

	private Document doc;
	/**
	 * Set for graphics made by create, whose dispose returns without ending the page.
	 */
	private boolean child;
	/**
	 * begin writes paint when it is a Color and this colour otherwise, so a non-colour paint draws
	 * in the last solid colour set.
	 */
	private Color color = Color.black;
	private Color background = Color.white;
	private Paint paint = Color.black;
	private Font font = new Font("SansSerif", Font.PLAIN, 12);
	private Stroke stroke = new BasicStroke(1);
	private Composite composite = AlphaComposite.SrcOver;
	/**
	 * Maps user coordinates to page points. It is applied in Java to every path, text start point
	 * and image before anything is written.
	 */
	private AffineTransform transform = new AffineTransform();
	/**
	 * Held already in page coordinates; null means no clip.
	 */
	private Shape clip = null;
	private RenderingHints hints = new RenderingHints(null);

	public PSPrinter(File file, boolean noMargin) throws IOException
	{
		// The stream opened here is closed by endDocument when the print job ends.
		this(new FileOutputStream(file), noMargin);
	}

	public PSPrinter(OutputStream stream, boolean noMargin)
	{
		doc = new Document();
		doc.out = new PrintStream(new BufferedOutputStream(stream), false);
		doc.noMargin = noMargin;
	}

	/**
	 * The transform and hints are copied, so changing them on the child does not reach the parent.
	 * The clip shape is shared, which works because setClip and clip replace it rather than change
	 * it.
	 */
	private PSPrinter(PSPrinter parent)
	{
		doc = parent.doc;
		child = true;
		color = parent.color;
		background = parent.background;
		paint = parent.paint;
		font = parent.font;
		stroke = parent.stroke;
		composite = parent.composite;
		transform = new AffineTransform(parent.transform);
		clip = parent.clip;
		hints = (RenderingHints)parent.hints.clone();
	}

	/**
	 * The size of the pages, in inches.
	 */
	public void setPageSize(double width, double height)
	{
		// Inches times 72 gives points, e.g. 8.5 inches is 612.
		doc.width = width * 72;
		doc.height = height * 72;
	}

	/**
	 * The print job of the document: getGraphics gives this printer for the next page, end closes
	 * the document.
	 */
	public PrintJob getPrintJob()
	{
		return new PrintJob()
		{
			public Graphics getGraphics()
			{
				// Each page starts with black, no clip, the identity transform and a 1-point
				// stroke. The font, background and hints carry over from the previous page.
				resetState();
				return PSPrinter.this;
			}

			public Dimension getPageDimension()
			{
				return new Dimension((int)doc.width, (int)doc.height);
			}

			public int getPageResolution()
			{
				return 72;
			}

			public boolean lastPageFirst()
			{
				return false;
			}

			public void end()
			{
				endDocument();
			}
		};
	}

	/**
	 * Ends the page; the next drawing starts a new one.
	 */
	public void dispose()
	{
		// A child shares the page with its parent, so only the parent's dispose may end it.
		if (child)
			return;
		// Opening a page before closing it means every dispose yields exactly one page, blank when
		// nothing was drawn.
		beginPage();
		endPage();
	}

	/**
	 * Ends the last page.
	 */
	public void disposeEndPage()
	{
		// Unlike dispose, this has no child check, so a graphics made by create also ends the
		// shared page here.
		beginPage();
		endPage();
	}

	private void resetState()
	{
		color = Color.black;
		paint = Color.black;
		transform = new AffineTransform();
		clip = null;
		stroke = new BasicStroke(1);
	}

	private void writeHeader()
	{
		// Called before each page and at the end of the document, so the header is written exactly
		// once.
		if (doc.headerWritten)
			return;
		doc.headerWritten = true;
		PrintStream out = doc.out;
		out.print("%!PS-Adobe-3.0\n");
		out.print("%%Creator: com.mirevo.awt.ps.PSPrinter\n");
		out.print("%%BoundingBox: 0 0 " + (int)Math.ceil(doc.width) + " " + (int)Math.ceil(doc.height) + "\n");
		// The page count is only known at the end, so it is deferred to the trailer.
		out.print("%%Pages: (atend)\n");
		out.print("%%EndComments\n");
		// F expects a matrix and a font name on the stack. It copies the font without its FID,
		// sets ISO Latin-1 encoding, defines the copy as L1font, scales it by the matrix and sets
		// it; drawString calls it as [matrix] /Name F.
		out.print("/F { findfont dup length dict begin { 1 index /FID ne { def } { pop pop } ifelse } forall"
			+ " /Encoding ISOLatin1Encoding def currentdict end /L1font exch definefont exch makefont setfont } bind def\n");
		out.print("%%EndProlog\n");
	}

	private void beginPage()
	{
		writeHeader();
		if (doc.pageOpen)
			return;
		doc.pageOpen = true;
		doc.pages++;
		PrintStream out = doc.out;
		out.print("%%Page: " + doc.pages + " " + doc.pages + "\n");
		out.print("<< /PageSize [" + num(doc.width) + " " + num(doc.height) + "] >> setpagedevice\n");
		// y grows downwards, as in the graphics
		out.print("gsave 0 " + num(doc.height) + " translate 1 -1 scale\n");
	}

	private void endPage()
	{
		if (!doc.pageOpen)
			return;
		// This grestore pairs with the gsave of beginPage, undoing the flip before showpage.
		doc.out.print("grestore showpage\n");
		doc.pageOpen = false;
	}

	private void endDocument()
	{
		// A second end of the print job writes nothing more.
		if (doc.ended)
			return;
		// The header is written even when nothing was drawn, and any open page is closed before
		// the trailer.
		writeHeader();
		endPage();
		doc.ended = true;
		doc.out.print("%%Trailer\n%%Pages: " + doc.pages + "\n%%EOF\n");
		doc.out.flush();
		// This also closes the stream given to the constructor.
		doc.out.close();
	}

	private static String num(double v)
	{
		// Whole numbers below 1e9 in magnitude print without a decimal point; others are rounded
		// to three decimals. For example, 612.0 gives 612 and 12.34567 gives 12.346.
		if (v == Math.rint(v) && Math.abs(v) < 1e9)
			return String.valueOf((long)v);
		return String.valueOf(Math.round(v * 1000) / 1000.0);
	}

	private static String rgb(Color c)
	{
		// Each 0 to 255 channel becomes a 0 to 1 value, e.g. 128 gives 0.502.
		return num(c.getRed() / 255.0) + " " + num(c.getGreen() / 255.0) + " " + num(c.getBlue() / 255.0) + " setrgbcolor";
	}

	/**
	 * Writes the path of the shape in page coordinates.
	 */
	private void path(Shape s, AffineTransform at)
	{
		PrintStream out = doc.out;
		out.print("newpath");
		// With at null the shape's own coordinates are written; begin relies on this for the clip,
		// which is already in page coordinates.
		PathIterator it = s.getPathIterator(at);
		double[] c = new double[6];
		// This is the current point, needed to turn a quadratic curve into a cubic.
		double lx = 0, ly = 0;
		while (!it.isDone())
		{
			int type = it.currentSegment(c);
			switch (type)
			{
				case PathIterator.SEG_MOVETO:
					out.print(" " + num(c[0]) + " " + num(c[1]) + " moveto");
					lx = c[0];
					ly = c[1];
					break;
				case PathIterator.SEG_LINETO:
					out.print(" " + num(c[0]) + " " + num(c[1]) + " lineto");
					lx = c[0];
					ly = c[1];
					break;
				// The two cubic control points lie two thirds of the way from each end toward the
				// quadratic control point. From (0,0) with control (3,3) to (6,0) this gives (2,2)
				// and (4,2).
				case PathIterator.SEG_QUADTO:
					// a quadratic curve as the cubic that draws it
					out.print(" " + num(lx + 2 * (c[0] - lx) / 3) + " " + num(ly + 2 * (c[1] - ly) / 3) + " "
						+ num(c[2] + 2 * (c[0] - c[2]) / 3) + " " + num(c[3] + 2 * (c[1] - c[3]) / 3) + " "
						+ num(c[2]) + " " + num(c[3]) + " curveto");
					lx = c[2];
					ly = c[3];
					break;
				case PathIterator.SEG_CUBICTO:
					out.print(" " + num(c[0]) + " " + num(c[1]) + " " + num(c[2]) + " " + num(c[3]) + " " + num(c[4]) + " "
						+ num(c[5]) + " curveto");
					lx = c[4];
					ly = c[5];
					break;
				case PathIterator.SEG_CLOSE:
					out.print(" closepath");
					break;
			}
			it.next();
		}
		out.print("\n");
	}

	/**
	 * Starts the drawing of one element: a saved state, the clip and the colour.
	 */
	private void begin()
	{
		// The first element drawn on a page opens that page.
		beginPage();
		PrintStream out = doc.out;
		out.print("gsave\n");
		// The clip is written again for every element, inside its gsave, so end's grestore removes
		// it.
		if (clip != null)
		{
			path(clip, null);
			out.print("clip\n");
		}
		out.print(rgb(paint instanceof Color ? (Color)paint : color) + "\n");
	}

	private void end()
	{
		// This must pair with the gsave in begin, or states pile up on the page.
		doc.out.print("grestore\n");
	}

	public void draw(Shape s)
	{
		begin();
		// A stroke that is not a BasicStroke is drawn 1 unit wide.
		float width = stroke instanceof BasicStroke ? ((BasicStroke)stroke).getLineWidth() : 1;
		// The path is transformed before it is written, so the width is scaled here. The square
		// root of the determinant's magnitude is the mean scale: scaling by 2 on both axes gives
		// sqrt(4) = 2, so a 1-unit stroke becomes 2 points.
		double scale = Math.sqrt(Math.abs(transform.getDeterminant()));
		// The width never falls below 0.1 point.
		doc.out.print(num(Math.max(width * scale, 0.1)) + " setlinewidth\n");
		// Dash lengths are scaled like the width, and the dash phase is written as 0.
		if (stroke instanceof BasicStroke && ((BasicStroke)stroke).getDashArray() != null)
		{
			float[] dash = ((BasicStroke)stroke).getDashArray();
			StringBuffer sb = new StringBuffer("[");
			for (int i = 0; i < dash.length; i++)
				sb.append(i > 0 ? " " : "").append(num(dash[i] * scale));
			doc.out.print(sb.append("] 0 setdash\n").toString());
		}
		path(s, transform);
		doc.out.print("stroke\n");
		end();
	}

	public void fill(Shape s)
	{
		begin();
		path(s, transform);
		// The winding rule comes from the untransformed shape: even-odd shapes use eofill, all
		// others the nonzero fill.
		doc.out.print(s.getPathIterator(null).getWindingRule() == PathIterator.WIND_EVEN_ODD ? "eofill\n" : "fill\n");
		end();
	}

	public void drawString(String str, int x, int y)
	{
		drawString(str, (float)x, (float)y);
	}

	public void drawString(String str, float x, float y)
	{
		// This returns before begin, so empty text opens no page.
		if (str == null || str.length() == 0)
			return;
		begin();
		double[] p = {x, y};
		// Only the start point is transformed. The text gets the transform's mean scale but no
		// rotation or shear, so it always runs horizontally.
		transform.transform(p, 0, p, 0, 1);
		double size = font.getSize2D() * Math.sqrt(Math.abs(transform.getDeterminant()));
		PrintStream out = doc.out;
		out.print(num(p[0]) + " " + num(p[1]) + " moveto\n");
		// the font is flipped back, since y grows downwards
		out.print("[" + num(size) + " 0 0 " + num(-size) + " 0 0] /" + psFontName(font) + " F\n");
		out.print("(" + escape(str) + ") show\n");
		end();
	}

	public void drawString(AttributedCharacterIterator iterator, int x, int y)
	{
		drawString(iterator, (float)x, (float)y);
	}

	public void drawString(AttributedCharacterIterator iterator, float x, float y)
	{
		// Only the characters are kept; their attributes are dropped and the current font is used.
		StringBuffer sb = new StringBuffer();
		for (char c = iterator.first(); c != AttributedCharacterIterator.DONE; c = iterator.next())
			sb.append(c);
		drawString(sb.toString(), x, y);
	}

	public void drawGlyphVector(GlyphVector g, float x, float y)
	{
		// The glyphs are filled as outlines, so any font and script can be drawn this way, unlike
		// with drawString.
		fill(g.getOutline(x, y));
	}

	/**
	 * The standard PostScript font of the family and style of the font.
	 */
	static String psFontName(Font f)
	{
		String family = f.getFamily() == null ? "" : f.getFamily().toLowerCase();
		String name = f.getName() == null ? "" : f.getName().toLowerCase();
		boolean bold = f.isBold();
		boolean italic = f.isItalic();
		// Monospaced or Courier families map to Courier, e.g. bold Monospaced gives Courier-Bold.
		if (family.indexOf("mono") >= 0 || family.indexOf("courier") >= 0 || name.indexOf("mono") >= 0)
			return "Courier" + (bold && italic ? "-BoldOblique" : bold ? "-Bold" : italic ? "-Oblique" : "");
		// Serif matches here and SansSerif does not, because it also contains "sans"; SansSerif
		// falls through to Helvetica.
		if (family.indexOf("serif") >= 0 && family.indexOf("sans") < 0 || family.indexOf("times") >= 0 || name.equals("serif"))
			return "Times" + (bold && italic ? "-BoldItalic" : bold ? "-Bold" : italic ? "-Italic" : "-Roman");
		return "Helvetica" + (bold && italic ? "-BoldOblique" : bold ? "-Bold" : italic ? "-Oblique" : "");
	}

	/**
	 * The text as a PostScript string: Latin-1 characters, others as '?'.
	 */
	static String escape(String s)
	{
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < s.length(); i++)
		{
			char c = s.charAt(i);
			// Parentheses and backslash would end or escape the PostScript string, so they are
			// escaped.
			if (c == '(' || c == ')' || c == '\\')
				sb.append('\\').append(c);
			else if (c >= 32 && c < 127)
				sb.append(c);
			else if (c >= 160 && c < 256)
				sb.append('\\').append(Integer.toOctalString(c));
			else
				sb.append('?');
		}
		return sb.toString();
	}

	public boolean drawImage(Image img, int x, int y, ImageObserver observer)
	{
		// A width or height of -1 means the image's own size.
		return drawImage(img, x, y, -1, -1, null, observer);
	}

	public boolean drawImage(Image img, int x, int y, Color bgcolor, ImageObserver observer)
	{
		return drawImage(img, x, y, -1, -1, bgcolor, observer);
	}

	public boolean drawImage(Image img, int x, int y, int width, int height, ImageObserver observer)
	{
		return drawImage(img, x, y, width, height, null, observer);
	}

	public boolean drawImage(Image img, int x, int y, int width, int height, Color bgcolor, ImageObserver observer)
	{
		BufferedImage image = toBufferedImage(img);
		if (image == null)
			return false;
		if (width < 0)
			width = image.getWidth();
		if (height < 0)
			height = image.getHeight();
		// The background is filled first, then the colour and paint are restored directly, since
		// setColor would overwrite both with bgcolor.
		if (bgcolor != null)
		{
			Color old = color;
			Paint oldPaint = paint;
			setColor(bgcolor);
			fillRect(x, y, width, height);
			color = old;
			paint = oldPaint;
		}
		writeImage(image, x, y, width, height);
		return true;
	}

	public boolean drawImage(Image img, int dx1, int dy1, int dx2, int dy2, int sx1, int sy1, int sx2, int sy2,
		ImageObserver observer)
	{
		return drawImage(img, dx1, dy1, dx2, dy2, sx1, sy1, sx2, sy2, null, observer);
	}

	public boolean drawImage(Image img, int dx1, int dy1, int dx2, int dy2, int sx1, int sy1, int sx2, int sy2,
		Color bgcolor, ImageObserver observer)
	{
		BufferedImage image = toBufferedImage(img);
		if (image == null)
			return false;
		// Reversed corners are put in order and the source is cut at the image edge. For example,
		// sx1 30 and sx2 10 on a 25-pixel-wide image give sx 10 and sw 15.
		int sx = Math.max(0, Math.min(sx1, sx2));
		int sy = Math.max(0, Math.min(sy1, sy2));
		int sw = Math.min(Math.abs(sx2 - sx1), image.getWidth() - sx);
		int sh = Math.min(Math.abs(sy2 - sy1), image.getHeight() - sy);
		// An empty source draws nothing and reports failure.
		if (sw <= 0 || sh <= 0)
			return false;
		return drawImage(image.getSubimage(sx, sy, sw, sh), Math.min(dx1, dx2), Math.min(dy1, dy2), Math.abs(dx2 - dx1),
			Math.abs(dy2 - dy1), bgcolor, observer);
	}

	public boolean drawImage(Image img, AffineTransform xform, ImageObserver obs)
	{
		BufferedImage image = toBufferedImage(img);
		if (image == null)
			return false;
		// The transform is extended only for this image and then put back; a null xform draws with
		// the current transform.
		AffineTransform old = transform;
		transform = new AffineTransform(transform);
		if (xform != null)
			transform.concatenate(xform);
		writeImage(image, 0, 0, image.getWidth(), image.getHeight());
		transform = old;
		return true;
	}

	public void drawImage(BufferedImage img, BufferedImageOp op, int x, int y)
	{
		// With an op, the filtered copy is drawn at (x, y).
		drawImage(op == null ? img : op.filter(img, null), x, y, null);
	}

	public void drawRenderedImage(RenderedImage img, AffineTransform xform)
	{
		// Only rendered images that are BufferedImages are drawn; others are passed over.
		if (img instanceof BufferedImage)
			drawImage((BufferedImage)img, xform, null);
	}

	public void drawRenderableImage(RenderableImage img, AffineTransform xform)
	{
		drawRenderedImage(img.createDefaultRendering(), xform);
	}

	private static BufferedImage toBufferedImage(Image img)
	{
		if (img == null)
			return null;
		if (img instanceof BufferedImage)
			return (BufferedImage)img;
		// waits for the image to be loaded
		img = new ImageIcon(img).getImage();
		// A size that is still unknown (-1) or zero gives null, so the drawImage callers return
		// false.
		int w = img.getWidth(null);
		int h = img.getHeight(null);
		if (w <= 0 || h <= 0)
			return null;
		// ARGB keeps the alpha that writeImage blends over white.
		BufferedImage b = new BufferedImage(w, h, BufferedImage.TYPE_INT_ARGB);
		Graphics g = b.getGraphics();
		g.drawImage(img, 0, 0, null);
		g.dispose();
		return b;
	}

	/**
	 * The image as RGB samples over the rectangle (transparent pixels on white).
	 */
	private void writeImage(BufferedImage image, int x, int y, int width, int height)
	{
		begin();
		PrintStream out = doc.out;
		int iw = image.getWidth();
		int ih = image.getHeight();
		double[] m = new double[6];
		// colorimage fills the unit square. The image matrix [iw 0 0 ih 0 0] maps pixels onto 0 to
		// 1, and this concat stretches that square to the target rectangle, with row 0 at the top.
		AffineTransform at = new AffineTransform(transform);
		at.translate(x, y);
		at.scale(width, height);
		at.getMatrix(m);
		out.print("[" + num(m[0]) + " " + num(m[1]) + " " + num(m[2]) + " " + num(m[3]) + " " + num(m[4]) + " " + num(m[5])
			+ "] concat\n");
		// Holds one row: 3 bytes per pixel, filled by readhexstring from the hex digits that
		// follow.
		out.print("/picstr " + (iw * 3) + " string def\n");
		// "false 3" means one data procedure that delivers interleaved red, green and blue
		// samples.
		out.print(iw + " " + ih + " 8 [" + iw + " 0 0 " + ih + " 0 0] {currentfile picstr readhexstring pop} false 3 colorimage\n");
		StringBuffer line = new StringBuffer();
		for (int row = 0; row < ih; row++)
		{
			for (int col = 0; col < iw; col++)
			{
				int argb = image.getRGB(col, row);
				int a = (argb >>> 24) & 0xff;
				// Blended over white: red 200 at alpha 128 gives 200 * 128 / 255 = 100, plus 127,
				// so 227.
				int r = ((argb >> 16) & 0xff) * a / 255 + 255 - a;
				int g = ((argb >> 8) & 0xff) * a / 255 + 255 - a;
				int b = (argb & 0xff) * a / 255 + 255 - a;
				hex(line, r);
				hex(line, g);
				hex(line, b);
				// Output lines are broken near 72 characters; readhexstring skips the newlines
				// between hex digits.
				if (line.length() >= 72)
				{
					out.print(line.append('\n').toString());
					line.setLength(0);
				}
			}
		}
		if (line.length() > 0)
			out.print(line.append('\n').toString());
		end();
	}

	private static void hex(StringBuffer sb, int v)
	{
		// Two lower-case hex digits, e.g. 227 gives e3.
		sb.append(Character.forDigit((v >> 4) & 0xf, 16)).append(Character.forDigit(v & 0xf, 16));
	}

	public Graphics create()
	{
		return new PSPrinter(this);
	}

	public void translate(int x, int y)
	{
		// This changes only later drawing; a clip that was already set stays where it is in page
		// coordinates.
		transform.translate(x, y);
	}

	public void translate(double tx, double ty)
	{
		transform.translate(tx, ty);
	}

	public void rotate(double theta)
	{
		transform.rotate(theta);
	}

	public void rotate(double theta, double x, double y)
	{
		transform.rotate(theta, x, y);
	}

	public void scale(double sx, double sy)
	{
		transform.scale(sx, sy);
	}

	public void shear(double shx, double shy)
	{
		transform.shear(shx, shy);
	}

	public void transform(AffineTransform tx)
	{
		transform.concatenate(tx);
	}

	public void setTransform(AffineTransform tx)
	{
		// The transform is copied, so the caller's object can change later without affecting this
		// graphics.
		transform = new AffineTransform(tx);
	}

	public AffineTransform getTransform()
	{
		return new AffineTransform(transform);
	}

	public Color getColor()
	{
		return color;
	}

	public void setColor(Color c)
	{
		// A null colour is ignored, leaving the current colour and paint.
		if (c != null)
		{
			color = c;
			paint = c;
		}
	}

	public Paint getPaint()
	{
		return paint;
	}

	public void setPaint(Paint p)
	{
		if (p == null)
			return;
		paint = p;
		// A non-colour paint leaves the colour in place, and begin draws with that colour.
		if (p instanceof Color)
			color = (Color)p;
	}

	public void setPaintMode()
	{
	}

	public void setXORMode(Color c1)
	{
	}

	public Font getFont()
	{
		return font;
	}

	public void setFont(Font f)
	{
		if (f != null)
			font = f;
	}

	public FontMetrics getFontMetrics(Font f)
	{
		// The metrics come from an offscreen image's graphics, not from the PostScript fonts that
		// drawString selects.
		BufferedImage b = new BufferedImage(1, 1, BufferedImage.TYPE_INT_RGB);
		Graphics g = b.getGraphics();
		FontMetrics fm = g.getFontMetrics(f);
		g.dispose();
		return fm;
	}

	public FontRenderContext getFontRenderContext()
	{
		// Identity transform, without antialiasing or fractional metrics.
		return new FontRenderContext(null, false, false);
	}

	/**
	 * The clip in the current coordinates.
	 */
	public Shape getClip()
	{
		if (clip == null)
			return null;
		try
		{
			// The stored page-coordinate clip is mapped back through the inverse transform. After
			// translate(10, 0), a clip at page x 10 reads back at x 0. A transform that cannot be
			// inverted, such as a zero scale, gives null, the same as no clip.
			return transform.createInverse().createTransformedShape(clip);
		}
		catch (java.awt.geom.NoninvertibleTransformException e)
		{
			return null;
		}
	}

	public Rectangle getClipBounds()
	{
		Shape s = getClip();
		return s == null ? null : s.getBounds();
	}

	public void setClip(int x, int y, int width, int height)
	{
		setClip(new Rectangle(x, y, width, height));
	}

	public void setClip(Shape s)
	{
		// The shape is stored transformed, so later transform changes do not move it.
		clip = s == null ? null : transform.createTransformedShape(s);
	}

	public void clipRect(int x, int y, int width, int height)
	{
		clip(new Rectangle(x, y, width, height));
	}

	public void clip(Shape s)
	{
		Shape device = transform.createTransformedShape(s);
		if (clip == null)
			clip = device;
		else
		{
			// The new area is intersected with the current clip, so clipping can only shrink the
			// area drawn until setClip replaces it.
			java.awt.geom.Area a = new java.awt.geom.Area(clip);
			a.intersect(new java.awt.geom.Area(device));
			clip = a;
		}
	}

	public boolean hit(Rectangle rect, Shape s, boolean onStroke)
	{
		// Both the shape and rect are compared in page coordinates; with onStroke the stroke's
		// outline is tested, not the shape's interior.
		Shape device = transform.createTransformedShape(onStroke ? stroke.createStrokedShape(s) : s);
		return device.intersects(rect);
	}

	public GraphicsConfiguration getDeviceConfiguration()
	{
		// Without a screen there is no configuration to return.
		if (GraphicsEnvironment.isHeadless())
			return null;
		return GraphicsEnvironment.getLocalGraphicsEnvironment().getDefaultScreenDevice().getDefaultConfiguration();
	}

	public void setComposite(Composite comp)
	{
		if (comp != null)
			composite = comp;
	}

	public Composite getComposite()
	{
		return composite;
	}

	public void setStroke(Stroke s)
	{
		if (s != null)
			stroke = s;
	}

	public Stroke getStroke()
	{
		return stroke;
	}

	public void setRenderingHint(RenderingHints.Key hintKey, Object hintValue)
	{
		hints.put(hintKey, hintValue);
	}

	public Object getRenderingHint(RenderingHints.Key hintKey)
	{
		return hints.get(hintKey);
	}

	public void setRenderingHints(Map h)
	{
		// The hints are replaced, unlike addRenderingHints, which merges the new ones into the
		// current set.
		hints = new RenderingHints(null);
		hints.putAll(h);
	}

	public void addRenderingHints(Map h)
	{
		hints.putAll(h);
	}

	public RenderingHints getRenderingHints()
	{
		return (RenderingHints)hints.clone();
	}

	public void setBackground(Color c)
	{
		background = c;
	}

	public Color getBackground()
	{
		return background;
	}

	public void copyArea(int x, int y, int width, int height, int dx, int dy)
	{
	}

	public void drawLine(int x1, int y1, int x2, int y2)
	{
		draw(new Line2D.Float(x1, y1, x2, y2));
	}

	public void fillRect(int x, int y, int width, int height)
	{
		fill(new Rectangle(x, y, width, height));
	}

	public void clearRect(int x, int y, int width, int height)
	{
		Paint old = paint;
		Color oldColor = color;
		// A null background clears to white; the colour and paint are then restored directly, as
		// setColor would overwrite both.
		setColor(background == null ? Color.white : background);
		fillRect(x, y, width, height);
		paint = old;
		color = oldColor;
	}

	public void drawRoundRect(int x, int y, int width, int height, int arcWidth, int arcHeight)
	{
		draw(new RoundRectangle2D.Float(x, y, width, height, arcWidth, arcHeight));
	}

	public void fillRoundRect(int x, int y, int width, int height, int arcWidth, int arcHeight)
	{
		fill(new RoundRectangle2D.Float(x, y, width, height, arcWidth, arcHeight));
	}

	public void drawOval(int x, int y, int width, int height)
	{
		draw(new Ellipse2D.Float(x, y, width, height));
	}

	public void fillOval(int x, int y, int width, int height)
	{
		fill(new Ellipse2D.Float(x, y, width, height));
	}

	public void drawArc(int x, int y, int width, int height, int startAngle, int arcAngle)
	{
		// The drawn arc is open, while fillArc fills a pie that reaches to the centre.
		draw(new Arc2D.Float(x, y, width, height, startAngle, arcAngle, Arc2D.OPEN));
	}

	public void fillArc(int x, int y, int width, int height, int startAngle, int arcAngle)
	{
		fill(new Arc2D.Float(x, y, width, height, startAngle, arcAngle, Arc2D.PIE));
	}

	public void drawPolyline(int[] xPoints, int[] yPoints, int nPoints)
	{
		// Fewer than two points draw nothing.
		if (nPoints < 2)
			return;
		java.awt.geom.GeneralPath p = new java.awt.geom.GeneralPath();
		p.moveTo(xPoints[0], yPoints[0]);
		for (int i = 1; i < nPoints; i++)
			p.lineTo(xPoints[i], yPoints[i]);
		draw(p);
	}

	public void drawPolygon(int[] xPoints, int[] yPoints, int nPoints)
	{
		// Polygon closes the outline, unlike drawPolyline, which leaves it open.
		draw(new Polygon(xPoints, yPoints, nPoints));
	}

	public void fillPolygon(int[] xPoints, int[] yPoints, int nPoints)
	{
		fill(new Polygon(xPoints, yPoints, nPoints));
	}

	public void drawRect(int x, int y, int width, int height)
	{
		draw(new Rectangle2D.Float(x, y, width, height));
	}
}
