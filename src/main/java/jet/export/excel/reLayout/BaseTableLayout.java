package jet.export.excel.reLayout;

import java.util.Arrays;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.List;
import java.util.Vector;

import jet.JRStopEngineException;
import jet.datastream.DSChartPlatform;
import jet.datastream.DSField;
import jet.datastream.DSTableCell;
import jet.datastream.DSTableObject;
import jet.datastream.DSTableRow;
import jet.datastream.DSTemplatible;
import jet.datastream.JRObjectResult;
import jet.datastream.JRVisiableResult;
import jet.export.util.CCUtil;
import jet.util.Propertiable;

/**
 * Lays out table objects on a grid by the RowIndex and ColumnIndex of the objects in their
 * cells. Each band of the table (a row of cells by its y, a column of cells by its x; swapped
 * for a horizontal table) is as many grid rows or columns as its objects reach (getObjSpan), the
 * most over every instance of the table registered; the layout is made once a template and each
 * instance is then put on the grid.
 */
public abstract class BaseTableLayout
{
	/**
	 * By template: the reach of each band ("r" or "c" and the band's position, to an Integer).
	 */
	protected Hashtable tableCellPsTable;
	/**
	 * By template: the number of column bands.
	 */
	protected Hashtable tableCellColCountTable;
	/**
	 * By template: the layout, the first grid row or column of each band and the grid's size
	 * ("rows", "cols").
	 */
	protected Hashtable tableExpTable;

	/**
	 * Records the reach of the bands of the table, with those of its template's other
	 * instances, and registers the colours of the objects in its cells.
	 */
	public void register(DSTableObject table)
	{
		DSTemplatible template = table.getTemplate();
		// The tables are made on first use; free empties them but keeps them.
		if (tableCellPsTable == null)
			tableCellPsTable = new Hashtable();
		if (tableCellColCountTable == null)
			tableCellColCountTable = new Hashtable();
		// Reaches are kept per template, so every instance of the template adds to the same bands.
		Hashtable cellPs = (Hashtable)tableCellPsTable.get(template);
		if (cellPs == null)
		{
			cellPs = new Hashtable();
			tableCellPsTable.put(template, cellPs);
		}
		// For a horizontal table, row bands are keyed by the cell's y and column bands by the
		// row's x.
		boolean horizontal = isHorizontal(table);
		List rows = table.getChildren();
		for (int i = 0; rows != null && i < rows.size(); i++)
		{
			if (!(rows.get(i) instanceof DSTableRow))
				continue;
			DSTableRow row = (DSTableRow)rows.get(i);
			List cells = row.getChildren();
			for (int j = 0; cells != null && j < cells.size(); j++)
			{
				if (!(cells.get(j) instanceof DSTableCell))
					continue;
				DSTableCell cell = (DSTableCell)cells.get(j);
				List children = cell.getChildren();
				registerTableCellColor(children);
				// A reach of at least 1 makes an empty cell still take one grid row and one grid
				// column.
				int rowReach = 1, colReach = 1;
				for (int k = 0; children != null && k < children.size(); k++)
				{
					JRObjectResult child = (JRObjectResult)children.get(k);
					rowReach = Math.max(rowReach, getObjSpan(child.getObjectType(), child, true));
					colReach = Math.max(colReach, getObjSpan(child.getObjectType(), child, false));
				}
				// Keys are the kind followed by the position, such as "r40" or "c120"; place reads
				// the position back with substring(1).
				reach(cellPs, "r" + rowKey(row, cell, horizontal), rowReach);
				reach(cellPs, "c" + colKey(row, cell, horizontal), colReach);
			}
		}
		// The column bands are counted again in full, so the count covers every instance
		// registered so far.
		int cols = 0;
		for (Enumeration e = cellPs.keys(); e.hasMoreElements();)
			if (((String)e.nextElement()).startsWith("c"))
				cols++;
		tableCellColCountTable.put(template, new Integer(cols));
	}

	private static void reach(Hashtable cellPs, String key, int reach)
	{
		Integer old = (Integer)cellPs.get(key);
		// Only a larger reach replaces the one already recorded, so each band keeps the largest.
		if (old == null || old.intValue() < reach)
			cellPs.put(key, new Integer(reach));
	}

