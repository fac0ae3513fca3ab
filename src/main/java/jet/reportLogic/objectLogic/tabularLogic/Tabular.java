package jet.reportLogic.objectLogic.tabularLogic;

import java.util.ArrayList;

import guitools.toolkit.Unit;
import jet.util.IntVector;

/**
 * The frame of a tabular (or of a table): a grid of rows and columns whose grid cells are
 * covered by cells. A cell is known by its id and covers a rectangle of grid cells; merged cells
 * cover more than one. The frame also knows the height of each grid row, the width of each grid
 * column, the borders and the spacing between the cells, and so the size of each cell.
 * <p>
 * The insert methods take a flag "before": true puts the new line at the index given (the line
 * there moves on by one), false puts it just after that line.
 */
public class Tabular {
	/** grid[y][x]: the id of the cell covering the grid cell of row y and column x */
	private int[][] grid = new int[0][0];

	private Rows rows = new Rows();

	private Columns columns = new Columns();

	private int topBorder, bottomBorder, leftBorder, rightBorder;

	/** the space between the cells, across (hGap) and down (vGap) */
	private int hGap, vGap;

	/**
	 * One more than the highest id handed out or set so far; every new id comes from here.
	 */
	private int nextId = 0;

	/**
	 * -1 until the first merge.
	 */
	private int baseMergeCellId = -1;

	/** An empty frame, to be filled with addGridRow, addGridColumn and setCell. */
	public Tabular() {
	}

	/** A frame of rowNum by colNum cells of the default size, numbered from 0 row by row. */
	public Tabular(int rowNum, int colNum) {
		// Ids run 0 to rowNum*colNum-1 row by row. For example, with 3 columns, row 1 holds ids 3,
		// 4 and 5.
		grid = new int[rowNum][colNum];
		for (int y = 0; y < rowNum; y++) {
			rows.insert(y, Unit.convertInchToUnit(0.25));
			for (int x = 0; x < colNum; x++)
				grid[y][x] = nextId++;
		}
		for (int x = 0; x < colNum; x++)
			columns.insert(x, Unit.convertInchToUnit(1.0));
	}

	/*------------------------------ building ------------------------------*/

	public void addGridRow(int height) {
		int[][] g = new int[grid.length + 1][];
		System.arraycopy(grid, 0, g, 0, grid.length);
		// The new grid cells hold -1 (covered by no cell) until setCell or fillEmptyCells. With no
		// rows yet, getColumnNum takes the count of added columns.
		g[grid.length] = new int[getColumnNum()];
		for (int x = 0; x < g[grid.length].length; x++)
			g[grid.length][x] = -1;
		grid = g;
		rows.insert(rows.size(), height);
	}

	public void addGridColumn(int width) {
		// With no grid rows yet, only the width is recorded. Rows added later take their length
		// from it.
		for (int y = 0; y < grid.length; y++) {
			int[] r = new int[grid[y].length + 1];
			System.arraycopy(grid[y], 0, r, 0, grid[y].length);
			r[grid[y].length] = -1;
			grid[y] = r;
		}
		columns.insert(columns.size(), width);
	}

	/** Lets the cell id cover the grid cells from (x, y), colNum across and rowNum down. */
	public void setCell(int id, int x, int y, int colNum, int rowNum) {
		// Grid cells past the grid are skipped. Grid cells that id covered before and that lie
		// outside the new rectangle keep the id.
		for (int j = y; j < y + rowNum && j < grid.length; j++)
			for (int i = x; i < x + colNum && i < grid[j].length; i++)
				grid[j][i] = id;
		// Keeps nextId above every id in the grid, so fresh ids never clash with set ones.
		if (id >= nextId)
			nextId = id + 1;
	}

	/** Gives a fresh id to each grid cell that no cell covers. */
	public void fillEmptyCells() {
		for (int y = 0; y < grid.length; y++)
			for (int x = 0; x < grid[y].length; x++)
				if (grid[y][x] < 0)
					grid[y][x] = nextId++;
	}

	/*------------------------------ size of the grid ------------------------------*/

