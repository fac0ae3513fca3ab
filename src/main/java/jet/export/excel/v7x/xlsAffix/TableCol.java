/*
 * Collects a grid's columns left to right in an array that doubles when full; length counts the
 * slots in use.
 */
package jet.export.excel.v7x.xlsAffix;

/**
 * The columns of a grid, left to right.
 */
public class TableCol
{
	public int length;
	public CellCol[] cellcol;

	public TableCol(int max)
	{
		cellcol = new CellCol[max];
	}

	public void add(CellCol cellCol)
	{
		if (length == cellcol.length)
		{
			// Doubling, say from 4 slots to 8, copies the filled slots once.
			CellCol[] temp = new CellCol[length + length];
			System.arraycopy(cellcol, 0, temp, 0, length);
			cellcol = temp;
		}
		cellcol[length++] = cellCol;
	}
}
