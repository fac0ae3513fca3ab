/*
 * Scatter chart settings that accept only two- and three-value series and keep a shadow bit in
 * this class's own style field. The addSeries and insertSeries overloads for Series2VInfo and
 * Series3VInfo pass through to ChartTypeInfo, and the plain SeriesInfo forms throw.
 */
package jet.report.xls;

import com.mirevo.util.JRLog;

public class ScatterInfo extends ChartTypeInfo
{
	public static final short NORMAL = 0;
	public static final short BUBBLES = 1;
	public static final short SHOWNEGBUBBLES = 3;
	short style;
	/**
	 * Defaults when no setter is called: ratio 100, size 1.
	 */
	short bubbleRatio = 100;
	short bubbleSize = 1;
	boolean smoothLine;
	boolean line;

	/**
	 * style goes to ChartTypeInfo, and bubbleSeriesNum becomes this class's style field, which
	 * getStyle and the shadow bit read.
	 */
	public ScatterInfo(short style, boolean scalesInFront, Info3D info3D, short bubbleSeriesNum)
	{
		super(style, scalesInFront, info3D);
		this.style = bubbleSeriesNum;
	}

	public int getChartType()
	{
		return 7;
	}

	public short getBubbleRatio()
	{
		return this.bubbleRatio;
	}

	public void setBubbleRatio(short bubbleSize)
	{
		this.bubbleRatio = bubbleSize;
	}

	public short getBubbleSize()
	{
		return this.bubbleSize;
	}

	public void setBubbleSize(short bubbleType)
	{
		this.bubbleSize = bubbleType;
	}

	public short getStyle()
	{
		return this.style;
	}

	public void setStyle(short style)
	{
		this.style = style;
	}

	public boolean isSmoothLine()
	{
		return this.smoothLine;
	}

	public void setSmoothLine(boolean smoothLine)
	{
		this.smoothLine = smoothLine;
	}

	public boolean hasLine()
	{
		return this.line;
	}

	public void setHasLine(boolean hasLine)
	{
		this.line = hasLine;
	}

	public void addSeries(Series2VInfo series2VInfo)
	{
		super.addSeries(series2VInfo);
	}

	public void addSeries(Series3VInfo series3VInfo)
	{
		super.addSeries(series3VInfo);
	}

	public void addSeries(SeriesInfo seriesInfo)
	{
		// Java picks the overload by static type, so a Series2VInfo held in a SeriesInfo variable
		// lands here and throws.
		throw new RuntimeException("you should use addSeries(Series2VInfo seriesInfo)");
	}

	public void insertSeries(int index, Series2VInfo series2VInfo)
	{
		super.insertSeries(index, series2VInfo);
	}

	public void insertSeries(int index, Series3VInfo series3VInfo)
	{
		super.insertSeries(index, series3VInfo);
	}

	public void insertSerires(int index, SeriesInfo series)
	{
		throw new RuntimeException("you should use addSeries(int index, Series2VInfo seriesInfo)");
	}

	public boolean hasShadow()
	{
		// A zero style always reports no shadow; otherwise bit 0x4 decides.
		return this.style == 0 ? false : (this.style & 0x4) == 4;
	}

	public void setHasShadow(boolean hasShadow)
	{
		this.style = (short)(hasShadow ? this.style | 0x4 : this.style & 0xFFFFFFFB);
		// The bit change is kept even when this logs: style 4 with hasShadow false becomes 0, and
		// then an error is logged if JRLog level 2 errors are on.
		if ((this.style == 0) && (JRLog.isError(2)))
			JRLog.error(2, new RuntimeException("the chart is 3D_Chart, and it can't be set shadow"));
	}
}
