/*
 * Sort key of DbValues, compared column by column, with a flag per column choosing ascending or
 * descending order.
 */
package jet.dataengine.api.group;

import jet.connect.DbValue;

class Key
{
	DbValue[] values;
	
	Key()
	{
		;
	}
	
	Key(DbValue[] o)
	{
		values = o;
	}
	
	/**
	 * The first differing column decides: with 3 against 5 it returns -1 when the flag is true and
	 * 1 when false.
	 */
	int compareValues(Key oth, boolean[] orders)
	{
		int ret = 0;
	
		for(int j = 0; j < values.length; j++)
		{
			ret = values[j].compareTo(oth.values[j]);
			if (ret == -1)
				return orders[j] ? -1 : 1;
			else if (ret == 1)
				return orders[j] ? 1 : -1;
		}

		return 0;
	}
}