	public int getRowNum() {
		return grid.length;
	}

	public int getColumnNum() {
		// Once there are rows, the count comes from the first row.
		return grid.length == 0 ? columns.size() : grid[0].length;
	}

	public Rows getRows() {
		return rows;
	}

	public Columns getColumns() {
		return columns;
	}

	/*------------------------------ cells ------------------------------*/

	/** The ids of all the cells, in the order of their top left grid cells, row by row. */
	public IntVector getTabularCells() {
		IntVector v = new IntVector();
		for (int y = 0; y < grid.length; y++)
			for (int x = 0; x < grid[y].length; x++)
				if (grid[y][x] >= 0 && !v.contains(grid[y][x]))
					v.addElement(grid[y][x]);
		return v;
	}

	/** {minX, minY, maxX, maxY} of the cell; null when no grid cell has the id. */
	private int[] bounds(int id) {
		// Scans the whole grid on each call. For a cell that is not a rectangle, this gives the
		// rectangle around it.
		int[] b = null;
		for (int y = 0; y < grid.length; y++)
			for (int x = 0; x < grid[y].length; x++)
				if (grid[y][x] == id) {
					if (b == null)
						b = new int[] { x, y, x, y };
					else {
						b[0] = Math.min(b[0], x);
						b[1] = Math.min(b[1], y);
						b[2] = Math.max(b[2], x);
						b[3] = Math.max(b[3], y);
					}
				}
		return b;
	}

	public int getMinX(int id) {
		int[] b = bounds(id);
		return b == null ? -1 : b[0];
	}

	public int getMinY(int id) {
		int[] b = bounds(id);
		return b == null ? -1 : b[1];
	}

	public int getMaxX(int id) {
		int[] b = bounds(id);
		return b == null ? -1 : b[2];
	}

	public int getMaxY(int id) {
		int[] b = bounds(id);
		return b == null ? -1 : b[3];
	}

	/** The number of grid columns the cell covers. */
	public int getGridWidth(int id) {
		int[] b = bounds(id);
		return b == null ? 0 : b[2] - b[0] + 1;
	}

	/** The number of grid rows the cell covers. */
	public int getGridHeight(int id) {
		int[] b = bounds(id);
		return b == null ? 0 : b[3] - b[1] + 1;
	}

	/**
	 * The id of the cell among cells that covers the grid cell at column x and row y; -1 when
	 * the grid cell lies outside the grid or its cell is not among cells.
	 */
	public int findTabularCellByCell(int x, int y, IntVector cells) {
		if (y < 0 || y >= grid.length || x < 0 || x >= grid[y].length)
			return -1;
		int id = grid[y][x];
		// With no cells given, any id is returned, -1 of an uncovered grid cell included.
		return cells == null || cells.contains(id) ? id : -1;
	}

	/** The cells that cross the grid row index (isRow) or the grid column index. */
	public int[] getCrossTabularCells(boolean isRow, int index) {
		IntVector v = new IntVector();
		if (isRow) {
			// An index outside the grid gives an empty array.
			for (int x = 0; index >= 0 && index < grid.length && x < grid[index].length; x++)
				if (!v.contains(grid[index][x]))
					v.addElement(grid[index][x]);
		} else {
			for (int y = 0; y < grid.length; y++)
				if (index >= 0 && index < grid[y].length && !v.contains(grid[y][index]))
					v.addElement(grid[y][index]);
		}
		return v.toIntArray();
	}

	/*------------------------------ merge and split ------------------------------*/

