package jet.export.excel.v7x;

import com.mirevo.util.JRLog;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Vector;
import jet.datastream.DSField;
import jet.datastream.JRObjectResult;
import jet.export.excel.ExportColumnedTool;
import jet.export.excel.v7x.xlsAffix.MergeFieldInfor;

class ColumnedXls extends ExportToXls1
{
	private int columnCursor;
	private short[] columnWidths;
	                  
	private Object[][] cellTable = null;
	private ExportColumnedTool columnedTool = null;
	private boolean columnedFlag = false;
	private Hashtable lookupTable;
	
	// loads the columned report tool once, on first use
	private void loadColumnedTool( )
	{
		if(toolPending)
		{
			ClassLoad  loader;
			loader = new ClassLoad( );
			columnedTool = (ExportColumnedTool)loader.load( );
			// Cleared even when loading failed, so a null tool is never retried.
			toolPending = false;
		}
	}
	
	class ColExp extends PDI
	{
		int order;
		public ColExp( int position, int length, int order )
		{
			super( position, length );
			this.order = order;
		}
	}

	class CRInfor
	{
		CRInfor( ) { }

		int maxLevel = 0;
		ArrayList topLevelItems;
		Hashtable levelItems = new Hashtable( );
		boolean collecting = false;
		ArrayList currentLevel;
		ArrayList slots = new ArrayList( );
		Hashtable slotIndex;
		
		void addAtLevel( PDI cell, int level )
		{
			// A deeper level restarts topLevelItems with this cell and opens collecting, so later
			// addToOpenLevel calls join it until closeLevel.
			if( level > maxLevel )
			{
				maxLevel = level;
				topLevelItems = new ArrayList( );
				topLevelItems.add( cell );
				collecting = true;
			}
			
			Integer levelObject = new Integer( level );
			currentLevel = (ArrayList)levelItems.get( levelObject );
			
			if( currentLevel == null )
			{
				currentLevel = new ArrayList( 4 );
				levelItems.put( levelObject, currentLevel );
			}
			
			if( !currentLevel.contains( cell ) )
			{
				currentLevel.add( cell );
			}
		}
		
		void addToOpenLevel( PDI cell )
		{
			// Relies on currentLevel set by an earlier addAtLevel, so addAtLevel must come first.
			if( collecting )
			{
				topLevelItems.add( cell );
			}
			
			if( !currentLevel.contains( cell ) )
			{
				currentLevel.add( cell );
			}
		}
		
		void closeLevel( )
		{
			collecting = false;
		}
		
