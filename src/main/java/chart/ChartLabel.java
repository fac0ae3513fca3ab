package chart;

import chart.properties.ChartLabelProperties;

/**
 * A label of the chart platform: a title, or one entry of the legend (legendIndex is its series,
 * or the index past the last series for the total line).
 */
public class ChartLabel extends ChartLabelBase
{
	private ChartLabelProperties properties;
	/**
	 * The index is -1 until setLegendIndex is called.
	 */
	private int legendIndex = -1;

	public ChartLabel(String text)
	{
		super(text);
		properties = new ChartLabelProperties();
		properties.setText(text);
		// The properties share this label's text style object, so a change made through either is
		// seen by both.
		properties.setTextStyle(textStyle);
	}

	public ChartLabel(ChartLabelProperties properties)
	{
		super(properties.getText());
		setProperties(properties);
	}

	public ChartLabelProperties getProperties()
	{
		return properties;
	}

	public void setProperties(ChartLabelProperties p)
	{
		this.properties = p;
		this.text = p.getText();
		// A null style becomes a fresh default on the label, while the properties keep null.
		setChartTextStyle(p.getTextStyle());
		this.icon = p.getIcon();
		this.iconAlignment = p.getIconAlignment();
		this.iconTextGap = p.getIconTextGap();
		this.textAlignment = p.getTextAlignment();
		this.background = p.getBackground();
		// The layout is marked stale only after every field is copied, so the next paint sizes the
		// label to all of them.
		relocate();
	}

	public void setLabelText(String text)
	{
		super.setLabelText(text);
		// The properties' text is updated too, so the label and its properties keep the same text.
		properties.setText(text);
	}

	public int getLegendIndex()
	{
		return legendIndex;
	}

	public void setLegendIndex(int index)
	{
		this.legendIndex = index;
	}
}