	/**
	 * Merges the cells into one that covers the rectangle around all of them (and so any other
	 * cell inside it). The merged cell keeps the id of the top left cell, which is returned; -1
	 * when no cell is given.
	 */
	public int merge(IntVector ids) {
		int[] r = null;
		for (int i = 0; i < ids.size(); i++) {
			int[] b = bounds(ids.elementAt(i));
			if (b == null)
				continue;
			if (r == null)
				r = b;
			else {
				r[0] = Math.min(r[0], b[0]);
				r[1] = Math.min(r[1], b[1]);
				r[2] = Math.max(r[2], b[2]);
				r[3] = Math.max(r[3], b[3]);
			}
		}
		if (r == null)
			return -1;
		// a cell reaching out of the rectangle makes it grow until none does
		boolean grown = true;
		while (grown) {
			grown = false;
			for (int y = r[1]; y <= r[3]; y++)
				for (int x = r[0]; x <= r[2]; x++) {
					// Never null: the id was read from the grid at (x, y).
					int[] b = bounds(grid[y][x]);
					if (b[0] < r[0] || b[1] < r[1] || b[2] > r[2] || b[3] > r[3]) {
						r[0] = Math.min(r[0], b[0]);
						r[1] = Math.min(r[1], b[1]);
						r[2] = Math.max(r[2], b[2]);
						r[3] = Math.max(r[3], b[3]);
						grown = true;
					}
				}
		}
		// The id at the top left after the growing. It may be a cell drawn in by the growth rather
		// than one of ids.
		int base = grid[r[1]][r[0]];
		// All other ids inside the rectangle vanish from the grid.
		for (int y = r[1]; y <= r[3]; y++)
			for (int x = r[0]; x <= r[2]; x++)
				grid[y][x] = base;
		baseMergeCellId = base;
		return base;
	}

	/** The id of the cell that the last merge kept. */
	public int getBaseMergeCellId() {
		return baseMergeCellId;
	}

	/**
	 * Splits the cell into rowCount by colCount cells. Where the cell covers fewer grid lines
	 * than that, its grid lines are divided (the other cells on them then cover both halves). The
	 * first piece keeps the id; the ids of the new pieces are returned.
	 */
	public int[] split(int id, int rowCount, int colCount) {
		int[] b = bounds(id);
		if (b == null || rowCount < 1 || colCount < 1)
			return new int[0];
		// Each pass halves the tallest row the cell covers. The bounds are read again because the
		// cell now covers one more row.
		while (b[3] - b[1] + 1 < rowCount) {
			divideLine(true, widest(rows.heights, b[1], b[3]));
			b = bounds(id);
		}
		while (b[2] - b[0] + 1 < colCount) {
			divideLine(false, widest(columns.widths, b[0], b[2]));
			b = bounds(id);
		}
		// h and w are now at least rowCount and colCount.
		int h = b[3] - b[1] + 1, w = b[2] - b[0] + 1;
		IntVector news = new IntVector();
		int[][] pieceIds = new int[rowCount][colCount];
		for (int py = 0; py < rowCount; py++)
			for (int px = 0; px < colCount; px++) {
				if (py == 0 && px == 0)
					pieceIds[py][px] = id;
				else {
					pieceIds[py][px] = nextId++;
					news.addElement(pieceIds[py][px]);
				}
			}
		for (int y = 0; y < h; y++)
			for (int x = 0; x < w; x++)
				grid[b[1] + y][b[0] + x] = pieceIds[y * rowCount / h][x * colCount / w];
		return news.toIntArray();
	}

	/**
	 * The first largest wins a tie.
	 */
	private static int widest(IntVector sizes, int from, int to) {
		int at = from;
		for (int i = from; i <= to; i++)
			if (sizes.elementAt(i) > sizes.elementAt(at))
				at = i;
		return at;
	}

	/** Divides grid row (or column) index in two halves, covered by the same cells. */
	private void divideLine(boolean isRow, int index) {
		// Turns columns into rows so that one body serves both. It turns them back at the end.
		if (!isRow)
			transpose();
		IntVector sizes = rows.heights;
		int size = sizes.elementAt(index);
		// An odd size gives the extra unit to the first half: 7 becomes 4 and 3.
		sizes.setElementAt(size - size / 2, index);
		sizes.insertElementAt(size / 2, index + 1);
		int[][] g = new int[grid.length + 1][];
		System.arraycopy(grid, 0, g, 0, index + 1);
		// A copy, so that a later write to one of the two rows does not show in the other.
		g[index + 1] = grid[index].clone();
		System.arraycopy(grid, index + 1, g, index + 2, grid.length - index - 1);
		grid = g;
		if (!isRow)
			transpose();
	}

