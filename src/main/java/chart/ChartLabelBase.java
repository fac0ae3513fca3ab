/*
 * Lays out and paints a label made of one line of text and an optional icon inside a component
 * rectangle. locate computes a size from the text bounds and the icon size, plus a 2-pixel margin
 * on each side. paint fills the background, works out a content box that holds the text and icon,
 * positions that box by the text alignment, places the icon around the text by the icon alignment,
 * and then draws the text. The setters for text, text style and icon call relocate; the gap,
 * alignment and background setters change only what paint reads.
 */
package chart;

import chart.graphics.ChartBackground;
import chart.graphics.ChartColorPattern;
import chart.graphics.ChartIcon;
import chart.graphics.ChartTextStyle;
import chart.util.ChartRenderTools;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.geom.AffineTransform;
import java.awt.geom.Rectangle2D;

/**
 * A piece of text with an optional icon beside it. locate() sizes the bounds to the text and
 * icon (the same extent ChartRenderTools.calculateTitleAutoPos uses); paint draws the
 * background, the icon and the text.
 * Icon alignment: 0 top-left, 1 left, 2 bottom-left, 3 top-right, 4 right, 5 bottom-right,
 * 6 above, 7 below the text. Text alignment: 0 left, 1 centre, 2 right.
 */
public class ChartLabelBase extends ChartComponent
{
	public static final int ALIGN_LEFT = 0;
	public static final int ALIGN_CENTER = 1;
	public static final int ALIGN_RIGHT = 2;

	protected String text;
	protected ChartTextStyle textStyle;
	protected ChartIcon icon;
	/**
	 * By default the icon sits to the left of the text, vertically centred, with a 2-pixel gap
	 * between them.
	 */
	protected int iconAlignment = 1;
	protected int iconTextGap = 2;
	protected int textAlignment = ALIGN_LEFT;
	protected ChartBackground background;

	public ChartLabelBase(String text)
	{
		this.text = text;
		this.textStyle = new ChartTextStyle();
	}

	public String getText()
	{
		return text;
	}

	public void setLabelText(String text)
	{
		this.text = text;
		relocate();
	}

	public ChartTextStyle getChartTextStyle()
	{
		return textStyle;
	}

	public void setChartTextStyle(ChartTextStyle textStyle)
	{
		this.textStyle = textStyle == null ? new ChartTextStyle() : textStyle;
		relocate();
	}

	public ChartIcon getIcon()
	{
		return icon;
	}

	public void setIcon(ChartIcon icon)
	{
		this.icon = icon;
		relocate();
	}

	public int getIconWidth()
	{
		return icon == null ? 0 : icon.getIconWidth();
	}

	public int getIconHeight()
	{
		return icon == null ? 0 : icon.getIconHeight();
	}

	public int getIconTextGap()
	{
		return iconTextGap;
	}

	public void setIconTextGap(int gap)
	{
		this.iconTextGap = gap;
	}

	public int getIconAlignment()
	{
		return iconAlignment;
	}

	public void setIconAlignment(int alignment)
	{
		this.iconAlignment = alignment;
	}

	public int getTextAlignment()
	{
		return textAlignment;
	}

	public void setTextAlignment(int alignment)
	{
		this.textAlignment = alignment;
	}

	public ChartBackground getBackground()
	{
		return background;
	}

	public void setBackground(ChartBackground background)
	{
		this.background = background;
	}

	protected boolean hasIcon()
	{
		return icon != null && !icon.isNoIcon();
	}

	protected Rectangle2D getTextBounds()
	{
		String s = text == null ? "" : text;
		// An empty or null text is measured as a single space, so the label still keeps the height
		// of one line.
		return ChartRenderTools.getStringBounds(s.length() == 0 ? " " : s, textStyle.getFont());
	}

	/** Sizes the bounds to the text and the icon, keeping the location. */
	public void locate()
	{
		Rectangle2D r = getTextBounds();
		int w = (int)Math.ceil(r.getWidth());
		int h = (int)Math.ceil(r.getHeight());
		if (hasIcon())
		{
			int iw = getIconWidth();
			int ih = getIconHeight();
			// Alignments 6 and 7 stack the icon and text, so the width takes the larger of the two
			// and the heights add up with the gap; all other alignments set them side by side. For
			// 40x12 text and a 10x10 icon with gap 2, alignment 1 gives 52x12 and alignment 6
			// gives 40x24.
			if (iconAlignment == 6 || iconAlignment == 7)
			{
				w = Math.max(w, iw);
				h += iconTextGap + ih;
			}
			else
			{
				w += iconTextGap + iw;
				h = Math.max(h, ih);
			}
		}
		// The extra 4 pixels is a 2-pixel margin on each side, which paint's left and right
		// alignments keep; the 52x12 example gives bounds of 56x16.
		bounds.setSize(w + 4, h + 4);
		needRelocate = false;
	}

