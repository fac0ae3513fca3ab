/*
 * Holds the parts of a 3-D chart's plot area: the frame, the wall and floor fills, grid line
 * formats for three axes, and the three axes. Each part is a plain reference that stays null until
 * it is set. Unlike ChartPaper2DInfo, it has a floor and a Z axis in place of a second Y axis, and
 * its getters return the stored objects themselves.
 */
package jet.report.xls;

/**
 * The plot area of a 3-D chart: its frame, the wall and floor fills, the grid lines of the X, Y
 * and Z axes, and the axes themselves.
 */
public class ChartPaper3DInfo
{
	ChartAreaInfo paperArea;
	AreaFormatInfo wall;
	AreaFormatInfo floor;
	LineFormatInfo gridX;
	LineFormatInfo gridY;
	LineFormatInfo gridZ;
	AxisInfo xAxis;
	/**
	 * Only the Y axis uses YAxisInfo; the X and Z axes share the plainer AxisInfo type.
	 */
	YAxisInfo yAxis;
	AxisInfo zAxis;

	public ChartPaper3DInfo()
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

	public AreaFormatInfo getFloor()
	{
		return floor;
	}

	public void setFloor(AreaFormatInfo floor)
	{
		this.floor = floor;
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

	public LineFormatInfo getGridZ()
	{
		return gridZ;
	}

	public void setGridZ(LineFormatInfo gridZ)
	{
		this.gridZ = gridZ;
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

	public AxisInfo getZAxis()
	{
		return zAxis;
	}

	public void setZAxis(AxisInfo zAxis)
	{
		this.zAxis = zAxis;
	}
}