	/** Swaps rows and columns, so that the row methods serve the columns too. */
	private void transpose() {
		int cols = getColumnNum();
		int[][] g = new int[cols][grid.length];
		for (int y = 0; y < grid.length; y++)
			for (int x = 0; x < cols; x++)
				g[x][y] = grid[y][x];
		grid = g;
		// The sizes swap with the grid, so rows.heights always matches the grid's rows.
		IntVector t = rows.heights;
		rows.heights = columns.widths;
		columns.widths = t;
	}

	/*------------------------------ rows and columns ------------------------------*/

	/**
	 * Inserts a grid row before (or after) row index; a cell that covers the rows on both sides
	 * covers the new row too. The new cells' ids are returned.
	 */
	public int[] insertRow(int index, boolean before) {
		// "After" is the insert before the next row.
		return insertLine(true, before ? index : index + 1);
	}

	public int[] insertColumn(int index, boolean before) {
		return insertLine(false, before ? index : index + 1);
	}

	/** As insertRow: the cells of the new grid row are returned, each covering one grid cell. */
	public int[] insertGridRow(int index, boolean before) {
		return insertRow(index, before);
	}

	public int[] insertGridColumn(int index, boolean before) {
		return insertColumn(index, before);
	}

	public void appandRow() {
		insertLine(true, getRowNum());
	}

	public void appandColumn() {
		insertLine(false, getColumnNum());
	}

	private int[] insertLine(boolean isRow, int at) {
		if (!isRow)
			transpose();
		// at is kept within 0 to the number of lines, so any index appends or prepends instead of
		// failing.
		if (at < 0)
			at = 0;
		if (at > grid.length)
			at = grid.length;
		int cols = getColumnNum();
		IntVector sizes = rows.heights;
		int size;
		// The new line copies the size of the line now at "at", or the last line when appending.
		// Only a first line gets the default. After the transpose, rows.heights holds the column
		// widths.
		if (sizes.size() == 0)
			size = isRow ? Unit.convertInchToUnit(0.25) : Unit.convertInchToUnit(1.0);
		else
			size = sizes.elementAt(at < sizes.size() ? at : sizes.size() - 1);
		sizes.insertElementAt(size, at);
		int[] line = new int[cols];
		IntVector news = new IntVector();
		for (int x = 0; x < cols; x++) {
			// A cell that covers both neighbouring lines covers the new line too. At either edge
			// every grid cell gets a new id.
			if (at > 0 && at < grid.length && grid[at - 1][x] == grid[at][x])
				line[x] = grid[at][x];
			else {
				line[x] = nextId++;
				news.addElement(line[x]);
			}
		}
		int[][] g = new int[grid.length + 1][];
		System.arraycopy(grid, 0, g, 0, at);
		g[at] = line;
		System.arraycopy(grid, at, g, at + 1, grid.length - at);
		grid = g;
		if (!isRow)
			transpose();
		return news.toIntArray();
	}

	public void deleteRow(int index) {
		deleteLines(true, index, 1);
	}

	public void deleteColumn(int index) {
		deleteLines(false, index, 1);
	}

	public void deleteGridRow(int index) {
		deleteRow(index);
	}

	public void deleteGridColumn(int index) {
		deleteColumn(index);
	}

	private void deleteLines(boolean isRow, int from, int count) {
		if (!isRow)
			transpose();
		// A range reaching outside the grid deletes nothing. A cell whose grid cells all go
		// disappears.
		if (from >= 0 && from + count <= grid.length) {
			int[][] g = new int[grid.length - count][];
			System.arraycopy(grid, 0, g, 0, from);
			System.arraycopy(grid, from + count, g, from, grid.length - from - count);
			grid = g;
			for (int i = 0; i < count; i++)
				rows.heights.removeElementAt(from);
		}
		if (!isRow)
			transpose();
	}

	/*------------------------------ groups ------------------------------*/

