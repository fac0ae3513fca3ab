package chart;

import chart.graphics.ChartColorPattern;
import chart.graphics.ChartTextStyle;
import chart.properties.ChartCoordinatePaperProperties;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Shape;
import java.awt.geom.Rectangle2D;

/**
 * The area of a chart platform where the graphs are drawn, on their axes. Chart2DPaper draws
 * flat graphs, Chart3DPaper draws them through the paper's rotation matrix.
 */
public abstract class ChartCoordinatePaper extends ChartComponent
{
	protected ChartPlatform platform;
	public ChartCoordinatePaperProperties properties;

	public ChartCoordinatePaper(ChartPlatform platform, ChartCoordinatePaperProperties properties)
	{
		this.platform = platform;
		this.properties = properties;
		// The platform is also the paper's parent component.
		this.parent = platform;
	}

	public ChartPlatform getChartPlatform()
	{
		return platform;
	}

	public ChartCoordinatePaperProperties getProperties()
	{
		return properties;
	}

	/**
	 * The shapes of the items ([series][category]) of the index-th data set of the model, relative
	 * to the paper's location; null when that data set draws no items.
	 */
	public Shape[][] getItemShapes(int index)
	{
		return null;
	}

	/** The labels of the category axis (X), null when the paper has none. */
	public String[] getXLabels()
	{
		return null;
	}

	/** The labels of the series axis (Z), null when the paper has none. */
	public String[] getZLabels()
	{
		return null;
	}

	/** The areas of the X axis labels, in the order of getXLabels. */
	public Shape[] getAxisXShapes()
	{
		return null;
	}

	/** The areas of the Z axis labels, in the order of getZLabels. */
	public Shape[] getAxisZShapes()
	{
		return null;
	}

	/**
	 * Draws a label in its style's font and color (black when the style has none), its box at
	 * (x, y) as the style measures it.
	 */
	protected static void drawText(Graphics2D g, ChartTextStyle style, String text, float x, float y)
	{
		// Null or empty text is neither measured nor drawn.
		if (text == null || text.length() == 0)
			return;
		// drawString takes a baseline, so y - d.y turns the box position from the style into the
		// baseline.
		Rectangle2D.Float d = style.getDimension(g, text);
		g.setFont(style.getFont());
		Color c = Color.black;
		// Only a ChartColorPattern that has a color sets the text color. Any other pattern draws
		// black.
		if (style.getFontColor() instanceof ChartColorPattern && ((ChartColorPattern)style.getFontColor()).getColor() != null)
			c = ((ChartColorPattern)style.getFontColor()).getColor();
		g.setColor(c);
		// The font and color stay set on g after this returns.
		g.drawString(text, x, y - d.y);
	}

	/** Paints the background; subclasses paint the axes and graphs on it. */
	public void paint(Graphics2D g)
	{
		// The layout is redone before painting when the bounds have changed.
		if (needRelocate)
			locate();
		// Without a background the paper area is left unpainted.
		if (properties.getBackground() != null)
			properties.getBackground().paint(g, bounds);
	}
}
