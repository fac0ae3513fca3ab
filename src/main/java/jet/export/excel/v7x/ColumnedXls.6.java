package jet.export.excel.v7x;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.List;
import java.util.Vector;

import jet.JRStopEngineException;
import jet.datastream.DSBody;
import jet.datastream.DSContainer;
import jet.datastream.DSTableCell;
import jet.datastream.DSTableObject;
import jet.datastream.DSTableRow;
import jet.datastream.DSTabularCell;
import jet.datastream.DSTemplatible;
import jet.datastream.JRObjectResult;
import jet.datastream.JRVisiableResult;
import jet.export.excel.reLayout.ExcelInfo;
import jet.export.excel.reLayout.ExcelTableLayout;

class ColumnedXls extends ExportToXls1{
	private int gridIndex;
	private int addFormula = -1;
	private ExcelTableLayout addObject;
	private Hashtable addWidth;
	private Hashtable adjustString;
	private boolean append = true;

	private void clear( DSBody body ) throws IOException, JRStopEngineException
	{
		Object[][] objects = buildObjectGrid( body );
		elements( objects );
	}
	/**
	 * Returns {grid, sizes}. A single-cell block is written in place and the same grid comes back;
	 * a larger block replaces the cell at (row, column) in a new, grown grid.
	 */
	private Object[] adjustString( Object[][] grid,
			int row,
			int column,
			Object[][] block,
			int rowSpan,
			int usedColumns,
			int columnLimit )
	{
		Object[] result = new Object[2];
		//新增行数, 新增列数, 已用列数, 列数上限
		int[] sizes = { 0, 0, usedColumns, columnLimit };
		result[1] = sizes;
		// With no block the grid is returned unchanged and the added counts stay 0.
		if( block == null )
		{
			result[0] = grid;
			return result;
		}
		if( block.length != 1 || block[0].length != 1 )
		{
			int extraRows = block.length - 1;
			int extraColumns = block[0].length - 1;
			int rowLength = grid.length;
			int colLength = grid[0].length;
			int addRows = 0;
			int addColumns = 0;
			if( rowSpan < extraRows )
			{
				addRows = extraRows - rowSpan;
				sizes[0] = addRows;
			}
			sizes[1] = extraColumns;
			int newColumns = usedColumns + extraColumns;
			if( newColumns > columnLimit )
			{
				addColumns = newColumns - columnLimit;
				int lastColumn = newColumns;
			}
			Object[][] newGrid = new Object[rowLength + addRows][colLength + addColumns];
			for( int r = 0; r < row; r++ )
			{
				System.arraycopy( grid[r], 0, newGrid[r], 0, grid[r].length );
			}
			// Rows below the replaced span move down by addRows so the extra block rows fit above
			// them.
			for( int r = row + rowSpan + 1; r < grid.length; r++ )
			{
				System.arraycopy( grid[r], 0, newGrid[r + addRows], 0, grid[r].length );
			}
			int r;
			for( r = 0; r < block.length; r++ )
			{
				if( r == 0 )
				{
					if( column != 0 )
					{
						System.arraycopy( grid[row], 0, newGrid[row], 0, column );
					}
					int rest = grid[row + r].length - column - 1;
					if( rest > 0 )
					{
						// The rest of the row after the replaced cell moves right by the block
						// width, so the block sits between the two parts.
						System.arraycopy( grid[row],
								column + 1,
								newGrid[row],
								block[0].length + column,
								rest );
					}
				}
				else if( r <= rowSpan )
				{
					if( grid[r + row].length < column + 1 )
					{
						int minLength = column + 1;
					}
					if( column != 0 )
					{
						System.arraycopy( grid[r + row], 0, newGrid[r + row], 0, grid[r + row].length );
					}
				}
				// Block rows overwrite from the target column onward, after the surrounding cells
				// have been copied.
				System.arraycopy( block[r], 0, newGrid[r + row], column, block[r].length );
			}
			for( int k = r + row; k < row + rowSpan + 1; k++ )
			{
				System.arraycopy( grid[k], 0, newGrid[k], 0, grid[k].length );
			}
			grid = newGrid;
			int lastRow = rowSpan + addRows;
		}
		else
		{
			grid[row][column] = block[0][0];
		}
		result[0] = grid;
		return result;
	}
	/**
	 * Groups containers into rows by equal y. Rows are ordered by ascending y; within a row cells
	 * go by ascending x, and at equal x the smaller area comes first. Returns null for a null or
	 * empty list.
	 */
	private Object[][] append( List list ) {
		if( list == null || list.size( ) == 0 )
			return null;
		int size = list.size( );
		Hashtable hs = new Hashtable( 5 );
		Object object = null;
		// Unused slots of nt keep Integer.MAX_VALUE; they stay at the end and mark where the
		// sorted y values stop.
		int topS = Integer.MAX_VALUE;
		int[] nt = new int[size];
		for( int i = 0; i < size; i++ )
		{
			nt[i] = topS;
		}
		int Vlenght = 1;
		for( int i = 0; i < size; i++ )
		{
			DSContainer c = (DSContainer)list.get( i );
			int k = c.getY( );
			String key = k + "";
			if( !hs.containsKey( key ) )
			{
				hs.put( key, c );
				//按y升序插入
				for( int j = 0; j < size; j++ )
				{
					if( k < nt[j] )
					{
						// Shifting right drops the last slot, which is still unused because nt
						// holds at most size distinct y values.
						System.arraycopy( nt, j, nt, j + 1, size - j - 1 );
						nt[j] = k;
						break;
					}
				}
			}
			else
			{
				object = hs.get( key );
				if( object instanceof Vector )
				{
					Vector v = (Vector)object;
					// Vlenght tracks the widest row, so every row of the result has that many
					// columns and shorter rows end in nulls.
					if( Vlenght < v.size( ) + 1 )
					{
						Vlenght = v.size( ) + 1;
					}
					int j = 0;
					for( ; j < v.size( ); j++ )
					{
						DSContainer tcc = (DSContainer)v.get( j );
						if( tcc.getX( ) > c.getX( ) )
						{
							v.add( j, c );
							break;
						}
						else if( tcc.getX( ) == c.getX( ) )
						{
							if( c.getWidth( ) * c.getHeight( ) < tcc.getHeight( ) * tcc.getWidth( ) )
							{
								v.add( j, c );
								break;
							}
						}
					}
					if( j == v.size( ) )
					{
						v.add( c );
					}
					hs.put( key, v );
				}
				else
				{
					DSContainer cc = (DSContainer)object;
					Vector v = new Vector( 2 );
					int x1 = cc.getX( );
					int x2 = c.getX( );
					if( x1 < x2 )
					{
						v.add( cc );
						v.add( c );
					}
					else if( x2 < x1 )
					{
						v.add( c );
						v.add( cc );
					}
					else
					{
						if( c.getWidth( ) * c.getHeight( ) > cc.getHeight( ) * cc.getWidth( ) )
						{
							v.add( cc );
							v.add( c );
						}
						else
						{
							v.add( c );
							v.add( cc );
						}
					}
					if( Vlenght < 2 )
					{
						Vlenght = 2;
					}
					hs.put( key, v );
				}
			}
		}
		Object[][] newobjects = new Object[hs.size( )][Vlenght];
		int p = 0;
		// Stops at the first unused slot, so exactly hs.size() rows are filled.
		main: for( int i = 0; i < nt.length; i++ )
		{
			int localtop = nt[i];
			String key = localtop + "";
			if( hs.containsKey( key ) )
			{
				object = hs.get( key );
				if( object instanceof Vector )
				{
					Vector v = (Vector)object;
					for( int j = 0; j < v.size( ); j++ )
					{
						newobjects[p][j] = v.get( j );
					}
					p++;
				}
				else
				{
					newobjects[p][0] = object;
					p++;
				}
				continue;
			}
			else
			{
				break main;
			}
		}
		return newobjects;
	}
	
