/*
 * Static array helpers for distinct counts, a ratio, the intersection of int or long arrays, and
 * reversal in place or into a second array. The primitive distinctCount overloads and both
 * intersection overloads sort their arguments in place, so callers who need the original order
 * must pass copies.
 */
package jet.dataengine8.util;

import java.util.Arrays;
import java.util.HashSet;

public class ArraysUtil
{
    /**
     * Counts distinct elements by equals and hashCode through a HashSet; a null element counts as
     * one value.
     */
    public static int distinctCount(Object[] ia)
    {
        HashSet hs = new HashSet();
        for (int i = 0; i < ia.length; i++)
        {
            hs.add(ia[i]);
        }
        return hs.size();
    }
    
    
    /**
     * Sorts the first len entries and counts runs of equal values in that prefix, adding one more
     * when len is shorter than the array. ia[0] is read unconditionally, so an empty array throws.
     * Example: {3,1,3,0,0} with len 3 sorts the prefix to {1,3,3}, counts 2, then adds 1 to give
     * 3.
     */
    public static int distinctCount(short[] ia, int len)
    {
        Arrays.sort(ia, 0, len);
        
        short s = ia[0];
        int count = 1;
        for (int i = 1; i < len; i++)
        {
            if (ia[i] != s)
            {
                count++;
                s = ia[i];
            }
        }
        
        if (len != ia.length)
        {
            count++;
        }
        
        return count;
    }
    
    
    public static int distinctCount(int[] ia, int len)
    {
        Arrays.sort(ia, 0, len);
        
        int s = ia[0];
        int count = 1;
        for (int i = 1; i < len; i++)
        {
            if (ia[i] != s)
            {
                count++;
                s = ia[i];
            }
        }
        
        if (len != ia.length)
        {
            count++;
        }
        
        return count;
    }
    
    
    public static int distinctCount(long[] ia, int len)
    {
        Arrays.sort(ia, 0, len);
        
        long s = ia[0];
        int count = 1;
        for (int i = 1; i < len; i++)
        {
            if (ia[i] != s)
            {
                count++;
                s = ia[i];
            }
        }
        
        if (len != ia.length)
        {
            count++;
        }
        
        return count;
    }
    
    
    /**
     * The != test treats -0.0f and 0.0f as equal, so after sorting places them side by side they
     * count once. Each NaN counts on its own, because NaN never equals itself.
     */
    public static int distinctCount(float[] ia, int len)
    {
        Arrays.sort(ia, 0, len);
        
        float s = ia[0];
        int count = 1;
        for (int i = 1; i < len; i++)
        {
            if (ia[i] != s)
            {
                count++;
                s = ia[i];
            }
        }
        
        if (len != ia.length)
        {
            count++;
        }
        
        return count;
    }
    
    
    public static int distinctCount(double[] ia, int len)
    {
        Arrays.sort(ia, 0, len);
        
        double s = ia[0];
        int count = 1;
        for (int i = 1; i < len; i++)
        {
            if (ia[i] != s)
            {
                count++;
                s = ia[i];
            }
        }
        
        if (len != ia.length)
        {
            count++;
        }
        
        return count;
    }
    
    
    /**
     * Returns the plain quotient, not scaled by 100: (1, 4) gives 0.25, and a zero count2 gives
     * infinity or NaN.
     */
    public static double percentage(double count1, double count2)
    {
        double dt = count1 / count2;
        
        return dt;
        
    }
    
    
    /**
     * Sorts both arrays, then merges them with two cursors, advancing the smaller side and
     * emitting a value on equality. Duplicates pair off: {1,1,2} and {3,1,1} give {1,1}. The
     * buffer is sized to the shorter input, the most matches possible, and is then trimmed to
     * count.
     */
    public static int[] intersection(int[] ia1, int[] ia2)
    {
        Arrays.sort(ia1);
        Arrays.sort(ia2);
        int m = 0;
        int n = 0;
        int count = 0;
        
        int[] ia = new int[Math.min(ia1.length, ia2.length)];
        
        while (m < ia1.length && n < ia2.length)
        {
            if (ia1[m] < ia2[n])
            {
                m++;
            }
            else if (ia1[m] > ia2[n])
            {
                n++;
            }
            else
            {
                ia[count++] = ia1[m];
                m++;
                n++;
            }
        }
        
        int[] iaResult = new int[count];
        System.arraycopy(ia, 0, iaResult, 0, count);
        
        return iaResult;
    }
    
    
    public static long[] intersection(long[] ia1, long[] ia2)
    {
        Arrays.sort(ia1);
        Arrays.sort(ia2);
        int m = 0;
        int n = 0;
        int count = 0;
        
        long[] ia = new long[Math.min(ia1.length, ia2.length)];
        
        while (m < ia1.length && n < ia2.length)
        {
            if (ia1[m] < ia2[n])
            {
                m++;
            }
            else if (ia1[m] > ia2[n])
            {
                n++;
            }
            else
            {
                ia[count++] = ia1[m];
                m++;
                n++;
            }
        }
        
        long[] iaResult = new long[count];
        System.arraycopy(ia, 0, iaResult, 0, count);
        
        return iaResult;
    }
    
    
    /**
     * Swaps mirrored pairs up to half the length, so the middle element of an odd-length array
     * stays put: {1,2,3} becomes {3,2,1}.
     */
    public static void reverse(int[] ia)
    {
        int i = 0;
        for (int mid = ia.length >> 1, j = ia.length - 1; i < mid; i++, j--)
        {
            int tmp = ia[i];
            ia[i] = ia[j];
            ia[j] = tmp;
        }
    }
    
    
    /**
     * Writes saIn back to front into indices 0 to saIn.length-1 of saOut; saOut needs at least
     * that many slots, and any slots beyond are left untouched.
     */
    public static void reverse(int[] saIn, int[] saOut)
    {
        int i = 0;
        int n = saIn.length;
        for (int j = saIn.length - 1; i < n; j--)
        {
            saOut[j] = saIn[i];
            i++;
        }
    }
}
