package chart.graphics;

import java.awt.Color;
import java.awt.Paint;
import java.awt.Rectangle;
import java.awt.TexturePaint;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;

/**
 * A texture: a small two-colour tile repeated over the area. The styles are eight by eight
 * tiles, each row a byte whose set bits take the foreground.
 */
public class ChartTexturePattern extends ChartFillPattern
{
	/**
	 * Each row is a byte for eight pixels. The pattern number wraps round this table, so 12 gives
	 * the first tile again and -1 the second.
	 */
	static final int[][] TILES = {
		{0x00, 0x22, 0x00, 0x00, 0x00, 0x22, 0x00, 0x00},	// small dots
		{0x00, 0x66, 0x66, 0x00, 0x00, 0x66, 0x66, 0x00},	// large dots
		{0xff, 0x00, 0x00, 0x00, 0xff, 0x00, 0x00, 0x00},	// horizontal lines
		{0x88, 0x88, 0x88, 0x88, 0x88, 0x88, 0x88, 0x88},	// vertical lines
		{0x80, 0x40, 0x20, 0x10, 0x08, 0x04, 0x02, 0x01},	// diagonal lines
		{0x01, 0x02, 0x04, 0x08, 0x10, 0x20, 0x40, 0x80},	// reverse diagonal lines
		{0xff, 0x88, 0x88, 0x88, 0xff, 0x88, 0x88, 0x88},	// grid
		{0x81, 0x42, 0x24, 0x18, 0x18, 0x24, 0x42, 0x81},	// diagonal grid
		{0xf0, 0xf0, 0xf0, 0xf0, 0x0f, 0x0f, 0x0f, 0x0f},	// checker board
		{0xff, 0x80, 0x80, 0x80, 0xff, 0x08, 0x08, 0x08},	// bricks
		{0x00, 0x18, 0x24, 0xc3, 0x00, 0x18, 0x24, 0xc3},	// waves
		{0xaa, 0x55, 0xaa, 0x55, 0xaa, 0x55, 0xaa, 0x55}};	// fine checker

	private int pattern;
	private ChartColorPattern foreground;
	private ChartColorPattern background;

	public ChartTexturePattern(int pattern, ChartColorPattern foreground, ChartColorPattern background)
	{
		this.pattern = pattern;
		this.foreground = foreground;
		this.background = background;
	}

	public int getPattern()
	{
		return pattern;
	}

	public ChartColorPattern getForeground()
	{
		return foreground;
	}

	public ChartColorPattern getBackground()
	{
		return background;
	}

	protected Paint getPaint(Rectangle2D bounds)
	{
		int[] tile = TILES[Math.abs(pattern) % TILES.length];
		// A missing foreground draws black and a missing background is fully transparent, so the
		// area below shows through the clear bits.
		Color fore = foreground == null || foreground.getColor() == null ? Color.black : foreground.getColor();
		Color back = background == null || background.getColor() == null ? new Color(0, 0, 0, 0) : background.getColor();
		// ARGB keeps the alpha of a transparent background.
		BufferedImage img = new BufferedImage(8, 8, BufferedImage.TYPE_INT_ARGB);
		for (int y = 0; y < 8; y++)
			for (int x = 0; x < 8; x++)
				img.setRGB(x, y, ((tile[y] >> (7 - x)) & 1) != 0 ? fore.getRGB() : back.getRGB());
		// The tile is anchored at the area's corner, truncated to whole pixels, so the pattern
		// moves with the area instead of staying fixed to the device origin.
		return new TexturePaint(img, new Rectangle((int)bounds.getX(), (int)bounds.getY(), 8, 8));
	}
}
