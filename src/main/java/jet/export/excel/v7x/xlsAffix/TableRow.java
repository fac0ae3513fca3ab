package jet.export.excel.v7x.xlsAffix;

/**
 * The rows of a grid, top to bottom.
 */
public class TableRow
{
	public int length;
	public CellRow[] row;

	public TableRow(int max)
	{
		row = new CellRow[max];
	}

	public void add(CellRow cellRow)
	{
		if (length == row.length)
		{
			// The array doubles when full, e.g. room for 4 rows becomes 8.
			CellRow[] temp = new CellRow[length + length];
			System.arraycopy(row, 0, temp, 0, length);
			row = temp;
		}
		row[length++] = cellRow;
	}
}
