package jet.export.excel.v7x.xlsAffix;

/**
 * Cells kept sorted by y, then x: the cells of one row of the sheet, or the cells of a page
 * waiting to be cut into rows.
 */
public class CellRow
{
	public int length;
	public Cell[] row;
	public int maxHeight;

	public CellRow(int max)
	{
		row = new Cell[max];
	}

	public Cell getCell(int index)
	{
		return row[index];
	}

	private void grow()
	{
		if (length == row.length)
		{
			// The array doubles when full, e.g. 8 slots become 16.
			Cell[] temp = new Cell[length + length];
			System.arraycopy(row, 0, temp, 0, length);
			row = temp;
		}
	}

	/**
	 * Inserts the cell at its sorted place. A cell at the same x and y as one with a span is
	 * merged into it.
	 */
	public void insert(Cell cell)
	{
		int pos = search(cell);
		if (pos >= 0)
			insert(cell, pos);
	}

	public void insert(Cell cell, int index)
	{
		grow();
		System.arraycopy(row, index, row, index + 1, length - index);
		row[index] = cell;
		length++;
	}

	/**
	 * The sorted insertion point of the cell, or -1 when it was merged into a cell there.
	 */
	int search(Cell cell)
	{
		int k = length;
		while (k-- > 0)
		{
			if (cell.y == row[k].y)
			{
				// Walks back over the cells of the same y lying right of the new one, so the
				// insertion point ends just after the last cell of that y with x not greater.
				if (cell.x < row[k].x)
				{
					int old = k;
					while (--old >= 0)
					{
						if (cell.y != row[old].y || cell.x >= row[old].x)
							break;
					}
					k = old;
				}
				if (k >= 0 && cell.y == row[k].y && cell.x == row[k].x)
				{
					int spanX = cell.spanX > row[k].spanX ? cell.spanX : row[k].spanX;
					int spanY = cell.spanY > row[k].spanY ? cell.spanY : row[k].spanY;
					// Two cells at the same y and x without any span are both kept, the new one
					// after the old.
					if (spanX != 0 || spanY != 0)
					{
						row[k].merge(cell);
						return -1;
					}
				}
				// The insertion point is k + 1, which is 0 when every cell sorts after the new
				// one.
				break;
			}
			else if (row[k].y < cell.y)
				break;
		}
		return k + 1;
	}

	public void add(Cell cell)
	{
		grow();
		row[length++] = cell;
	}

	/**
	 * Removes the cell at index; an index past the end does nothing.
	 */
	public void delete(int index)
	{
		if (index >= length)
			return;
		// The freed last slot is cleared so the removed cell is not held.
		System.arraycopy(row, index + 1, row, index, length - index - 1);
		row[--length] = null;
	}

	public void removeAll()
	{
		while (length > 0)
			row[--length] = null;
	}

	public void updateHeight(int height)
	{
		if (maxHeight < height)
			maxHeight = height;
	}
}