	/**
	 * The row groups: the bands of grid rows that no cell crosses, from the top; each is the list
	 * of the ids of its cells.
	 */
	public ArrayList getRowGroup() {
		ArrayList result = new ArrayList();
		int[][] bands = bands(true);
		for (int i = 0; i < bands.length; i++) {
			IntVector v = new IntVector();
			for (int y = bands[i][0]; y <= bands[i][1]; y++)
				for (int x = 0; x < grid[y].length; x++)
					if (!v.contains(grid[y][x]))
						v.addElement(grid[y][x]);
			result.add(v);
		}
		return result;
	}

	/** The column groups: the bands of grid columns that no cell crosses, from the left. */
	public ArrayList getColumnGroup() {
		ArrayList result = new ArrayList();
		int[][] bands = bands(false);
		for (int i = 0; i < bands.length; i++) {
			IntVector v = new IntVector();
			for (int y = 0; y < grid.length; y++)
				for (int x = bands[i][0]; x <= bands[i][1]; x++)
					if (!v.contains(grid[y][x]))
						v.addElement(grid[y][x]);
			result.add(v);
		}
		return result;
	}

	/** {first, last} line of each band of rows (or of columns). */
	private int[][] bands(boolean isRow) {
		if (!isRow)
			transpose();
		ArrayList list = new ArrayList();
		int start = 0;
		for (int y = 0; y < grid.length; y++) {
			boolean crossed = false;
			// The last line always ends a band. Line y ends one when no id is shared with line
			// y+1.
			for (int x = 0; y + 1 < grid.length && x < grid[y].length; x++)
				if (grid[y][x] == grid[y + 1][x])
					crossed = true;
			if (!crossed) {
				// For example, a cell covering rows 0 and 1 of a three-row grid gives the bands
				// {0,1} and {2,2}.
				list.add(new int[] { start, y });
				start = y + 1;
			}
		}
		if (!isRow)
			transpose();
		return (int[][]) list.toArray(new int[list.size()][]);
	}

	/** The index of the band that holds any of the cells; -1 when none does. */
	private int bandOf(int[][] bands, IntVector ids, boolean isRow) {
		for (int i = 0; i < ids.size(); i++) {
			int[] b = bounds(ids.elementAt(i));
			if (b == null)
				continue;
			// The first cell found on the grid decides, by its top row (or left column).
			int line = isRow ? b[1] : b[0];
			for (int k = 0; k < bands.length; k++)
				if (line >= bands[k][0] && line <= bands[k][1])
					return k;
		}
		return -1;
	}

	/** Moves the row group of the cells from to the place of the row group of the cells to. */
	public void moveRowGroup(IntVector from, IntVector to) {
		moveBand(true, from, to);
	}

	public void moveColumnGroup(IntVector from, IntVector to) {
		moveBand(false, from, to);
	}

	private void moveBand(boolean isRow, IntVector from, IntVector to) {
		// Bands are worked out before the transpose. bands() transposes on its own, so its indices
		// fit the transposed lines.
		int[][] bands = bands(isRow);
		int f = bandOf(bands, from, isRow), t = bandOf(bands, to, isRow);
		if (f < 0 || t < 0 || f == t)
			return;
		if (!isRow)
			transpose();
		ArrayList lines = new ArrayList();
		IntVector sizes = new IntVector();
		for (int k = 0; k < bands.length; k++)
			if (k != f)
				for (int y = bands[k][0]; y <= bands[k][1]; y++) {
					lines.add(grid[y]);
					sizes.addElement(rows.heights.elementAt(y));
				}
		// the band goes before the target band when it moves up, after it when it moves down
		int at = 0;
		// Moving band 0 to band 2 of A, B, C gives at = size of B + C, so A ends up after C.
		// Moving band 2 to band 0 gives at = 0.
		for (int k = 0; k < (f < t ? t + 1 : t); k++)
			if (k != f)
				at += bands[k][1] - bands[k][0] + 1;
		// Inserted from last to first at one index, so the band keeps its order.
		for (int y = bands[f][1]; y >= bands[f][0]; y--) {
			lines.add(at, grid[y]);
			sizes.insertElementAt(rows.heights.elementAt(y), at);
		}
		grid = (int[][]) lines.toArray(new int[lines.size()][]);
		rows.heights = sizes;
		if (!isRow)
			transpose();
	}