	/**
	 * A span given by a start and a length. Equality compares both fields.
	 */
	class CellPosition
	{
		int length;
		int position;

		public CellPosition( int postion, int length )
		{
			this.position = postion;
			this.length = length;
		}

		public boolean equals( Object o )
		{
			if( o instanceof CellPosition )
			{
				CellPosition cp = (CellPosition)o;
				if( cp.position == this.position
						&& cp.length == this.length )
					return true;
				else
					return false;
			}
			else
				return false;
		}

		/**
		 * Every instance hashes alike, so Hashtable lookups fall back to equals on position and
		 * length.
		 */
		public int hashCode( )
		{
			return 0;
		}
	}
	private Object[][] arraycopy( DSTabularCell cell)
			throws JRStopEngineException
	{
		return addFormula(cell, 0, false, false );
	}
	private Object[][] calculateColor(DSTableObject o) 
	{
		try {
			return asNotOneObject(o, 0, 0, 0);
		} catch (JRStopEngineException e) {
			e.printStackTrace();
		}
		// Reached only when asNotOneObject throws; the grid is then laid out from the table's own
		// rows and cells.
		List list = o.getChildren( );
		Object[][] objs = null;
		List cellXList = new ArrayList( );//cell list x
		List cellYList = new ArrayList( );//cell list y
		List cellList = new ArrayList( );//cell list
		Hashtable cellXMap = new Hashtable( );//cell infomap x
		Hashtable cellYMap = new Hashtable( );//cell infomap y
		Boolean tmp =  (Boolean)o.getPropertyByName( "Horizontal" ).getObject( );
		boolean horz =  tmp.booleanValue(); 
		boolean setEnd = excelFormular.hasSubSummary(o) ;
		CRInfor cic = null;
		CRInfor rcic = null;
		JRObjectResult child = null;
		for( int i = 0; i < list.size( ); i++ )
		{
			child = (JRObjectResult)list.get( i );
			if(isGroup( child ))
			{
				if(setEnd) 
				{		
					contains(child );
				}
				continue;
			}
			DSTableRow row = (DSTableRow)list.get( i );
			if( !isExport( row ) )
			{
				continue;
			}
			List children = row.getChildren( );
			for( int j = 0; j < children.size( ); j++ )
			{
				DSTableCell cell = (DSTableCell)children.get( j );
				if( !isExport( cell ) )
				{
					continue;
				}
				int x = 0;
				int y = 0;
				// In a horizontal table the column key comes from the parent row's x and the row
				// key from the cell's y; vertical tables swap the two.
				if( horz )
				{
					x = ( (JRVisiableResult)cell.getParent( ) ).getX();
					y = cell.getY();
				}
				else
				{
					x = cell.getX();
					y = ( (JRVisiableResult)cell.getParent( ) ).getY();
				}
				Integer cellx = new Integer( x );
				Integer celly = new Integer( y );
				cic = (CRInfor)cellXMap.get( cellx );
				rcic = (CRInfor)cellYMap.get( celly );
				if( cic == null )
				{
					cic = new CRInfor();
					cellXMap.put( cellx, cic );
				}
				if( rcic == null )
				{
					rcic = new CRInfor();
					cellYMap.put( celly, rcic );
				}
				if( cell( cell, cic, rcic ) )
				{
					cellList.add( cell );
					if( !cellXList.contains( cellx ) )
					{
						cellXList.add( cellx );
					}
					if( !cellYList.contains( celly ) )
					{
						cellYList.add( celly );
					}
				}
				else
				{
					continue;
				}
			}
		}
		int[] cellXNoRepeatList = new int[cellXList.size( )];
		int[] cellYNoRepeatList = new int[cellYList.size( )];
		int length = 0;
		if( cellXList.size( ) > 0 )
		{
			// Insertion sort into ascending order; cellXList already holds each x only once.
			for( int i = 0; i < cellXList.size( ); i++ )
			{
				int m = ( (Integer)cellXList.get( i ) ).intValue( );
				int p = 0;
				for( ; p < length; p++ )
				{
					if( cellXNoRepeatList[p] == -1 )
					{
						break;
					}
					if( cellXNoRepeatList[p] <= m )
					{
						continue;
					}
					else
					{
						break;
					}
				}
				System.arraycopy( cellXNoRepeatList,
						p,
						cellXNoRepeatList,
						p + 1,
						length - p );
				cellXNoRepeatList[p] = m;
				length++;
			}
		}
		length = 0;
		if( cellYList.size( ) > 0 )
		{
			for( int i = 0; i < cellYList.size( ); i++ )
			{
				int m = ( (Integer)cellYList.get( i ) ).intValue( );
				int p = 0;
				for( ; p < length; p++ )
				{
					if( cellYNoRepeatList[p] == -1 )
					{
						break;
					}
					if( cellYNoRepeatList[p] <= m )
					{
						continue;
					}
					else
					{
						break;
					}
				}
				System.arraycopy( cellYNoRepeatList,
						p,
						cellYNoRepeatList,
						p + 1,
						length - p );
				cellYNoRepeatList[p] = m;
				length++;
			}
		}
		Hashtable cellXPositionMap = new Hashtable( cellXNoRepeatList.length );
		Hashtable cellYPositionMap = new Hashtable( cellYNoRepeatList.length );
		int maxLevel = 0;
		// Each distinct x gets a start column equal to the summed levels of all smaller x.
		// Example: x 0 with 2 levels and x 50 with 1 level start at columns 0 and 2, for 3 columns
		// in total.
		for( int i = 0; i < cellXNoRepeatList.length; i++ )
		{
			Integer cellX = new Integer( cellXNoRepeatList[i] );
			cic = (CRInfor)cellXMap.get( cellX );
			if( cic == null )
			{
				continue;
			}
			cellXPositionMap.put( cellX, new Integer( maxLevel ) );
			cic.assignSlots( );
			maxLevel += cic.maxLevel;
		}
		int rowMaxLevel = 0;
		for( int i = 0; i < cellYNoRepeatList.length; i++ )
		{
			Integer cellY = new Integer( cellYNoRepeatList[i] );
			rcic = (CRInfor)cellYMap.get( cellY );
			if( rcic == null )
			{
				continue;
			}
			cellYPositionMap.put( cellY, new Integer( rowMaxLevel ) );
			rcic.assignSlots( );
			rowMaxLevel += rcic.maxLevel;
		}
		objs = new Object[rowMaxLevel][maxLevel];
		for( int i = 0; i < cellList.size( ); i++ )
		{
			DSTableCell cell = (DSTableCell)cellList.get( i );
			int x = 0;
			int y = 0;
			if( horz )
			{
				x = ( (JRVisiableResult)cell.getParent( ) ).getX();
				y = cell.getY();
			}
			else
			{
				x = cell.getX();
				y = ( (JRVisiableResult)cell.getParent( ) ).getY();
			}
			Integer cellx = new Integer( x );
			Integer celly = new Integer( y );
			cic = (CRInfor)cellXMap.get( cellx );
			rcic = (CRInfor)cellYMap.get( celly );
			int leftx = ( (Integer)cellXPositionMap.get( cellx ) ).intValue( );
			int lefty = ( (Integer)cellYPositionMap.get( celly ) ).intValue( );
			List childList = cell.getChildren( );
			for( int j = 0; j < childList.size( ); j++ )
			{
				JRObjectResult jrobj = (JRObjectResult)childList.get( j );
				if( !isExport( jrobj ) )
				{
					continue;
				}
				int ixy = 0;
				int iwh = 0;
				ixy = ( (JRVisiableResult)jrobj ).getY( );
				iwh = ( (JRVisiableResult)jrobj ).getHeight( );
				// A child's final cell is the start slot of its row and column key plus its slot
				// inside that key.
				int positiony = rcic.slotOf( new CellPosition( ixy, iwh ) );
				ixy = ( (JRVisiableResult)jrobj ).getX( );
				iwh = ( (JRVisiableResult)jrobj ).getWidth( );
				int positionx = cic.slotOf( new CellPosition( ixy, iwh ) );
				objs[lefty + positiony][leftx + positionx] = (JRVisiableResult)jrobj;
			}
		}
		return objs;
	}
	