	/** Paints the label with its top-left corner at (x, y). */
	public void paint(Graphics2D g, int x, int y)
	{
		if (needRelocate)
			locate();
		// The label is measured before it is placed, and because locate keeps the location, the
		// position set here is not overwritten.
		bounds.setLocation(x, y);
		paint(g);
	}

	public void paint(Graphics2D g)
	{
		// This overload measures only while the bounds are still empty, so a size set through
		// setBounds is kept even after a relocate.
		if (needRelocate && (bounds.width == 0 || bounds.height == 0))
			locate();
		Rectangle b = bounds;
		if (background != null)
			background.paint(g, b);

		Rectangle2D tr = getTextBounds();
		int tw = (int)Math.ceil(tr.getWidth());
		int th = (int)Math.ceil(tr.getHeight());
		int iw = hasIcon() ? getIconWidth() : 0;
		int ih = hasIcon() ? getIconHeight() : 0;
		boolean vertical = iconAlignment == 6 || iconAlignment == 7;
		// cw and ch repeat locate's content size without the margin, because the bounds may have
		// been set larger than that size.
		int cw = vertical ? Math.max(tw, iw) : tw + (iw > 0 ? iconTextGap + iw : 0);
		int ch = vertical ? th + (ih > 0 ? iconTextGap + ih : 0) : Math.max(th, ih);

		int cx;
		// Centre alignment splits the spare width, while right and left alignment keep 2 pixels
		// from the edge. With bounds 100 wide and cw 52, centre puts cx at x + 24 and right puts
		// it at x + 46. The content is always centred vertically.
		if (textAlignment == ALIGN_CENTER)
			cx = b.x + (b.width - cw) / 2;
		else if (textAlignment == ALIGN_RIGHT)
			cx = b.x + b.width - cw - 2;
		else
			cx = b.x + 2;
		int cy = b.y + (b.height - ch) / 2;

		int textX = cx;
		int textY = cy;
		if (iw > 0)
		{
			int ix;
			int iy;
			// Alignments 0 and 2 put the icon on the left at the top or bottom. Alignments 3 to 5
			// put it to the right of the text at the top, middle or bottom, and the text stays at
			// cx. Alignments 6 and 7 centre both icon and text on the content width, with the icon
			// above or below. Alignment 1, and any other value, puts the icon on the left,
			// vertically centred.
			switch (iconAlignment)
			{
				case 0: ix = cx; iy = cy; textX = cx + iw + iconTextGap; break;
				case 2: ix = cx; iy = cy + ch - ih; textX = cx + iw + iconTextGap; break;
				case 3: ix = cx + tw + iconTextGap; iy = cy; break;
				case 4: ix = cx + tw + iconTextGap; iy = cy + (ch - ih) / 2; break;
				case 5: ix = cx + tw + iconTextGap; iy = cy + ch - ih; break;
				case 6: ix = cx + (cw - iw) / 2; iy = cy; textY = cy + ih + iconTextGap; textX = cx + (cw - tw) / 2; break;
				case 7: ix = cx + (cw - iw) / 2; iy = cy + th + iconTextGap; textX = cx + (cw - tw) / 2; break;
				default: ix = cx; iy = cy + (ch - ih) / 2; textX = cx + iw + iconTextGap; break;
			}
			if (!vertical)
				textY = cy + (ch - th) / 2;
			paintIcon(g, ix, iy, iw, ih);
		}

		if (text != null && text.length() > 0)
		{
			java.awt.Font old = g.getFont();
			java.awt.Paint oldPaint = g.getPaint();
			g.setFont(textStyle.getFont());
			Color c = Color.black;
			if (textStyle.getFontColor() instanceof ChartColorPattern
					&& ((ChartColorPattern)textStyle.getFontColor()).getColor() != null)
				c = ((ChartColorPattern)textStyle.getFontColor()).getColor();
			g.setColor(c);
			// textY is the top of the text; subtracting the bounds' y offset from it gives the
			// baseline that drawString expects.
			g.drawString(text, textX, (float)(textY - tr.getY()));
			// The font and paint are restored so that drawing after the label is not affected by
			// its text style.
			g.setFont(old);
			g.setPaint(oldPaint);
		}
	}

	private void paintIcon(Graphics2D g, int x, int y, int w, int h)
	{
		// The built-in shape for the icon style is scaled by the icon's width and height and moved
		// to (x, y). It is filled with its colour first, so the pen's outline is drawn over the
		// fill.
		Shape unit = ChartIcon.BUILTINICON[icon.getIconStyle()];
		AffineTransform at = new AffineTransform();
		at.translate(x, y);
		at.scale(w, h);
		Shape s = at.createTransformedShape(unit);
		if (icon.getColor() != null)
			icon.getColor().fill(g, s);
		if (icon.getPen() != null)
			icon.getPen().draw(g, s);
	}
}
