package chart.chart2d;

import chart.data.ChartDataSet;
import chart.graphics.ChartFillPattern;
import chart.graphics.ChartPenStyle;

import java.awt.Graphics2D;
import java.awt.geom.GeneralPath;

/**
 * 面积图 <br>
 * Area chart: each series fills the band between its line and its base (the axis base, or the
 * series below it when stacked), in the series' pattern, the first series first. A null value
 * counts as 0 in the band.
 */
public class Graph2DArea extends Graph2DLine
{
	Graph2DArea(ChartDataSet ds, Chart2DPaper paper, Chart2DLayer layer)
	{
		super(ds, paper, layer);
	}

	public void paint(Graphics2D g)
	{
		ChartPenStyle contour = objectProperties.getContourPen();
		for (int i = 0; i < row; i++)
		{
			// With no categories there is no point to start a band, so nothing is drawn.
			if (col == 0)
				continue;
			GeneralPath band = new GeneralPath();
			for (int j = 0; j < col; j++)
			{
				int k = i * col + j;
				// A null item takes its base's height, so the band closes to zero height there.
				float y = nullValue[i][j] ? tBases[k][1] : tPoints[k][1];
				if (j == 0)
					band.moveTo(tPoints[k][0], y);
				else
					band.lineTo(tPoints[k][0], y);
			}
			// The base is walked backward so that the outline runs along the top and back along
			// the bottom without crossing itself.
			for (int j = col - 1; j >= 0; j--)
				band.lineTo(tBases[i * col + j][0], tBases[i * col + j][1]);
			band.closePath();
			ChartFillPattern p = seriesPattern == null || seriesPattern.length == 0 ? null : seriesPattern[i % seriesPattern.length];
			if (p != null)
				p.fill(g, band);
			if (objectProperties.isContour() && contour != null)
				contour.draw(g, band);
		}
		paintValueLabels(g);
	}
}