	/**
	 * Always delegates to the table layout, with the row and column indexes and the sheet number
	 * passed in an ExcelInfo.
	 */
	private Object[][] asNotOneObject(DSTableObject o, int rowIndex, int colIndex, int currentEndColIndex) throws JRStopEngineException{
		boolean newMoudle = true;
		if(newMoudle){
			ExcelInfo info = new ExcelInfo();			
			info.setOjectRowIndex(rowIndex);
			info.setObjectColIndex(colIndex);
			info.setCurrentRow(currentEndColIndex);
			info.setCurSheetNumber(S);
			return addObject.getTableObject(o,info);
		}
		List list = o.getChildren( );
		Object[][] objs = null;
		DSTemplatible dsTemlpate = o.getTemplate( );
		adjustString.clear( );
		Hashtable widthMap = (Hashtable)addWidth.get( dsTemlpate );
		boolean horz =  o.isHorizontal() ;
		int size = list.size( );
		JRObjectResult child = null;
		boolean setEnd = excelFormular.hasSubSummary(o) ;
		int cRow = currentEndColIndex + rowIndex;
		int cellRow = colIndex;
		for( int i = 0; i < size; i++ )
		{
			child = (JRObjectResult)list.get( i );
			if(isGroup( child ))
			{
				if(setEnd) 
				{					
					contains(child);
				}
				continue;
			}
			excelFormular.hasSubSummary(o);
			Object[][] xobjs = black ((DSTableRow)child,
					widthMap);
			if( xobjs != null )
			{
				objs = addObject( cRow,

				cellRow, objs, xobjs, false, setEnd, horz,
				 o );
				cRow += xobjs.length;
			}
		}
		return objs;
	}
	private Object[][] black( DSTableRow r, Hashtable widthMap )
	{
		Object[][] objs = null;
		Object last = null;
		List list = r.getChildren( );
		for( int i = 0; i < list.size( ); i++ )
		{
			DSTableCell tc = (DSTableCell)list.get( i );
			// The cell's column offset is looked up by (x, width); this depends on CellPosition
			// equality.
			Short length = (Short)widthMap.get( new CellPosition( tc.getX( ),
					tc.getWidth( ) ) );
			last = booleanValue( tc );
			objs = bookmarks(objs, (Object[][])last, length
					.shortValue( ));
		}
		return objs;
	}
	/**
	 * Places source to the right of target starting at column tLen. Example: a 2x3 target and a
	 * 3x2 source with tLen 3 give a 3x5 result. A null side returns the other unchanged.
	 */
	private Object[][] bookmarks( Object[][] target, Object[][] source, short tLen )
	{
		if( target == null )
		{
			return source;
		}
		else if( source == null )
		{
			return target;
		}
		int length = 0;
		for( int i = 0; i < source.length; i++ )
		{
			if( source[i].length > length )
			{
				length = source[i].length;
			}
		}
		Object[][] result = new Object[target.length > source.length ? target.length
				: source.length][tLen + length];
		for( int i = 0; i < target.length; i++ )
		{
			for( int j = 0; j < target[i].length; j++ )
			{
				result[i][j] = target[i][j];
			}
		}
		for( int i = 0; i < source.length; i++ )
		{
			for( int j = 0; j < source[i].length; j++ )
			{
				result[i][j + tLen] = source[i][j];
			}
		}
		return result;
	}
	private Object[][] booleanValue( DSTableCell tc )
	{
		List tcList = tc.getChildren( );
		if( tcList.size( ) == 0 )
		{
			return null;
		}
		int hlength = -1;
		int vlength = -1;
		Hashtable map = new Hashtable( );
		for( int i = 0; i < tcList.size( ); i++ )
		{
			JRObjectResult child = (JRObjectResult)tcList.get( i );
			int w, h;
			w = h = 0;
			int child_type = child.getObjectType( );
			if( ( child_type & 0x100 ) == 256 )
			{
				w = getDbValue( child );
				h = getEndLine( child );
				// Here position holds the row index and length the column index, and these give
				// the child's cell in the result.
				map.put( child, new CellPosition( h, w ) );
			}
			else if( ( child_type & 0x80 ) == 128
					|| child_type == 71 )
			{
				w = getDbValue( child );
				h = getEndLine( child );
				map.put( child, new CellPosition( h, w ) );
				// Span extras widen the grid size only, not the child's own cell.
				w = w + error( child );
				h = h + equalsIgnoreCase( child );
			}
			if( w > vlength )
			{
				vlength = w;
			}
			if( h > hlength )
			{
				hlength = h;
			}
		}
		if( hlength == -1 || vlength == -1 )
		{
			return null;
		}
		Object[][] result = new Object[hlength + 1][vlength + 1];
		Enumeration enumeration = map.keys( );
		while( enumeration.hasMoreElements( ) )
		{
			Object key = enumeration.nextElement( );
			CellPosition cp = (CellPosition)map.get( key );
			result[cp.position][cp.length] = key;
		}
		return result;
	}
	/**
	 * Registers the cell's child spans with the column (cic) and row (rcic) trackers. Both levels
	 * are closed first, even when false is returned for a cell with no exportable child.
	 */
	private boolean cell( DSTableCell cell, CRInfor cic, CRInfor rcic )
	{
		List tcl = cell.getChildren( );
		cic.closeLevel( );
		rcic.closeLevel( );
		if( tcl == null )
			return false;
		if( tcl.size( ) == 0 ) 
		{ 
			return false; 
		}
		if( tcl.size( ) == 1) 
		{
			if(isExport( (JRObjectResult)tcl.get( 0 ) ))
			{
			JRVisiableResult tco = (JRVisiableResult)tcl.get( 0 );
			int x = tco.getX( );
			int y = tco.getY( );
			int width = tco.getWidth( );
			int height = tco.getHeight( );
			cic.addAtLevel( new CellPosition( x, width ), 1 ); 
			rcic.addAtLevel( new CellPosition( y, height ), 1 );
			return true;
			}			
			return false;	
		}
		Vector vector = new Vector( tcl.size( ) );
		Hashtable htx = new Hashtable( tcl.size( ) );
		Hashtable hty = new Hashtable( tcl.size( ) );
		for( int i = 0; i < tcl.size( ); i++ )
		{
			if(isExport( (JRObjectResult)tcl.get( i ) ))
			{
			JRVisiableResult tco = (JRVisiableResult)tcl.get( i );
			int x = tco.getX( );
			int y = tco.getY( );
			// object width;
			int width = tco.getWidth( );
			int height = tco.getHeight( );
			// htx collects vertical spans (y, height) and hty horizontal spans (x, width), so ncol
			// counts row levels and xcol column levels.
			String hStack = y + "*" + height;
			String vStack = x + "*" + width;
			vector.add( tco );
			if( htx.get( hStack ) == null )
			{
				htx.put( hStack, new CellPosition( y, height ) );
			}
			if( hty.get( vStack ) == null )
			{
				hty.put( vStack, new CellPosition( x, width ) );
			}
			}
		}
		int ncol = cellcol( htx );
		int xcol = cellcol( hty );
		htx.clear( );
		htx = null;
		hty.clear( );
		hty = null;
		for( int i = 0; i < vector.size( ); i++ )
		{
			JRVisiableResult tco = (JRVisiableResult)vector.get( i );
			int x = tco.getX( );
			int y = tco.getY( );
			int w = tco.getWidth( );
			int h = tco.getHeight( );
			// The first exportable child opens a level sized by the level count; later ones join
			// the open level only when it has more than one level.
			if( i == 0 )
			{
				cic.addAtLevel( new CellPosition( x, w ), xcol );
				rcic.addAtLevel( new CellPosition( y, h ), ncol );
			}
			else
			{
				if( ncol > 1 )
				{
					rcic.addToOpenLevel( new CellPosition( y, h ) );
				}
				if( xcol > 1 )
				{
					cic.addToOpenLevel( new CellPosition( x, w ) );
				}
				continue;
			}
		}
		return true;
	}
	/**
	 * Sorts spans by ascending position, longer first at equal position, then starts a new level
	 * whenever a span begins at or past the midpoint of the span that opened the current level.
	 * Example: (0,10), (3,4), (6,10) make mid 5, then levels 0, 0, 1, and the result is 2. Returns
	 * 0 for an empty table. Afterwards ht maps each "position*length" key to its level.
	 */
	private int cellcol( Hashtable ht )
	{
		if( ht.size( ) == 0 )
			return 0;
		CellPosition[] cps = new CellPosition[ht.size( )];
		int length = 0;
		Enumeration enumtor = ht.elements( );
		int j = 0;
		while( enumtor.hasMoreElements( ) )
		{
			CellPosition cp = (CellPosition)enumtor.nextElement( );
			j = 0;
			for( ; j < length; j++ )
			{
				if( cp.position < cps[j].position )
				{
					break;
				}
				else if( cp.position == cps[j].position )
				{
					if( cp.length <= cps[j].length )
					{
						continue;
					}
					else
					{
						break;
					}
				}
				else
				{
					continue;
				}
			}
			System.arraycopy( cps, j, cps, j + 1, length - j );
			cps[j] = cp;
			length++;
		}
		int mid = cps[0].position + cps[0].length / 2;
		ht.clear( );
		int level = 0;
		ht.put( checkStop( cps[0] ), new Integer( level ) );
		for( int i = 0; i < length; i++ )
		{
			if( cps[i].position < mid )
			{
				ht.put( checkStop( cps[i] ), new Integer( level ) );
			}
			else
			{
				mid = cps[i].position + cps[i].length / 2;
				ht.put( checkStop( cps[i] ), new Integer( ++level ) );
			}
		}
		return level + 1;
	}
	/**
	 * Uses the same "position*length" format as the keys built in cell().
	 */
	private String checkStop( CellPosition cp )
	{
		return cp.position + "*" + cp.length;
	}
}
