package jet.report.xls;

/**
 * Everything of one Excel chart that Worksheet.addChart writes as a chart substream: its place
 * (x, y, width, height, then the cells of ChartLocInfo), the chart group (ChartTypeInfo) with its
 * series, the title and axis names, the legend, the plot area (ChartPaper2DInfo or
 * ChartPaper3DInfo), the frame of the whole chart, the primary chart flag, and the number
 * formats (index into the workbook's formats, -1 for none) and display units of the axes.
 */
public class ChartInfo
{
	/**
	 * ChartStream writes x, y, width and height shifted left by 16 as fixed point, so they must
	 * stay below 65536. For example, a width of 400 becomes 26214400.
	 */
	int x;
	int y;
	int width;
	int height;
	ChartTypeInfo chartTypeInfo;
	ChartLabelInfo chartTitle;
	ChartLabelInfo xAxisName;
	ChartLabelInfo yAxisName;
	ChartLabelInfo zAxisName;
	LegendInfo legendInfo;
	/**
	 * Declared as Object because it holds either plot area class. Only the setPaperInfo overloads
	 * narrow the type; the constructor takes any object.
	 */
	Object paperInfo;
	ChartAreaInfo chartArea;
	short primFlag;
	GlobalWorksheet globalWorksheet;
	/**
	 * This is not a constructor argument, so it stays null until setChartLocInfo runs.
	 */
	ChartLocInfo chartLocInfo;
	/**
	 * -1 means the axis has no number format of its own. The value is kept until a setter changes
	 * it.
	 */
	short xIfmt = -1;
	short yIfmt = -1;
	short y2Ifmt = -1;
	short zIfmt = -1;
	/**
	 * -1 means no display unit is set for the axis.
	 */
	int yScaleUnit = -1;
	int y2ScaleUnit = -1;

	/**
	 * The references are stored, not copied, so the parts stay shared with the caller.
	 */
	public ChartInfo(int x, int y, int width, int height, ChartTypeInfo chartTypeInfo,
		ChartLabelInfo chartTitle, ChartLabelInfo xAxisName, ChartLabelInfo yAxisName,
		ChartLabelInfo zAxisName, LegendInfo legendInfo, Object paperInfo, ChartAreaInfo chartArea,
		short primFlag, GlobalWorksheet globalWorksheet)
	{
		this.x = x;
		this.y = y;
		this.width = width;
		this.height = height;
		this.chartTypeInfo = chartTypeInfo;
		this.chartTitle = chartTitle;
		this.xAxisName = xAxisName;
		this.yAxisName = yAxisName;
		this.zAxisName = zAxisName;
		this.legendInfo = legendInfo;
		this.paperInfo = paperInfo;
		this.chartArea = chartArea;
		this.primFlag = primFlag;
		this.globalWorksheet = globalWorksheet;
	}

	public int getX()
	{
		return x;
	}

	public int getY()
	{
		return y;
	}

	public int getWidth()
	{
		return width;
	}

	public int getHeight()
	{
		return height;
	}

	public ChartTypeInfo getChartTypeInfo()
	{
		return chartTypeInfo;
	}

	public ChartLabelInfo getChartTitle()
	{
		return chartTitle;
	}

	public void setChartTitle(ChartLabelInfo chartTitle)
	{
		this.chartTitle = chartTitle;
	}

	public ChartLabelInfo getXAxisName()
	{
		return xAxisName;
	}

	public void setXAxisName(ChartLabelInfo xAxisName)
	{
		this.xAxisName = xAxisName;
	}

	public ChartLabelInfo getYAxisName()
	{
		return yAxisName;
	}

	public void setYAxisName(ChartLabelInfo yAxisName)
	{
		this.yAxisName = yAxisName;
	}

	public ChartLabelInfo getZAxisName()
	{
		return zAxisName;
	}

	public void setZAxisName(ChartLabelInfo zAxisName)
	{
		this.zAxisName = zAxisName;
	}

	public LegendInfo getLegendInfo()
	{
		return legendInfo;
	}

	public void setLegendInfo(LegendInfo legendInfo)
	{
		this.legendInfo = legendInfo;
	}

	/**
	 * A ChartPaper2DInfo or a ChartPaper3DInfo, as the chart is drawn.
	 */
	public Object getPaperInfo()
	{
		return paperInfo;
	}

	public void setPaperInfo(ChartPaper2DInfo paperInfo)
	{
		this.paperInfo = paperInfo;
	}

	public void setPaperInfo(ChartPaper3DInfo paperInfo)
	{
		this.paperInfo = paperInfo;
	}

	public ChartAreaInfo getChartArea()
	{
		return chartArea;
	}

	public short getPrimFlag()
	{
		return primFlag;
	}

	public GlobalWorksheet getGlobalWorksheet()
	{
		return globalWorksheet;
	}

	public ChartLocInfo getChartLocInfo()
	{
		return chartLocInfo;
	}

	public void setChartLocInfo(ChartLocInfo chartLocInfo)
	{
		this.chartLocInfo = chartLocInfo;
	}

	public short getXIfmt()
	{
		return xIfmt;
	}

	public void setXIfmt(short xIfmt)
	{
		this.xIfmt = xIfmt;
	}

	public short getYIfmt()
	{
		return yIfmt;
	}

	public void setYIfmt(short yIfmt)
	{
		this.yIfmt = yIfmt;
	}

	public short getY2Ifmt()
	{
		return y2Ifmt;
	}

	public void setY2Ifmt(short y2Ifmt)
	{
		this.y2Ifmt = y2Ifmt;
	}

	public short getZIfmt()
	{
		return zIfmt;
	}

	public void setZIfmt(short zIfmt)
	{
		this.zIfmt = zIfmt;
	}

	public int getYScaleUnit()
	{
		return yScaleUnit;
	}

	public void setYScaleUnit(int yScaleUnit)
	{
		this.yScaleUnit = yScaleUnit;
	}

	public int getY2ScaleUnit()
	{
		return y2ScaleUnit;
	}

	public void setY2ScaleUnit(int y2ScaleUnit)
	{
		this.y2ScaleUnit = y2ScaleUnit;
	}
}