		// maps every cell of every level onto a slot taken from the deepest level
		void assignSlots( )
		{
			// With a single level no slot table is built and slotOf answers 0 for every cell.
			if( maxLevel != 1 )
			{
				for( int i = 0; i < topLevelItems.size( ); i++ )
				{
					PDI cell = (PDI)topLevelItems.get( i );
					int index = 0;
					// Inserts after every slot whose p is not greater, keeping slots sorted by p
					// with equal p in arrival order; slots at p 0 and 100 put a new p 100 at index
					// 2.
					for( int j = 0; j < slots.size( ); j ++ )
					{
						if( ((PDI)slots.get( j ) ).p <= cell.p )
						{
							index ++;
						}
						else
						{
							break;
						}
					}
					
					slots.add( index, cell );
				}
				
				slotIndex = new Hashtable( );
				
				for( int i = 0; i < slots.size( ); i ++ )
				{
					PDI c = (PDI)slots.get( i );
					Integer idx = new Integer( i );
					// Keys are "p*d", so cells with equal position and length share one slot.
					slotIndex.put( new StringBuffer( ).append( c.p ).append( "*" ).append( c.d ).toString( ), idx );
				}
				
				for( int level = 1; level <= maxLevel; level++ )
				{
					Integer lv = new Integer( level );
					ArrayList ar = (ArrayList)levelItems.get( lv );
					if( ar != null )
					{
						for( int i = 0; i < ar.size( ); i++ )
						{
							PDI cell = (PDI)ar.get( i );
							String key = new StringBuffer( ).append( cell.p ).append( "*" ).append( cell.d ).toString( );
							if( !slotIndex.containsKey( key ) )
							{
								int j;
								for( j = 0; j < slots.size( ); j ++ )
								{
									PDI c = (PDI)slots.get( j );
									if( cell.p == c.p )
									{
										Integer idx = new Integer( j );
										slotIndex.put( key, idx );
										break;
									}

									// A cell starting inside the first half of a slot maps to it;
									// for a slot at 100 of length 60, p 120 matches and p 140 does
									// not.
									if( cell.p > c.p 
										&& cell.p < c.p + c.d / 2 )
									{
										Integer idx = new Integer( j );
										slotIndex.put( key, idx );
										break;
									}
								}

								// no direct match: take the slot with the nearest edge
								if( j == slots.size( ) )
								{
									int[] value = new int[ j ];
									for( int k = 0; k < value.length; k++ )
									{
										PDI c = (PDI)slots.get( k );
										value[ k ] = Math.abs( cell.p - c.p );
										int num = Math.abs( cell.p + cell.d - c.p );
										if( value[ k ] > num )
										{
											value[ k ] = num;
										}

										num = Math.abs( cell.p - c.p - c.d );
										if( value[ k ] > num )
										{
											value[ k ] = num;
										}

										num = Math.abs( cell.p + cell.d - c.p - c.d );
										if( value[ k ] > num )
										{
											value[ k ] = num;
										}
									}

									// Strict less-than keeps the lowest index on ties; with no
									// slots the cell gets slot 0.
									int index = 0;
									int min = Integer.MAX_VALUE;
									for( int k = 0; k < value.length; k ++ )
									{
										if( value[ k ] < min )
										{
											min = value[ k ];
											index = k;
										}
									}

									Integer idx = new Integer( index );
									slotIndex.put( key, idx );
								}
							}
						}
					}
				}
			}
			
			// levelItems is dropped, so assignSlots runs once and addAtLevel must not follow it.
			levelItems.clear( );
			levelItems = null;
		}
		
		int slotOf( PDI cell )
		{
			if( maxLevel == 1 )
			{
				return 0;
			}
			else
			{
				// Every PDI hashes alike, so hashed lookups rest entirely on equals, which
				// compares p and d.
				return ((Integer)slotIndex.get( new StringBuffer( ).append( cell.p ).append( "*" ).append( cell.d ).toString( ) )).intValue( );
			}
		}
	}
	
	class IntegerContainer 
	{
		private IntegerContainer( ) { }

		/**
		 * size must be at least 1, since doubling an empty array stays empty.
		 */
		public IntegerContainer( int size )
		{
			this( );
			values = new int[ size ];
			values = fillWithSentinel( values, size );
		}

		public void add( int value )
		{
			// Duplicates are ignored, so values holds distinct numbers.
			if( contains( value ) )
			{
				return;
			}

			if( count < values.length )
			{
				values[ count ] = value;
			}
			else
			{
				int[] num = new int[ values.length * 2 ];
				num = fillWithSentinel( num, num.length );
				System.arraycopy( values, 0, num, 0, count );
				values = num;
				values[ count ] = value;
			}

			count ++;
		}

		public boolean contains( int value )
		{
			for( int i = 0; i < count; i++ )
			{
				if( values[ i ] == value )
				{
					return true;
				}
			}

			return false;
		}

		void clear( )
		{
			// Only the used part is refilled with the -2 sentinel; contains never looks past
			// count.
			values = fillWithSentinel( values, count );
			count = 0;
		}

		private int[ ] fillWithSentinel( int[ ] buff, int stop )
		{
			for( int i = 0; i < stop; i++ )
			{
				buff[ i ] = -2;
			}

			return buff;
		}

		private int[] values;
		private int count = 0;
	}
	
	class PargarphValue
	{
		public PargarphValue( int x, int y, int w, int h, String text, Object tag )
		{
			set( x, y, w, h );
			this.text = new StringBuffer( text );
			this.tag = tag;
		}

