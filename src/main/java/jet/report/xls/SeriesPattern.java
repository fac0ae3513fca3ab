/*
 * Formatting for a series or a single point: border line, fill area, marker, a label-type short
 * and a format short. The index stays -1 unless the six-argument constructor sets it.
 */
package jet.report.xls;

public class SeriesPattern
{
	public static final short SHOWNONE = 0;
	public static final short SHOWVALUE = 1;
	public static final short SHOWPERCENT = 2;
	/**
	 * 22 holds the SHOWLABEL (16) and SHOWPERCENT (2) bits plus the value-4 bit.
	 */
	public static final short SHOWLABPER = 22;
	public static final short SHOWLABEL = 16;
	public static final short SHOWBUBBLESIZE = 32;
	/**
	 * These three reuse the values 1, 2 and 4 from the label group above, so a short's meaning
	 * cannot be told from its value alone.
	 */
	public static final short SMOOTHEDLINE = 1;
	public static final short BUBBLES3D = 2;
	public static final short SHADOW = 4;
	LineFormatInfo seriesBorder;
	AreaFormatInfo seriesArea;
	short labelType;
	short serFormat;
	MarkerFormatInfo markerInfo;
	/**
	 * -1 is kept by the no-argument and five-argument constructors.
	 */
	short index = -1;

	public SeriesPattern()
	{
	}

	public SeriesPattern(short index, LineFormatInfo seriesBorder, AreaFormatInfo seriesArea, MarkerFormatInfo markerInfo, short labelType, short serFormat)
	{
		this.index = index;
		this.seriesBorder = seriesBorder;
		this.seriesArea = seriesArea;
		this.markerInfo = markerInfo;
		this.labelType = labelType;
		this.serFormat = serFormat;
	}

	/**
	 * Same as the six-argument form except that index stays -1.
	 */
	public SeriesPattern(LineFormatInfo seriesBorder, AreaFormatInfo seriesArea, MarkerFormatInfo markerInfo, short labelType, short serFormat)
	{
		this.seriesBorder = seriesBorder;
		this.seriesArea = seriesArea;
		this.markerInfo = markerInfo;
		this.labelType = labelType;
		this.serFormat = serFormat;
	}

	public void setSeriesBorder(LineFormatInfo seriesBorder)
	{
		this.seriesBorder = seriesBorder;
	}

	public LineFormatInfo getSeriesBorder()
	{
		return this.seriesBorder;
	}

	public void setSeriesArea(AreaFormatInfo seriesArea)
	{
		this.seriesArea = seriesArea;
	}

	public AreaFormatInfo getSeriesArea()
	{
		return this.seriesArea;
	}

	public void setMarkerInfo(MarkerFormatInfo markerInfo)
	{
		this.markerInfo = markerInfo;
	}

	public MarkerFormatInfo getMarkerInfo()
	{
		return this.markerInfo;
	}

	public void setLabelType(short labelType)
	{
		this.labelType = labelType;
	}

	public short getLabelType()
	{
		return this.labelType;
	}

	public void setSerFormat(short serFormat)
	{
		this.serFormat = serFormat;
	}

	public short getSerFormat()
	{
		return this.serFormat;
	}
}
