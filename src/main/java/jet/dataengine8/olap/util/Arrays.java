/*
 * Provides a binary search that tells whether a sorted long array holds any value within an
 * inclusive range.
 */
package jet.dataengine8.olap.util;

public class Arrays{

	/**
	 * Requires a sorted in ascending order. For example, with a = {10, 11, 22, 75, 99} and range
	 * 20..30, the first probe hits 22, which exceeds 20 and is at most 30, so the result is true.
	 * An empty array returns false.
	 */
	public static boolean binarySearchContainsRange(long[] a, long fromKey, long toKey)
    {
        int mid;
        long value;
        int low = 0;
        int high = a.length - 1;
        while (low <= high)
        {
            mid = (low + high) >> 1;
            value = a[mid];
            if (value < fromKey)
                low = mid + 1;
            else if (value > fromKey)
            {
                if (value <= toKey)
                    return true;
                else
                    high = mid - 1;
            }
            else 
                return true;
        }
        
        return false;
    }
       
    public static void main(String[] ss)
    {
    	long[] ary = {10, 11, 99, 75, 22};
    	java.util.Arrays.sort(ary);
    }
}