		public PargarphValue( int x, int y, int w, int h, Object tag )
		{
			set( x, y, w, h );
			hasNoText = true;
			this.tag = tag;
		}

		private void set( int x, int y, int w, int h )
		{
			this.x = x;
			this.y = y;
			this.w = w;
			this.h = h;
		}

		public void addWidth( int w )
		{
		}
		
		public void addValue( String v )
		{
			text.append( v );
		}
		
		public String getValue( )
		{
			if( text != null )
			{
				return text.toString( );
			}
			return null;
		}
		
		public void add( int w )
		{
			this.w += w;
		}

		int x;
		int y;
		int w;
		int h;
		StringBuffer text;
		boolean hasNoText;
		Object tag;
	}
	
	class PargarphValuePositionOb
	{
		PargarphValuePositionOb( int columnX, int column, int span, int errorCode, Object payload, boolean isPicture )
		{
			this.columnX = columnX;
			this.column = column;
			this.span = span;
			this.errorCode = errorCode;
			this.payload = payload;
			this.isPicture = isPicture;
		}

		int columnX;
		int column;
		int span;
		int errorCode;
		Object payload;
		boolean isPicture;
	}
	
	private boolean toolPending = true;
	
	private class ClassLoad extends ClassLoader
	{
		private ClassLoad( ) { }

		Object load( )
		{
			Object o = null;
			try
			{
				o = loadClass( "jet.export.excel.ColumnedRptTool" ).newInstance( );
			}
			catch( Exception ex )
			{
				if( JRLog.isError( 2 ) )
				{
					JRLog.error( 2, 2402110 );
				}
			}
			
			return o;
		}
	}
	
	class FieldContainer
	{
		public int getWidth( )
		{
			if( needsSort )
			{
				sort( );
			}
			return width;
		}
		
		public void addObject( DSField obj )
		{
			if( fixedContent )
			{
				throw new RuntimeException( "Can not invoke this method if Create this object with Constructor \"FieldContainer( DSField field, String v, int towW )\"" );
			}
			
			fields.add( obj );
		}
		
		public FieldContainer( DSField field, DSField o )
		{
			needsSort = true;
			fixedContent = false;
			fields = new Vector( 2 );
			addObject( field );
			addObject( o );
		}
		
		public FieldContainer( DSField field, String v, int w )
		{
			needsSort = true;
			fixedContent = false;
			text = new StringBuffer( ).append( field.toString( ) ).append( " " ).append( v ).toString( );
			this.firstField = field;
			width = ColumnedXls.this.getIntPropertyByName( field, "Width" ) + w;
			needsSort = false;
			// Built from a fixed text and width, so no fields are ever sorted and addObject throws
			// from here on.
			fixedContent = true;
		}
		
		public void addValue( String v, int w )
		{
			// getString sorts first if needed, so the new value follows the sorted text.
			this.text = new StringBuffer( ).append( getString( ) ).append( " " ).append( v ).toString( );
			width += w;
		}
		
		public MergeFieldInfor getMergeInfor( )
		{
			if( needsSort )
			{
				sort( );
			}
			
			MergeFieldInfor result = new MergeFieldInfor( firstField );
			result.setWidth( width );
			return result;
		}
		
		public String getString( )
		{
			if( needsSort )
			{
				sort( );
			}
			return text;
		}
		
