/*
 * Lays out a cube cursor as a two-dimensional object grid and hands it to
 * TwoDimObjectArrayDisplayer to be written to a file. Members of the first ordinate edge become
 * column headers across the top rows, and members of the second become row headers down the left
 * columns. A "Total" column or row follows each exhausted level, and each data cell joins the cube
 * value for every measure with "<br>". layout sets up the static grid and add fields, then
 * fillGrid walks the columns and calls add once per column to walk the rows, which is why layout
 * is synchronized.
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
 * Writes the values of a cube cursor as an HTML grid.
 */
public class CubeCursorDisplayer
{
	/**
	 * Grid being filled, indexed [row][column]; it exists only during layout and is set back to
	 * null once written.
	 */
	private static Object[][] grid = null;
	/**
	 * True until add has finished its first column, so row header cells are written only once.
	 */
	private static boolean add = true;

	public static synchronized void layout(CubeCursor cubeCursor,String fileName)throws DSException
	{
		layout( cubeCursor,fileName,500,500);
	}

	/**
	 * week and year size the grid as rows by columns; a cube needing more header plus data rows or
	 * columns than that throws ArrayIndexOutOfBoundsException.
	 */
	public static synchronized void layout(CubeCursor cubeCursor,String fileName,
			int week, int year) throws DSException
	{
		add = true;
		grid = new Object[week][year];
		int size = grid.length;
		for(int i=0; i<size; i++)
		{
			// Empty strings let fillGrid and add append to any cell through toString().
			Arrays.fill(grid[i],"");
		}

		List olidates = cubeCursor.getOrdinateEdge();
		EdgeCursor week_edge = null;
		EdgeCursor year_edge = null;
		DimensionCursor[] year_dc_array=new DimensionCursor[0];
		DimensionCursor[] week_dc_array=new DimensionCursor[0];
		DimensionCursor  md = null;

		// Only edges 0 and 1 are read. A measure cursor may sit on either, and the last one found
		// is kept. One must be found, since fillGrid calls md.beforeFirst() without a null check.
		size = olidates.size();
		for(int i=0; i<size; i++)
		{
			// the measure cursor is kept apart from the dimension cursors of the first two edges
			if(i==0)
			{
				EdgeCursor ec = (EdgeCursor)olidates.get(i);
				List dcList = ec.getDimensionCursor();
				List list = new ArrayList();

				int dcSize = dcList.size();
				for(int ii=0; ii<dcSize; ii++)
				{
					DimensionCursor dc = (DimensionCursor)dcList.get(ii);
					if(dc instanceof MeasureCursorImpl)
					{
						md = dc;
					}
					else
					{
						list.add(dc);
					}
				}
				year_dc_array = new DimensionCursor[list.size()];
				list.toArray(year_dc_array);

			}
			else if(i==1)
			{
				EdgeCursor ec = (EdgeCursor)olidates.get(i);
				List dcList = ec.getDimensionCursor();
				List list = new ArrayList();
				int dcSize = dcList.size();
				for(int ii=0; ii<dcSize; ii++)
				{
					DimensionCursor dc = (DimensionCursor)dcList.get(ii);
					if(dc instanceof MeasureCursorImpl)
					{
						md = dc;
					}
					else
					{
						list.add(dc);
					}
				}
				week_dc_array = new DimensionCursor[list.size()];
				list.toArray(week_dc_array);

			}
		}

		// Holds [row, column] of the current cell, shared by fillGrid and add.
		int[] index = new int[2];
		fillGrid(cubeCursor,year_dc_array,week_dc_array,md,index);

		try
		{

			TwoDimObjectArrayDisplayer.layoutDbBuffer(grid, fileName);
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}

		grid = null;


		// Resetting every cursor lets the same cube cursor be laid out again.
		append(year_dc_array,0);
		append(week_dc_array,0);

		md.beforeFirst();
	}

