/*
 * Lays a cube cursor out as a cross-tab grid and passes it to TwoDimObjectArrayDisplayer to write
 * to a file. Dimension values from the first ordinate edge become header rows across the top, and
 * values from the second edge become label columns down the left. fillGrid produces one grid
 * column per first-edge combination, including subtotals. For each column, add walks the second
 * edge and appends every measure value to each cell. The grid and the add flag are shared static
 * state, so both layout overloads are synchronized on the class.
 */
package jet.dataengine8.util;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import jet.dataengine.api.DSException;
import jet.dataengine.api.schema.olap.cursor.CubeCursor;
import jet.dataengine.api.schema.olap.cursor.DimensionCursor;
import jet.dataengine.api.schema.olap.cursor.EdgeCursor;
import jet.dataengine8.olap.cursor.MeasureCursorImpl;

/**
 * Displayer for CubeCursor. 
 */

public class CubeCursorDisplayer
{
	/**
	 * Every cell starts as "" so that toString concatenation works on it.
	 */
	private static Object[][] grid = null;
	/**
	 * Stays true until the first walk of the second edge finishes, so the left labels are written
	 * once and later passes only add values.
	 */
	private static boolean add = true;
	
	/**
	 * 1. transfer all data created from cubecursor into a two dim object array
	 * 2. then use displayer to display it
	 */
	public static synchronized void layout(CubeCursor cc, String file) throws DSException
	{
		layout(cc, file, 500, 500);
	}