		// groups the fields into rows by vertical overlap, orders each row by x,
		// then builds the joined text and total width
		private void sort( )
		{
			rows = new Vector( );
			Vector obj = new Vector( );
			rows.add( obj );
			for( int i = 0; i < fields.size( ); i++ )
			{
				DSField field = (DSField)fields.get( i );
				int y = field.getY( );
				int y1 = field.getHeight( ) + y;
				
				boolean flag = true;
				for( int j = 0; j < rows.size( ); j++ )
				{
					obj = (Vector)rows.get( j );
					
					if( obj.isEmpty( ) )
					{
						obj.add( field );
						flag = false;
						break;
					}
					else
					{
						DSField f1 = (DSField)obj.get( 0 );
						int fy = f1.getY( );
						int fy1 = f1.getHeight( ) + fy;
						
						// A field joins a row by comparing only with the row's first field.
						if( y == fy )
						{
							obj.add( field );
							flag = false;
							break;
						}
						else if( y < fy && y1 >= fy1 
							|| fy < y && fy1 >= y1 )
						{
							obj.add( field );
							flag = false;
							break;
						}
						else if( fy1 > y && y1 > fy )
						{
							int value = 0;
							int total = 0;
							if( y < fy )
							{
								value = y1 - fy;
								total = fy1 - y;
							}
							else
							{
								value = fy1 - y;
								total = y1 - fy;
							}
							
							// Means the overlap exceeds 70% of the combined span; tops 0 to 10
							// against 1 to 11 give 9 over 11 and join, 0 to 10 against 5 to 15
							// give 5 over 15 and do not.
							if( value > total - value + total * 0.4 )
							{
								obj.add( field );
								flag = false;
								break;
							}
						}
					}
				}
				
				if( flag )
				{
					obj = new Vector( 1 );
					obj.add( field );
					
					int j = 0;
					// New rows stay ordered by the top of their first field.
					for( ; j < rows.size( ); j++ )
					{
						int fy = ( (DSField)((Vector)rows.get( j )).get( 0 ) ).getY( );
						if( y < fy )
						{
							rows.insertElementAt( obj, j );
							break;
						}
					}
					
					if( j == rows.size( ) )
					{
						rows.add( obj );
					}
				}
			}
			
			for( int i = 0; i < rows.size( ); i ++ )
			{
				Vector vector = (Vector)rows.get( i );
				int size = vector.size( );
				obj = new Vector( size );
				
				for( int j = 0; j < size; j++ )
				{
					if( !obj.isEmpty( ) )
					{
						DSField field = (DSField)vector.get( j );
						int k = 0;
						for( int l = obj.size( ); k < l; k++ )
						{
							DSField o1 = (DSField)obj.get( k );
							
							if( field.getX( ) < o1.getX( ) )
							{
								obj.insertElementAt( field, k );
								break;
							}
							else if( field.getX( ) == o1.getX( ) 
								&& field.getWidth( ) < o1.getWidth( ) )
							{
								obj.insertElementAt( field, k );
								break;
							}
						}
						
						if( k == obj.size( ) )
						{
							obj.add( field );
						}
					}
					else
					{
						obj.add( vector.get( j ) );
					}
				}
				
				rows.set( i, obj );
			}
			
			this.firstField = (DSField)((Vector)rows.get( 0 )).get( 0 );
			this.text = "";
			width = 0;
			// Text is every field joined by single spaces, row by row; width is the sum of their
			// Width properties.
			for( int i = 0; i < rows.size( ); i ++ )
			{
				Vector vector = (Vector)rows.get( i );
				for( int j = 0; j < vector.size( ); j++ )
				{
					if( i == 0 && j == 0 )
					{
						this.text = ((DSField)vector.get( j )).toString( );
					}
					else
					{
						this.text = new StringBuffer( ).append( this.text ).append( " " ).append( ((DSField)vector.get( j )).toString( ) ).toString( );
					}
					
					width += ColumnedXls.this.getIntPropertyByName( (JRObjectResult)vector.get( j ), "Width" );
				}
			}
			
			// Fields and rows are emptied once text and width are cached.
			fields.clear( );
			rows.clear( );
			needsSort = false;
		}

		private DSField firstField;
		private int width;
		private Vector fields;
		private boolean needsSort = true;
		private boolean fixedContent = false;
		private String text;
		private Vector rows;
	}

	class PDI
	{
		public PDI( int p, int d )
		{
			this.p = p;
			this.d = d;
		}

		public boolean equals( Object obj )
		{
			if( obj instanceof PDI )
			{
				PDI cell = (PDI)obj;
				if( cell.p == p && cell.d == d )
				{
					return true;
				}
				else
				{
					return false;
				}
			}
			return false;
		}

		public int hashCode( )
		{
			return 0;
		}

		int p;
		int d;
	}
}