	/**
	 * Help function for layout.
	 *
	 * @param year_dc_array
	 * @param week_dc_array
	 * @param md
	 * @param pos : store x and y of position in grid.
	 * @throws DSException
	 */
	private static void fillGrid(CubeCursor cubeCursor,
			DimensionCursor[] year_dc_array,
			DimensionCursor[] week_dc_array,
			DimensionCursor md,
			int[] pos) throws DSException
	{
		int y_length = year_dc_array.length -1;

		int position = 0;

		// Columns 0 to week_dc_array.length-1 hold row headers. With two row dimensions the first
		// data column is 2 after the increment below; with zero or one it is 1.
		pos[1] = (week_dc_array.length - 1) > 0? week_dc_array.length - 1 :0;

		md.beforeFirst();
		while(md.next())
		{
			Object obj = md.getObject(1);
			// The corner cell lists md.getObject(1) for each measure, one per line, with "- -" for
			// a null.
			grid[0][0]=grid[0][0].toString()+(md.wasNull()?"- -":obj.toString())+"<br>";
		}
		md.first();
		// With no column dimension, a single "Total" column is filled.
		if(year_dc_array.length<1)
		{
			pos[1]++;
			grid[0][pos[1]]="Total";
			add(cubeCursor,week_dc_array,md,grid,pos);
			return;
		}

		// Odometer walk in which position is the deepest column cursor reached. A successful
		// next() on a higher level descends, and on the deepest level it opens a data column
		// headed by each level's current value. When a level runs out, its parent becomes current,
		// the exhausted cursor is moved by toTotal(), and a column headed "Total" on the lower
		// levels is written. For example, one dimension with members A and B gives columns A, B,
		// Total; position then drops to -1 and the loop ends.
		while(true)
		{
			if ( year_dc_array[position].next() )
			{
				if ( position < y_length )
					position++;
				else if ( position >= y_length )
				{
					pos[1]++;
					for(int i=0; i<=position; i++)
					{
						grid[i][pos[1]] = year_dc_array[i].getObject(1);
					}
					// Rows start again just below the last column header row.
					pos[0] = year_dc_array.length-1;
					add(cubeCursor,week_dc_array,md,grid,pos);
				}
			}
			else
			{
				position--;
				year_dc_array[position+1].toTotal();
				pos[1]++;
				for(int i=0; i<=position; i++)
				{
					grid[i][pos[1]] =year_dc_array[i].getObject(1);
				}
				for(int i=position+1; i<=y_length; i++)
				{
					grid[i][pos[1]] ="Total";
				}
				pos[0] = year_dc_array.length-1;

				add(cubeCursor,week_dc_array,md,grid,pos);

				if (position >= 0)
				{
					// Lower levels restart from their first member under the parent's next member.
					append(year_dc_array,position+1);
				}
				else
				{
					break;
				}
			}
		}

	}
	/**
	 * Help function for fillGrid.
	 *
	 * @param week_dc_array
	 * @param md
	 * @param grid
	 * @param pos
	 * @throws DSException
	 */
	private static void add(CubeCursor cubeCursor,
			DimensionCursor[] week_dc_array,
			DimensionCursor md,
			Object[][] grid,
			int[] pos) throws DSException
	{
		int x_length = week_dc_array.length -1 ;

		int w_position = 0;
		md.first();
		// Row cursors restart for every column, since the previous column left them exhausted.
		append(week_dc_array,0);
		// With no week dimension, the values of each column are collected in the row below the year headers.
		if(week_dc_array.length<1)
		{
			// Row pos[0]+1 is the first row after the column headers.
			grid[pos[0]+1][0]="Total";
			md.beforeFirst();
			while(md.next())
			{
				// cubeCursor gives the value at the current member of every dimension cursor and
				// the measure md points to.
				Object obj = cubeCursor.getObject(1);
				grid[pos[0]+1][pos[1]]=grid[pos[0]+1][pos[1]].toString()+(cubeCursor.wasNull()?"- -":obj.toString())+"<br>";
			}
			md.first();
			return;
		}

		// Same walk as in fillGrid, over the row cursors, moving pos[0] down one row per leaf or
		// "Total" row.
		while(true)
		{
			if ( week_dc_array[w_position].next() )
			{
				if ( w_position < x_length )
					w_position++;
				else if ( w_position >= x_length )
				{
					pos[0]++;
					// Only the first column writes row headers; later columns meet the same
					// members in the same order.
					if(add)
					{

						for(int i=0; i<=w_position; i++)
						{
							grid[pos[0]][i] = week_dc_array[i].getObject(1);
						}
					}

					md.beforeFirst();
					while(md.next())
					{
						Object obj = cubeCursor.getObject(1);
						grid[pos[0]][pos[1]]=grid[pos[0]][pos[1]].toString()+(cubeCursor.wasNull()?"- -":obj.toString())+"<br>";
					}
					// Puts the measure cursor back on its first entry, where fillGrid left it.
					md.first();
				}
			}
			else
			{
				w_position--;
				week_dc_array[w_position+1].toTotal();

				pos[0]++;
				if(add)
				{

					for(int i=0; i<=w_position; i++)
					{
						grid[pos[0]][i] = week_dc_array[i].getObject(1);
					}
					for(int i=w_position+1; i<=x_length; i++)
					{
						grid[pos[0]][i] ="Total";
					}
				}
				md.beforeFirst();
				while(md.next())
				{
					Object obj = cubeCursor.getObject(1);
					grid[pos[0]][pos[1]]=grid[pos[0]][pos[1]].toString()+(cubeCursor.wasNull()?"- -":obj.toString())+"<br>";
				}
				md.first();
				if (w_position >= 0)
				{
					append(week_dc_array,w_position+1);
				}
				else
				{
					// Clearing add after the last row stops later columns from rewriting row
					// headers.
					if(add)
					{
						add =false;
					}

					break;
				}
			}
		}



	}

	/**
	 * Moves each cursor from position to the end of the array before its first member; position 0
	 * resets all of them.
	 */
	static void append(DimensionCursor[] dc_array,int position) throws DSException
	{
		int size = dc_array.length;
		for(int i=position; i<size; i++)
		{
			dc_array[i].beforeFirst();
		}
	}



}
