package jet.report.xls;

import java.util.Hashtable;

/**
 * A summary to be written as a formula: the cells it is written to (each {row, column, cell
 * format, sheet number}; a column of -1 while not yet placed), its value, the summary function,
 * and the areas it sums, as "sheetN!COL" to a Vector of {first row, last row}.
 */
public class FormulaInfo
{
	private int[][] coordinate;
	private double value;
	private String function;
	private Hashtable areas;

	public FormulaInfo(int toRow, int toCol, int toIxfe, int orgRow, double value, String function)
	{
		// orgRow goes to the fourth slot, the one addCoor and replace use for the sheet number;
		// areas start out null.
		this(new int[][] {{toRow, toCol, toIxfe, orgRow}}, value, function, null);
	}

	public FormulaInfo(int[][] coordinate, double value, String function, Hashtable areas)
	{
		this.coordinate = coordinate;
		this.value = value;
		this.function = function;
		this.areas = areas;
	}

	/**
	 * column is the sheet number of the cell at (row, toCol).
	 */
	public FormulaInfo(int column, int row, int toCol, int toIxfe, double value, String function, Hashtable areas)
	{
		// Stored in the same {row, column, format, sheet} order that addCoor uses, so the sheet
		// number lands last.
		this(new int[][] {{row, toCol, toIxfe, column}}, value, function, areas);
	}

	public int[][] getCoordinate()
	{
		return coordinate;
	}

	public int getCoorSize()
	{
		// A null coordinate array counts as zero cells, so addCoor can start from it.
		return coordinate == null ? 0 : coordinate.length;
	}

	/**
	 * Adds a cell the formula is written to.
	 */
	public void addCoor(int sheetNum, int row, int col, int ixfe)
	{
		int n = getCoorSize();
		// The array grows by exactly one on each call, so n calls copy about n*n/2 entries in all.
		int[][] grown = new int[n + 1][];
		if (n > 0)
			System.arraycopy(coordinate, 0, grown, 0, n);
		grown[n] = new int[] {row, col, ixfe, sheetNum};
		coordinate = grown;
	}

	/**
	 * Sets the cell at index.
	 */
	public void replace(int sheetNum, int row, int col, int ixfe, int index)
	{
		// index must be below getCoorSize(); the whole entry is replaced, not merged.
		coordinate[index] = new int[] {row, col, ixfe, sheetNum};
	}

	public double getVale()
	{
		return value;
	}

	public void setValue(double value)
	{
		this.value = value;
	}

	public String getFunction()
	{
		return function;
	}

	public Hashtable getAreas()
	{
		return areas;
	}

	public void setAreas(Hashtable areas)
	{
		this.areas = areas;
	}
}
