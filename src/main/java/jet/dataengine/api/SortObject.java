/*
 * Holds one row's sort values, per-column direction multipliers and original position; compareTo
 * multiplies each column's comparison by its direction, so -1 reverses it, and the first nonzero
 * result wins.
 */
package jet.dataengine.api;

import jet.connect.DbValue;

class SortObject implements Comparable
{
	DbValue[] values = null;
	private int[] directions = null;
	int position = -1;

	public SortObject(DbValue[] theValues, int[] theDirections, int thePosition)
	{
		values = theValues;
		position = thePosition;
		directions = theDirections;
	}

	public DbValue[] getVal()
	{
		return values;
	}

	public int getPos()
	{
		return position;
	}


	public int compareTo(Object o)
	{
		int result = 0;
		DbValue[] oValues = ((SortObject)o).getVal();
		for(int k = 0; k < values.length; k++)
		{
			result = values[k].compareTo(oValues[k])*directions[k];
			if(result != 0)
			{
				break;
			}
		}
		return result;
	}
}
