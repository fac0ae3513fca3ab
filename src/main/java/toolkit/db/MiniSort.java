package toolkit.db;

import java.io.File;
import java.util.Vector;

import jet.dataengine.util.DSLog;

/**
 *  Helper sorting class. Support that items in a vector of File objects, or String objects, or actually
 *		any vector whose items have toString().
 *	For added sort options, you can create a comparator of SortCompareInterface and 
 *	pass that in to overrides the default comparator based upon the toString() method.
 */
public class MiniSort implements SortCompareInterface
{
	private Vector items;
	private SortCompareInterface comparator = null;
	private boolean descending = false;
	private boolean ignoreCase = true;
	
	/**
	 *  constructor of MiniSort.This class takes a vector of items and a comparator interface to sort the input.
	 * If caller doesn't have its own comparator, this utility class uses the toString() based comparer.
	 */
	public MiniSort(final Vector itemsIn, final SortCompareInterface comparator,
		final boolean descending, final boolean ignoreCase)
	{
		this.items = itemsIn;
		this.comparator = comparator;
		this.descending = descending;
		this.ignoreCase = ignoreCase;
		
		if ( this.comparator == null )
		{
			// Without a comparator, the sorter uses its own isExchangeSortOrder with descending
			// and ignoreCase.
			this.comparator = this;
		}
	}

	public MiniSort(final Vector itemsIn, final SortCompareInterface comp, final boolean descending)
	{
		this(itemsIn, comp, descending, true);
	}
	
	public MiniSort(final Vector itemsIn, final SortCompareInterface comp)
	{
		this(itemsIn, comp, false);
	}
	
	/** 
	 * Sort the input vector and return a vector
	 */
	public Vector getResult()
	{
		// nothing to sort without items or a comparator
		if ( items == null || comparator == null )
		{
			return ( items );
		}

		// The vector is sorted in place, and the same instance is returned, also when it is too
		// small to sort.
		int size = items.size();
		if ( size < 2 )
		{
			return ( items );
		}

		// init the gaps as 2^k - 1
		int[] gaps = new int[20];
		int ndx = 0;
		int item = 1;

		// Gaps are 1, 3, 7, 15 and so on, up to the first one not below size. For size 10 they are
		// 1, 3, 7, 15, run as 15, 7, 3, 1, where 15 moves nothing. Twenty slots cover sizes up to
		// 1,048,575.
		do
		{
			item <<= 1;
			gaps[ndx++] = item - 1;
		}
		while( ( item - 1 ) < size );

		// we now have to put the gaps in reverse order in another array
		int[] gapOrder = new int[ndx];
		int z = ndx - 1;

		for( int i = 0; i < ndx; i++, z-- )
		{
			gapOrder[i] = gaps[z];
		}

		// Shell sort vector
		for( int i = 0; i < ndx; i++ )
		{
			int ngap = gapOrder[i];

			// extract first element in first interval
			for( int j = 0; j < ngap; j++ )
			{
				// extract items in nth intervals
				for( int k = j + ngap; k < size; k += ngap )
				{
					Object obj1 = items.elementAt( k );
					int l = k - ngap;

					boolean parse = true;

					// A true result means obj1 belongs before the element at l. Equal items never
					// move past each other within one gap pass.
					while( l >= 0 &&
							  parse &&
							  comparator.isExchangeSortOrder( obj1, items.elementAt( l ) ) )
					{
						items.setElementAt( items.elementAt( l ), l + ngap );
						l = l - ngap;

						if ( l < 0 )
						{
							parse = false;
						}
					}

					items.setElementAt( obj1, l + ngap );
				}
			}
		}

		return ( items );
	}

	/**
	* sort a vector of String items with no SortCompareInterface
	*/
	public static Vector sort(Vector unsortedVector, boolean descending, boolean ignoreCase)
	{
		return sort(unsortedVector, null, descending, ignoreCase);
	}


	/**
	* sort a vector with no SortCompareInterface ascending and ignoring case.
	*/
	public static Vector sort(Vector unsortedVector)
	{
		return sort(unsortedVector, false, true);
	}
	
	/**
	* sort a vector with the given SortCompareInterface, ignoring case
	*/
	public static Vector sort(Vector unsortedVector, SortCompareInterface sci, boolean descending)
	{
		return sort(unsortedVector, sci, descending, true);
	}

	/**
	* sort a vector with the given SortCompareInterface ascending and ignoring case.
	*/
	public static Vector sort(Vector unsortedVector, SortCompareInterface sci)
	{
		return sort(unsortedVector, sci, false);
	}

	/**
	 * sort a vector of File items with item.toString(), ascending or descending
	 * based upon the boolean passed in. true means sort the items descending.
	 * towards the far end of the alphabet
	 * WRT ignoreCase ignoring case is generally what you want 
	 * if (as here) the objects are File objects.
	 * Strings may need to be case sensitive
	 */
	public static Vector sort(Vector unsortedVector, SortCompareInterface sci, boolean descending, boolean ignoreCase)
	{
		//create a mini sort.
		MiniSort sorter = new MiniSort(unsortedVector, sci, descending, ignoreCase);

		// get the sorted vector...
		return ( sorter.getResult() );
	}

	/**
	 * default comparator. Compares the items by name (File objects) or
	 * by their string form, optionally ignoring case.
	 */
	public boolean isExchangeSortOrder(Object obj1, Object obj2)
	{
		try
		{
			// A null on either side never triggers an exchange, so nulls stay where they are.
			if ( obj1 == null || obj2 == null )
			{
				return ( false );
			}

			String str1;
			String str2;
			
			//sometimes obj are already String type
			if(obj1 instanceof String) {
				// If obj1 is a String but obj2 is not, the cast fails, the Throwable is logged and
				// false is returned.
				str1 = (String) obj1;
				str2 = (String) obj2;
			}
			//Sometimes obj are File type, get their name instead of string format
			else if(obj1 instanceof File && obj2 instanceof File) {
				str1 = ((File)obj1).getName();
				str2 = ((File)obj2).getName();
			}
			else {
				str1 = obj1.toString();
				str2 = obj2.toString();
			}
			
			if( ignoreCase )
			{
				// Both sides are upper-cased before compareTo, so ignoreCase compares the
				// upper-case forms.
				str1 = str1.toUpperCase();
				str2 = str2.toUpperCase();
			}

			if ( descending ) 
			{
				if ( str1.compareTo( str2 ) > 0 )              //obj1[i] > obj2[j]
				{
					return ( true );
				}
			}
			else
			{
				if ( str1.compareTo( str2 ) < 0 )              //obj1[i] < obj2[j]
				{
					return ( true );
				}
			}
		} 
		catch( Throwable ex )
		{
		    DSLog.getDSLog(JdbcScalarFunctions.class.getName()).debug(ex.getMessage());
		}

		//all else fails, not your sort order
		return ( false );
	}

	/**
	 * should be unused, since we are using Shell
	 */
	public boolean isLargerOrEqual(Object obj1, Object obj2)
	{
		// getResult never calls these; both always return false.
		return false;
	}

	/**
	 * this one too
	 */
	public boolean isLessOrEqual(Object dummy, Object obj2)
	{
		return false;
	}

}
