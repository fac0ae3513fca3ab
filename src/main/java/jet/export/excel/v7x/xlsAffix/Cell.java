package jet.export.excel.v7x.xlsAffix;

import java.util.Vector;

/**
 * An object of the page placed on the grid: its kind, its box and the object itself. Rows and
 * columns of the sheet are made by sorting cells by y and by x (see CellRow and CellCol).
 */
public class Cell
{
	public int kind;
	public int x;
	public int y;
	public int width;
	public int height;
	/**
	 * spanX and spanY are nonzero when the object spans cells; only then do CellCol and CellRow
	 * merge a second cell at the same x and y into it.
	 */
	public int spanX;
	public int spanY;
	public Object obj;
	/**
	 * Whether obj is a field of the database (a summary may stand for it).
	 */
	public boolean isDBField;

	public Cell()
	{
	}

	public Cell(int kind, int x, int y, int width, int height, Object obj)
	{
		this.kind = kind;
		this.x = x;
		this.y = y;
		this.width = width;
		this.height = height;
		this.obj = obj;
	}

	/**
	 * Adds another object standing at the same place: the cell then holds a Vector (kind 3).
	 */
	void merge(Cell other)
	{
		// The merged cell keeps the larger span of the two.
		spanX = other.spanX > spanX ? other.spanX : spanX;
		spanY = other.spanY > spanY ? other.spanY : spanY;
		if (obj instanceof Vector)
			((Vector)obj).addElement(other.obj);
		else
		{
			Vector v = new Vector();
			v.addElement(obj);
			v.addElement(other.obj);
			obj = v;
			kind = 3;
		}
	}
}
