/*
 * Draws the value labels of a range of series at points a graph has computed. A graph constructs
 * it with its paper points, the first series, the series count, the position code and optional
 * sums, then calls paint. paint sets the hint font and colour, asks getText for each item and
 * places the text around the item's point. It restores the previous font and colour at the end.
 */
package chart.chart2d;

import chart.data.Chart1DDataSet;
import chart.data.ChartDataFilter;
import chart.data.ChartDataSet;
import chart.data.ChartDataSetModel;
import chart.graphics.ChartColorPattern;
import chart.graphics.ChartTextStyle;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.geom.Rectangle2D;
import java.text.DecimalFormat;

/**
 * The value labels of a graph: one text a non-null item, drawn at the item's point of the paper
 * (points[series * categoryCount + category]) on the side the position names
 * (ChartPropertyValues.VALUELABEL_POSITION_NAMES). The text is the value (label type 0), the
 * category name (1) or the value's share of its sum (2; sums a series when the model has one
 * group, else a category).
 */
public class Graph2DStaticHint
{
	private ChartDataSetModel model;
	private Graphics2D graphics;
	private ChartDataSet dataset;
	private Chart2DPaper paper;
	private Chart2DLayer layer;
	private float[][] points;
	private int startSeries;
	private int seriesCount;
	private int position;
	/**
	 * Sums for the share label type, indexed by series or by category; may be null.
	 */
	private double[] sums;

	Graph2DStaticHint(ChartDataSetModel model, Graphics2D graphics, ChartDataSet dataset, Chart2DPaper paper,
			Chart2DLayer layer, float[][] points, int startSeries, int seriesCount, int position, double[] sums)
	{
		this.model = model;
		this.graphics = graphics;
		this.dataset = dataset;
		this.paper = paper;
		this.layer = layer;
		this.points = points;
		this.startSeries = startSeries;
		this.seriesCount = seriesCount;
		this.position = position;
		this.sums = sums;
	}

	/** The label text of an item, null when it shows none. */
	String getText(int series, int category)
	{
		// Only one-value data sets get labels.
		if (!(dataset instanceof Chart1DDataSet))
			return null;
		Number value = ((Chart1DDataSet)dataset).getOriginValue(series, category);
		if (value == null)
			return null;
		// Zero values are skipped when the graph properties suppress zero labels.
		if (value.doubleValue() == 0 && paper.getProperties().getGraphProperties().isSuppressZeroLabel())
			return null;
		switch (paper.getProperties().getGraphProperties().getValueLabelType())
		{
			case 1:
				return dataset.getFormatedHintCategoryValue(model.getCategoryName(category), category);
			case 2:
				double sum = 0;
				if (sums != null)
				{
					// A missing or too-short sums array leaves sum at 0, which gives a share of 0.
					int k = model.isOneGroup() ? series : category;
					if (k < sums.length)
						sum = sums[k];
				}
				// The share uses the absolute value. Example: -3 against a sum of 12 gives 0.25,
				// shown as 25.0% by the default format when the model has no percent filter.
				Double share = new Double(sum == 0 ? 0 : Math.abs(value.doubleValue()) / sum);
				ChartDataFilter f = model.getHintPercentFilter();
				return f != null ? f.filter(share) : new DecimalFormat("0.0%").format(share.doubleValue());
			default:
				return dataset.getFormatedHintValue(value);
		}
	}

	public void paint()
	{
		if (position == 0 || points == null)
			return;
		int categoryCount = dataset.getCategorySize();
		ChartTextStyle style = paper.getProperties().getHintTextStyle();
		Font oldFont = graphics.getFont();
		Color oldColor = graphics.getColor();
		graphics.setFont(style.getFont());
		Color c = Color.black;
		// The text is black unless the hint style's font colour is a colour pattern that holds a
		// colour.
		if (style.getFontColor() instanceof ChartColorPattern && ((ChartColorPattern)style.getFontColor()).getColor() != null)
			c = ((ChartColorPattern)style.getFontColor()).getColor();
		graphics.setColor(c);
		for (int i = startSeries; i < startSeries + seriesCount; i++)
		{
			for (int j = 0; j < categoryCount; j++)
			{
				int k = i * categoryCount + j;
				// Items past the end of points are skipped.
				if (k >= points.length)
					continue;
				String text = getText(i, j);
				if (text == null || text.length() == 0)
					continue;
				Rectangle2D.Float r = style.getDimension(graphics, text);
				float x = points[k][0];
				float y = points[k][1];
				float w = r.width;
				float h = r.height;
				float tx;
				float ty;
				switch (position)
				{
					// Each offset keeps a 2-pixel gap from the point; screen y grows downward, so
					// y + 2 places text below and y - h - 2 above. Codes 3 and 10 centre the text
					// below, 4 centres it on the point, 7 and 8 put it above left and right, and 9
					// and 11 below left and right; anything else centres it above.
					case 3: tx = x - w / 2; ty = y + 2; break;
					case 4: tx = x - w / 2; ty = y - h / 2; break;
					case 5: tx = x - w / 2; ty = y - h - 2; break;
					case 7: tx = x - w - 2; ty = y - h - 2; break;
					case 8: tx = x + 2; ty = y - h - 2; break;
					case 9: tx = x - w - 2; ty = y + 2; break;
					case 10: tx = x - w / 2; ty = y + 2; break;
					case 11: tx = x + 2; ty = y + 2; break;
					default: tx = x - w / 2; ty = y - h - 2; break;
				}
				graphics.drawString(text, tx, ty - r.y);
			}
		}
		graphics.setFont(oldFont);
		graphics.setColor(oldColor);
	}
}
