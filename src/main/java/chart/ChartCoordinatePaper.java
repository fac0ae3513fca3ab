package chart;

import chart.properties.ChartCoordinatePaperProperties;

import java.awt.Graphics2D;

/**
 * The area of a chart platform where the graphs are drawn, on their axes. Chart2DPaper draws
 * flat graphs, Chart3DPaper draws them through the paper's rotation matrix.
 */
public abstract class ChartCoordinatePaper extends ChartComponent
{
	protected ChartPlatform platform;
	protected ChartCoordinatePaperProperties properties;

	public ChartCoordinatePaper(ChartPlatform platform, ChartCoordinatePaperProperties properties)
	{
		this.platform = platform;
		this.properties = properties;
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

	/** Paints the background; subclasses paint the axes and graphs on it. */
	public void paint(Graphics2D g)
	{
		if (needRelocate)
			locate();
		if (properties.getBackground() != null)
			properties.getBackground().paint(g, bounds);
	}
}
