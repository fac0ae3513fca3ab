package jet.export.excel.v7x.xlsAffix;

/**
 * Cells kept sorted by x, then y: the cells of one column of the sheet, or the cells of a page
 * waiting to be cut into columns.
 */
public class CellCol
{
	public int length;
	public Cell[] col;
	public int maxWidth;

	public CellCol(int max)
	{
		col = new Cell[max];
	}

	private void grow()
	{
		if (length == col.length)
		{
			// The array doubles when full, e.g. 8 slots become 16.
			Cell[] temp = new Cell[length + length];
			System.arraycopy(col, 0, temp, 0, length);
			col = temp;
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
		System.arraycopy(col, index, col, index + 1, length - index);
		col[index] = cell;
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
			if (cell.x == col[k].x)
			{
				// Walks back over the cells of the same x lying below the new one, so the
				// insertion point ends just after the last cell of that x with y not greater.
				if (cell.y < col[k].y)
				{
					int old = k;
					while (--old >= 0)
					{
						if (cell.x != col[old].x || cell.y >= col[old].y)
							break;
					}
					k = old;
				}
				if (k >= 0 && cell.x == col[k].x && cell.y == col[k].y)
				{
					int spanX = cell.spanX > col[k].spanX ? cell.spanX : col[k].spanX;
					int spanY = cell.spanY > col[k].spanY ? cell.spanY : col[k].spanY;
					// Two cells at the same x and y without any span are both kept, the new one
					// after the old.
					if (spanX != 0 || spanY != 0)
					{
						col[k].merge(cell);
						return -1;
					}
				}
				// The insertion point is k + 1, which is 0 when every cell sorts after the new
				// one.
				break;
			}
			else if (col[k].x < cell.x)
				break;
		}
		return k + 1;
	}

	public void add(Cell cell)
	{
		grow();
		col[length++] = cell;
	}

	/**
	 * Removes the cell at index; an index past the end does nothing.
	 */
	public void delete(int index)
	{
		if (index >= length)
			return;
		// The freed last slot is cleared so the removed cell is not held.
		System.arraycopy(col, index + 1, col, index, length - index - 1);
		col[--length] = null;
	}

	public void removeAll()
	{
		while (length > 0)
			col[--length] = null;
	}

	public void updateWidth(int width)
	{
		if (maxWidth < width)
			maxWidth = width;
	}
}
