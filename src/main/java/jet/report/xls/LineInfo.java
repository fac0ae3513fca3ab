package jet.report.xls;

/**
 * Line chart type data built on ChartTypeInfo, reporting chart type 4 and no shadow, and adding a
 * grouping style and a marker style.
 */
public class LineInfo extends ChartTypeInfo
{
	public static final short NORMAL = (short)0;
	public static final short STACKED = (short)1;
	public static final short F100STACKED = (short)3;
	public static final short NONE = (short)0;
	public static final short SQUARE = (short)1;
	public static final short DIAMOND = (short)2;
	public static final short TRIANGLE = (short)3;
	public static final short X = (short)4;
	public static final short STAR = (short)5;
	public static final short DOWJONES = (short)6;
	public static final short DEVIATION = (short)7;
	public static final short CIRCLE = (short)8;
	public static final short PLUSSIGN = (short)9;
	short style;
	short markStyle;

	public LineInfo(short type, boolean stacked, Info3D info3d,
		short groups)
	{
		super(type, stacked, info3d);
		// A stacked chart forces style to NORMAL and ignores groups; otherwise groups becomes the
		// style directly, so groups 3 gives F100STACKED.
		if(stacked)
		{
			this.style = LineInfo.NORMAL;
		}
		else
		{
			this.style = groups;
		}

		// The marker style starts at 2, the same value as DIAMOND.
		markStyle = 2;
	}

	public int getChartType()
	{
		return 4;
	}

	public short getMarkStyle()
	{
		return markStyle;
	}

	public void setMarkStyle(short markStyle)
	{
		this.markStyle = markStyle;
	}

	public short getStyle()
	{
		return style;
	}

	public void setStyle(short style)
	{
		this.style = style;
	}

	public boolean hasShadow()
	{
		return false;
	}
}