	private static boolean isHorizontal(DSTableObject table)
	{
		Propertiable p = table.getPropertyByName("Horizontal");
		return p != null && p.getObject() instanceof Boolean && ((Boolean)p.getObject()).booleanValue();
	}

	private static int rowKey(DSTableRow row, DSTableCell cell, boolean horizontal)
	{
		return horizontal ? cell.getY() : row.getY();
	}

	private static int colKey(DSTableRow row, DSTableCell cell, boolean horizontal)
	{
		return horizontal ? row.getX() : cell.getX();
	}

	/**
	 * Whether the template has neither been registered nor laid out.
	 */
	protected boolean isNoRegister(DSTemplatible template)
	{
		return (tableCellPsTable == null || !tableCellPsTable.containsKey(template))
			&& (tableExpTable == null || !tableExpTable.containsKey(template));
	}

	/**
	 * Gives each band its first grid row or column, the bands in the order of their position.
	 */
	protected void layoutTable(Object template, Integer colCount, Hashtable cellPs)
	{
		if (cellPs == null)
			return;
		if (tableExpTable == null)
			tableExpTable = new Hashtable();
		Hashtable layout = new Hashtable();
		// For example, row bands at y 0, 20 and 50 with reaches 2, 1 and 3 start at grid rows 0, 2
		// and 3, and "rows" is 6.
		layout.put("rows", new Integer(place(cellPs, "r", layout)));
		layout.put("cols", new Integer(place(cellPs, "c", layout)));
		tableExpTable.put(template, layout);
	}

	private static int place(Hashtable cellPs, String kind, Hashtable layout)
	{
		Vector keys = new Vector();
		for (Enumeration e = cellPs.keys(); e.hasMoreElements();)
		{
			String key = (String)e.nextElement();
			if (key.startsWith(kind))
				keys.addElement(new Integer(key.substring(1)));
		}
		int[] positions = new int[keys.size()];
		for (int i = 0; i < positions.length; i++)
			positions[i] = ((Integer)keys.elementAt(i)).intValue();
		// Positions are sorted as numbers, so 100 comes after 20.
		Arrays.sort(positions);
		int start = 0;
		for (int i = 0; i < positions.length; i++)
		{
			layout.put(kind + positions[i], new Integer(start));
			start += ((Integer)cellPs.get(kind + positions[i])).intValue();
		}
		return start;
	}

