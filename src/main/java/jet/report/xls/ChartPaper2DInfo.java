package jet.report.xls;

/**
 * The plot area of a 2-D chart: its frame, the wall fill, the grid lines of the X, Y and second
 * Y axes, and the axes themselves.
 */
public class ChartPaper2DInfo
{
	/**
	 * Every part is null until its setter runs.
	 */
	ChartAreaInfo paperArea;
	AreaFormatInfo wall;
	LineFormatInfo gridX;
	LineFormatInfo gridY;
	/**
	 * A 2-D plot area has a second value axis and grid where the 3-D one has a Z axis and a floor.
	 */
	LineFormatInfo gridY2;
	/**
	 * The category axis is a plain AxisInfo; only the value axes are YAxisInfo.
	 */
	AxisInfo xAxis;
	YAxisInfo yAxis;
	YAxisInfo y2Axis;

	public ChartPaper2DInfo()
	{
	}

	public ChartAreaInfo getPaperArea()
	{
		return paperArea;
	}

	public void setPaperArea(ChartAreaInfo paperArea)
	{
		this.paperArea = paperArea;
	}

	public AreaFormatInfo getWall()
	{
		return wall;
	}

	public void setWall(AreaFormatInfo wall)
	{
		this.wall = wall;
	}

	public LineFormatInfo getGridX()
	{
		return gridX;
	}

	public void setGridX(LineFormatInfo gridX)
	{
		this.gridX = gridX;
	}

	public LineFormatInfo getGridY()
	{
		return gridY;
	}

	public void setGridY(LineFormatInfo gridY)
	{
		this.gridY = gridY;
	}

	public LineFormatInfo getGridY2()
	{
		return gridY2;
	}

	public void setGridY2(LineFormatInfo gridY2)
	{
		this.gridY2 = gridY2;
	}

	public AxisInfo getXAxis()
	{
		return xAxis;
	}

	public void setXAxis(AxisInfo xAxis)
	{
		this.xAxis = xAxis;
	}

	public YAxisInfo getYAxis()
	{
		return yAxis;
	}

	public void setYAxis(YAxisInfo yAxis)
	{
		this.yAxis = yAxis;
	}

	public YAxisInfo getY2Axis()
	{
		return y2Axis;
	}

	public void setY2Axis(YAxisInfo y2Axis)
	{
		this.y2Axis = y2Axis;
	}
}
