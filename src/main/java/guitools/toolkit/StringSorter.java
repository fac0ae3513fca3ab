/*
 * Sorts a String array in place with recursive quicksort, either by plain compareTo or by
 * comparing upper-cased copies. The two short overloads sort the whole array through the ranged
 * method, which partitions around a middle pivot and then recurses on each side.
 */
package guitools.toolkit;

/**
 * Sort array of String
 * The algorithm is used QuickSort
 */
public class StringSorter {


    /**
     * An empty array gives end = -1, so the ranged call returns at once. A null array throws
     * before any sorting.
     */
    public static void sortString( String[] x )
    {
        sortString( x, 0, x.length-1, false );
    }
    
    public static void sortString( String[] x, boolean ignoreCase )
    {
        sortString( x, 0, x.length-1, ignoreCase );
    }
    
    /**
     * start and end are inclusive indexes. Example {"b","a","c"}: pivot "a", i stops at 0 and j at
     * 1, and the swap gives {"a","b","c"}. Only the range 1..2 is then sorted again.
     */
    public static void sortString( String[] x, int start, int end, boolean ignoreCase ){
        int i = start, j = end;   
        if(j<=i) return;
        String pivot = x[(i+j)/2];
        // With ignoreCase only the compared copies are upper-cased; the swaps move the original
        // strings, so their case is kept.
        if(ignoreCase) pivot = pivot.toUpperCase();
        while (i <= j){
            String ithString = ignoreCase?x[i].toUpperCase():x[i];
            // The i<end and j>start guards keep the scans inside the range even when no element
            // stops them.
            while(i<end && ithString.compareTo(pivot)<0){
                i++;
                ithString = ignoreCase?x[i].toUpperCase():x[i];
            }
            String jthString = ignoreCase?x[j].toUpperCase():x[j];
            while(j>start && jthString.compareTo(pivot)>0){
                j--;
                jthString = ignoreCase?x[j].toUpperCase():x[j];
            }   
            // Elements equal to the pivot are swapped too, which keeps runs of equal keys from
            // making one side empty.
            if(i<=j){
                swapElements(x, i, j);
                i=i+1;
                j=j-1;
            }
        }
        if (start<j){
            sortString(x, start, j, ignoreCase);
        }
        if (i<end){
            sortString(x, i, end, ignoreCase);
        }
    }
    
    private static void swapElements(String[] x, int i, int j){
        String t = x[i];
        x[i] = x[j];
        x[j] = t;
    }

}