	/**
	 * 1. transfer all data created from cubecursor into a two dim object array
	 * 2. then use displayer to display it
	 */	
	public static synchronized void layout(CubeCursor cc, String file, int m, int n) throws DSException
	{
		add = true;		
		
		grid = new Object[m][n];		
		int length = grid.length;
		for (int i = 0; i < length; i++)
		{
			Arrays.fill(grid[i], "");
		}
		
		List list = cc.getOrdinateEdge();
		Object o = null;
		Object edgeValue = null;
		
		DimensionCursor[] row = new DimensionCursor[0];
		DimensionCursor[] column = new DimensionCursor[0];		
		DimensionCursor measureCursor = null;
		
		int num = list.size();
		// Only edges 0 and 1 are read; with a single edge, column stays empty. A MeasureCursorImpl
		// on either edge becomes measureCursor, with the last one found winning. There must be
		// one, because fillGrid dereferences it.
		for (int i = 0; i < num; i++)
		{
			if (i == 0)
			{
				o = list.get(i);
				List dcs = ((EdgeCursor)o).getDimensionCursor();
				List dcslql = new ArrayList();
				
				int edgenum = dcs.size();
				for (int k = 0; k < edgenum; k++)
				{
					DimensionCursor dimensioncursor = (DimensionCursor)dcs.get(k);								
					
					if (dimensioncursor instanceof MeasureCursorImpl)
					{
						measureCursor = dimensioncursor;
					}
					else
					{
						dcslql.add(dimensioncursor);
					}
				}	
				
				row = new DimensionCursor[dcslql.size()];
				dcslql.toArray(row);
				
			}
			else if (i == 1)
			{
				o = list.get(i);
				List dcs = ((EdgeCursor)o).getDimensionCursor();
				List dcslql = new ArrayList();
				
				int edgenum = dcs.size();
				for (int k = 0; k < edgenum; k++)
				{
					DimensionCursor dimensioncursor = (DimensionCursor)dcs.get(k);								
					
					if (dimensioncursor instanceof MeasureCursorImpl)
					{
						measureCursor = dimensioncursor;
					}
					else
					{
						dcslql.add(dimensioncursor);
					}
				}	
				
				column = new DimensionCursor[dcslql.size()];
				dcslql.toArray(column);				
			}
		}
		// The grid must be at least m by n large enough for every header, subtotal and total;
		// otherwise ArrayIndexOutOfBoundsException is thrown.
		fillGrid(cc, row, column, measureCursor, new int[2]);
		

		
		// Write failures are only printed, so the cursor rewind below still runs.
		try {
			TwoDimObjectArrayDisplayer.layoutDbBuffer(grid, file);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		
		// Rewinds every cursor so the cube cursor can be walked again.
		grid = null;
		append(row, 0);
		append(column, 0);
		measureCursor.beforeFirst();
	}
	
	
	
	
	private static void fillGrid(CubeCursor cc, DimensionCursor[] rows, DimensionCursor[] columns,
			DimensionCursor measureCursor, int[] rowAndCol) throws DSException	
	{
		int length = rows.length;
		int i = 0;
		// Columns left of columns.length hold the left labels. The index is incremented before
		// each write, so data starts at column columns.length, or at column 1 when there are no
		// column dimensions.
		rowAndCol[1] = Math.max(columns.length - 1, 0);
		measureCursor.beforeFirst();
		
		// The corner cell collects each measure value followed by <br>, or "- -" when the value is
		// null.
		while (measureCursor.next())
		{
			Object measureCursorValue = measureCursor.getObject(1);
			grid[0][0] = grid[0][0].toString()
				+ ((measureCursor.wasNull()) ? "- -" : measureCursorValue.toString()) + "<br>";
		}
		
		measureCursor.first();
		if (rows.length < 1)
		{
			rowAndCol[1] ++;
			grid[0][rowAndCol[1]] = "Total";
			add(cc, columns, measureCursor, grid, rowAndCol);
			return;
		}

		// Advances the row cursors like an odometer, with i as the depth being moved. With
		// A{a1,a2} and B{b1,b2}, the grid columns are a1/b1, a1/b2, a1/Total, a2/b1, a2/b2,
		// a2/Total and Total/Total.
		while (true)
		{
			if (rows[i].next())
			{
				if (i < length - 1)
				{

					i++;
					continue;
				}
				else
				{
					rowAndCol[1] ++;
					
					for (int k = 0; k <= i; k++)
					{
						grid[k][rowAndCol[1]] = rows[k].getObject(1);
					}
						
					rowAndCol[0] = rows.length - 1;
					add(cc, columns, measureCursor, grid, rowAndCol);
				}
			}
			else
			{
				// The cursor at depth i+1 is exhausted. It moves to its total, a subtotal column
				// is written with Total from that depth down, and the deeper cursors are rewound
				// before the parent advances. When i falls below 0, the grand total has just been
				// written and the walk stops.
				i--;				
				rows[i + 1].toTotal();
				rowAndCol[1] ++;
		
				for (int k = 0; k <= i; k++)
				{
					grid[k][rowAndCol[1]] = rows[k].getObject(1);
				}
				for (int k = i + 1; k < length; k++)
				{
					grid[k][rowAndCol[1]] = "Total";
				}
					
				rowAndCol[0] = rows.length - 1;
				add(cc, columns, measureCursor, grid, rowAndCol);
		
				if (i < 0)
					break;
		
				append(rows, i + 1);
			}
		}
	}

	/**
	 * Fills one grid column by walking the column cursors the same way fillGrid walks the rows. It
	 * writes one grid row per combination plus subtotal and total rows, and reads each measure
	 * value from cc.
	 */
	private static void add(CubeCursor cc, DimensionCursor[] columns,
			DimensionCursor measureCursor, Object[][] grid, int[] rowAndCol) throws DSException
	{
		int length = columns.length;
		measureCursor.first();
		append(columns, 0);
		int i = 0;
		// With no column dimensions, only the single Total row directly under the headers receives
		// values.
		if (columns.length < 1)
		{
			grid[rowAndCol[0] + 1][0] = "Total";
			measureCursor.beforeFirst();
			while (measureCursor.next())
			{
				Object measureCursorValue = cc.getObject(1);
				grid[rowAndCol[0] + 1][rowAndCol[1]] = grid[rowAndCol[0] + 1][rowAndCol[1]].toString()
							+ ((cc.wasNull()) ? "- -" : measureCursorValue.toString()) + "<br>";
			}
			measureCursor.first();
			return;
		}


		while (true)
		{
			if (columns[i].next())
			{
				if (i < length - 1)
				{					
					i++;					
					continue;
				}
				rowAndCol[0] ++;
				if(add)
				{
					for (int k = 0; k <= i; k++)
					{
						grid[rowAndCol[0]][k] = columns[k].getObject(1);
					}
				}
				
				measureCursor.beforeFirst();
				while (measureCursor.next())
				{
					Object measureCursorValue = cc.getObject(1); 
					grid[rowAndCol[0]][rowAndCol[1]] = grid[rowAndCol[0]][rowAndCol[1]].toString()
							+ ((cc.wasNull()) ? "- -" : measureCursorValue.toString()) + "<br>";
				}
				measureCursor.first();
			}
			else
			{							
				i--;
				columns[i + 1].toTotal();				
				rowAndCol[0] ++;
				if(add)
				{
					for (int k = 0; k <= i; k++)
					{
						grid[rowAndCol[0]][k] = columns[k].getObject(1);
					}
					for (int k = i + 1; k < length; k++)
					{
						grid[rowAndCol[0]][k] = "Total";
					}
				}
					
				measureCursor.beforeFirst();
				while (measureCursor.next())
				{	
					Object measureCursorValue = cc.getObject(1);
					grid[rowAndCol[0]][rowAndCol[1]] = grid[rowAndCol[0]][rowAndCol[1]].toString()
							+ ((cc.wasNull()) ? "- -" : measureCursorValue.toString()) + "<br>";
				}

				measureCursor.first();
				if (i < 0)
				{					
					// Later calls revisit the same grid rows, since fillGrid resets rowAndCol[0]
					// before each call.
					if (add)
						add = false;
					break;
				}
				else
				{
					append(columns, i + 1);
				}
			}
		}
	}
	
	
	static void append(DimensionCursor[] cursors, int i) throws DSException
	{
		int length = cursors.length;
		for (int k = i; k < length; k++)
		{
			cursors[k].beforeFirst();
		}
	}
	
}
