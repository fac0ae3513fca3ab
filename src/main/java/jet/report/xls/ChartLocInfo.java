package jet.report.xls;

/**
 * Where a drawing object (picture, shape or chart) lies on the sheet: the cell of its top left
 * corner and of its bottom right corner, each with an offset into that cell (in 1/1024 of the
 * column's width and 1/256 of the row's height).
 */
public class ChartLocInfo
{
	/**
	 * Offsets are fractions of a cell. For example, dxLeft 512 is halfway across the column, and
	 * dyTop 128 is halfway down the row.
	 */
	short colLeft;
	short dxLeft;
	short rwTop;
	short dyTop;
	short colRight;
	short dxRight;
	short rwBottom;
	short dyBottom;

	/**
	 * There are no setters, so moving an object needs a new location.
	 */
	public ChartLocInfo(short colLeft, short dxLeft, short rwTop, short dyTop, short colRight, short dxRight, short rwBottom, short dyBottom)
	{
		this.colLeft = colLeft;
		this.dxLeft = dxLeft;
		this.rwTop = rwTop;
		this.dyTop = dyTop;
		this.colRight = colRight;
		this.dxRight = dxRight;
		this.rwBottom = rwBottom;
		this.dyBottom = dyBottom;
	}

	public short getColLeft()
	{
		return colLeft;
	}

	public short getDxLeft()
	{
		return dxLeft;
	}

	public short getRwTop()
	{
		return rwTop;
	}

	public short getDyTop()
	{
		return dyTop;
	}

	public short getColRight()
	{
		return colRight;
	}

	public short getDxRight()
	{
		return dxRight;
	}

	public short getRwBottom()
	{
		return rwBottom;
	}

	public short getDyBottom()
	{
		return dyBottom;
	}
}