	/** Deletes the grid rows of the row group that holds the cells. */
	public void deleteRowGroup(IntVector ids) {
		int[][] bands = bands(true);
		int k = bandOf(bands, ids, true);
		if (k >= 0)
			deleteLines(true, bands[k][0], bands[k][1] - bands[k][0] + 1);
	}

	public void deleteColumnGroup(IntVector ids) {
		int[][] bands = bands(false);
		int k = bandOf(bands, ids, false);
		if (k >= 0)
			deleteLines(false, bands[k][0], bands[k][1] - bands[k][0] + 1);
	}

	/*------------------------------ sizes ------------------------------*/

	public void setBorderSpacing(int hg, int vg) {
		hGap = hg;
		vGap = vg;
	}

	public int getTopBorder() {
		return topBorder;
	}

	public void setTopBorder(int width) {
		topBorder = width;
	}

	public int getBottomBorder() {
		return bottomBorder;
	}

	public void setBottomBorder(int width) {
		bottomBorder = width;
	}

	public int getLeftBorder() {
		return leftBorder;
	}

	public void setLeftBorder(int width) {
		leftBorder = width;
	}

	public int getRightBorder() {
		return rightBorder;
	}

	public void setRightBorder(int width) {
		rightBorder = width;
	}

	/** The width of the cell: its grid columns and the spacing between them. */
	public int getTabularCellWidth(int id) {
		int[] b = bounds(id);
		// Spacing counts only between the covered columns. For example, 2 columns of 100 with hGap
		// 5 give 205.
		return b == null ? 0 : columns.total(b[0], b[2] - b[0] + 1) + hGap * (b[2] - b[0]);
	}

	public int getTabularCellHeight(int id) {
		int[] b = bounds(id);
		return b == null ? 0 : rows.total(b[1], b[3] - b[1] + 1) + vGap * (b[3] - b[1]);
	}

	/** The whole width: the borders, the columns and the spacing around each. */
	public int getTabularWidth() {
		int n = columns.size();
		// n+1 gaps, one on each side of every column. For example, 3 columns of 100, hGap 5 and
		// borders of 1 give 2 + 300 + 20 = 322.
		return leftBorder + rightBorder + columns.total(0, n) + hGap * (n + 1);
	}

	public int getTabulaHeight() {
		int n = rows.size();
		return topBorder + bottomBorder + rows.total(0, n) + vGap * (n + 1);
	}

	/** Changes the whole width by change, shared out among the columns by their widths. */
	public void changeTotalWidth(int change) {
		share(columns.widths, 0, columns.size(), change);
	}

	public void changeTotalHeight(int change) {
		share(rows.heights, 0, rows.size(), change);
	}

	/** Changes the width of the cell by change, taken by the last grid column it covers. */
	public void changeTabularCellWidth(int id, int change) {
		int[] b = bounds(id);
		// Nothing changes for an id not on the grid.
		if (b != null)
			share(columns.widths, b[2], 1, change);
	}

	public void changeTabularCellHeight(int id, int change) {
		int[] b = bounds(id);
		if (b != null)
			share(rows.heights, b[3], 1, change);
	}

	/**
	 * The last line takes what is left, so the parts add up to change exactly. For example, sizes
	 * 100 and 300 with change 50 get 12 and 38. A size pushed below 0 is held at 0, so the real
	 * change can be smaller.
	 */
	private static void share(IntVector sizes, int from, int count, int change) {
		int total = 0;
		for (int i = from; i < from + count; i++)
			total += sizes.elementAt(i);
		int left = change;
		for (int i = from; i < from + count; i++) {
			// With all sizes 0, the change is shared out evenly instead.
			int part = i == from + count - 1 ? left
					: (total == 0 ? change / count : (int) ((long) change * sizes.elementAt(i) / total));
			int size = sizes.elementAt(i) + part;
			sizes.setElementAt(size < 0 ? 0 : size, i);
			left -= part;
		}
	}
}