	/**
	 * The table's objects on its grid: a cell of the grid holds the object at that RowIndex and
	 * ColumnIndex of its band, or a Vector of them. Summaries that become formulas are left out.
	 * info, when given, tells the sheet and row the grid starts at.
	 */
	public Object[][] getTableObject(DSTableObject table, ExcelInfo info) throws JRStopEngineException
	{
		DSTemplatible template = table.getTemplate();
		// The subclass may lay out the template first; without a layout, this table alone is
		// registered and laid out.
		layout(template);
		Hashtable layout = tableExpTable == null ? null : (Hashtable)tableExpTable.get(template);
		if (layout == null)
		{
			register(table);
			// The reaches are removed once they are used, so a later register of the template
			// starts from nothing.
			layoutTable(template, (Integer)tableCellColCountTable.remove(template), (Hashtable)tableCellPsTable.remove(template));
			layout = (Hashtable)tableExpTable.get(template);
		}
		int rowCount = ((Integer)layout.get("rows")).intValue();
		int colCount = ((Integer)layout.get("cols")).intValue();
		Object[][] grid = new Object[rowCount][colCount];
		boolean summary = hasSummary(table);
		boolean horizontal = isHorizontal(table);
		List rows = table.getChildren();
		for (int i = 0; rows != null && i < rows.size(); i++)
		{
			if (!(rows.get(i) instanceof DSTableRow))
				continue;
			DSTableRow row = (DSTableRow)rows.get(i);
			List cells = row.getChildren();
			for (int j = 0; cells != null && j < cells.size(); j++)
			{
				if (!(cells.get(j) instanceof DSTableCell))
					continue;
				DSTableCell cell = (DSTableCell)cells.get(j);
				Integer rowStart = (Integer)layout.get("r" + rowKey(row, cell, horizontal));
				Integer colStart = (Integer)layout.get("c" + colKey(row, cell, horizontal));
				// A band missing from the layout made earlier cannot be placed, so its objects are
				// skipped.
				if (rowStart == null || colStart == null)
					continue;
				List children = cell.getChildren();
				for (int k = 0; children != null && k < children.size(); k++)
				{
					JRObjectResult child = (JRObjectResult)children.get(k);
					if (!(child instanceof JRVisiableResult) || CCUtil.getBooleanPropertyByName(child, "Invisible"))
						continue;
					int r, c;
					// getChartIndex gives the column offset first and the row offset second, the
					// reverse of the order used for other objects.
					int[] chart = child instanceof DSChartPlatform ? getChartIndex(child) : null;
					if (chart != null)
					{
						c = colStart.intValue() + chart[0];
						r = rowStart.intValue() + chart[1];
					}
					else
					{
						r = rowStart.intValue() + getRowIndex(child);
						c = colStart.intValue() + getColumnIndex(child);
					}
					// Objects that land outside the grid are dropped.
					if (r < 0 || c < 0 || r >= rowCount || c >= colCount)
						continue;
					if (summary)
					{
						getSubRSum(child);
						if (info != null)
						{
							info.setOjectRowIndex(r);
							info.setObjectColIndex(c);
						}
						// The sheet row is the info's current row plus r, or r alone without info;
						// true leaves the object out of the grid.
						if (treatSubSummary(child, c, (info == null ? 0 : info.getCurrentRow()) + r, info == null ? 0 : info.getCurSheet()))
							continue;
					}
					// Several objects in one grid cell share a Vector, in the order they are met.
					if (grid[r][c] == null)
						grid[r][c] = child;
					else
					{
						Vector v;
						if (grid[r][c] instanceof Vector)
							v = (Vector)grid[r][c];
						else
						{
							v = new Vector();
							v.addElement(grid[r][c]);
						}
						v.addElement(child);
						grid[r][c] = v;
					}
				}
			}
		}
		return grid;
	}

	/**
	 * The 0-based RowIndex of the object in its cell (0 when it has none).
	 */
	protected int getRowIndex(JRObjectResult object)
	{
		return index(object, "RowIndex");
	}

	protected int getColumnIndex(JRObjectResult object)
	{
		return index(object, "ColumnIndex");
	}

	private static int index(JRObjectResult object, String name)
	{
		Propertiable p = object.getPropertyByName(name);
		if (p == null || !(p.getObject() instanceof Number))
			return 0;
		// The property counts from 1, so 1 gives 0; 0 or a negative value also gives 0.
		return Math.max(((Number)p.getObject()).intValue() - 1, 0);
	}

	/**
	 * How far a field reaches in its cell: its index and the rows (rows true) or columns it
	 * spans.
	 */
	protected int getFieldSp(DSField field, boolean rows)
	{
		Propertiable p = field.getPropertyByName(rows ? "RowNumber" : "ColumnNumber");
		int span = p != null && p.getObject() instanceof Number ? ((Number)p.getObject()).intValue() : 1;
		// For example, RowIndex 2 and RowNumber 3 give 1 + 3 = 4; a span below 1, or a missing
		// one, counts as 1.
		return (rows ? getRowIndex(field) : getColumnIndex(field)) + Math.max(span, 1);
	}

	public void free()
	{
		if (tableCellPsTable != null)
			tableCellPsTable.clear();
		if (tableCellColCountTable != null)
			tableCellColCountTable.clear();
		if (tableExpTable != null)
			tableExpTable.clear();
	}

	protected abstract void registerTableCellColor(List results);

	protected abstract int getObjSpan(int objectType, JRObjectResult result, boolean rows);

	protected abstract void layout(DSTemplatible template);

	protected abstract boolean hasSummary(JRObjectResult parentResult);

	protected abstract void getSubRSum(JRObjectResult result);

	protected abstract int[] getChartIndex(JRObjectResult result);

	protected abstract boolean treatSubSummary(JRObjectResult result, int column, int row, int sheet) throws JRStopEngineException;
}
