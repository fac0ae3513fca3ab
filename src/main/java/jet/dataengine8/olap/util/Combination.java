/*
 * Enumerates k-element combinations of an array in lexicographic index order, either as element
 * arrays through the Iterator methods or as index arrays through nextIndex. current holds the
 * indexes of the combination last handed out, and indexes holds the final one, n-k .. n-1, so
 * hasNext compares the two position by position. The count-based constructor fills the elements
 * with the strings "1" to "n". next and nextIndex advance the same state, so mixing them skips
 * combinations for each caller. The static helpers count combinations with the multiplicative
 * binomial formula.
 */
package jet.dataengine8.olap.util;

import java.util.Iterator;

public class Combination implements Iterator {
    // In this iterator we keep elements's indexes, instead the direct access to elements array, to get an abilty for using it with other lists - not just elements array.
    private int[] indexes;//indexes of the last combination
    /**
     * Seeded as 0, 1, .., k-2, k-2, the first combination with its last index lowered by one, so
     * the first advance raises it to 0..k-1. For example, k = 3 starts as {0, 1, 1}.
     */
    private int[] current;
    private Object[] elements;//elements array
    private int subsetSize;
    /**
     * Used only when k is 0, so that the single empty combination is returned once.
     */
    private boolean exhausted = false;
	/**
	 * Constructs iterator over the elements "1" .. "elementsNum".
	 * 
	 * @param elementsNum elements number.
	 * @param subElemNum Subset Elements number.
	 */
	public Combination(int elementsNum, int subElemNum){
		checkArguments(elementsNum, subElemNum);
        this.subsetSize = subElemNum;
        elements = new String[elementsNum];
        indexes = new int[subElemNum];
        
        current = new int[subsetSize];
        for (int i = 0; i < subsetSize; i++) {
            current[i] = i;
        }
        // The guard avoids indexing an empty array when k is 0.
        if (subElemNum > 0) {
            current[current.length - 1] = current[current.length - 1] - 1;
        }

		for(int i=0;i < elementsNum;i++) elements[i] = String.valueOf(i+1);
        // For example, n = 5 and k = 3 give indexes {2, 3, 4}, the last combination.
        for(int j=0,i= elementsNum - subElemNum;i < elementsNum;i++,j++) indexes[j] = i;
	}

	/**
	 * Constructs iterator.
	 * 
	 * @param elements elements array.
	 * @param subElemNum Subset Elements number.
	 */
	public Combination(Object[] elements, int subElemNum){
		checkSubsetSize(subElemNum);
        this.subsetSize = subElemNum;
        // The array is kept by reference, so later changes to it show up in the combinations
        // returned.
        this.elements = elements;
        indexes = new int[subElemNum];
        
        current = new int[subsetSize];
        for (int i = 0; i < subsetSize; i++) {
            current[i] = i;
        }
        if (subElemNum > 0) {
            current[current.length - 1] = current[current.length - 1] - 1;
        }
        
        for(int j=0,i= elements.length - subElemNum;i < elements.length;i++,j++) indexes[j] = i;
	}
	
    public boolean hasNext() {
        // With fewer elements than k there is no combination at all.
        if (this.elements.length < subsetSize) {
            return false;
        }
        if (subsetSize == 0) {
            return !exhausted;
        }
        // Any position still below its final index means another combination follows. For example,
        // with n = 4 and k = 2, after {2, 3} every position equals indexes and iteration ends.
        for (int i = 0; i < indexes.length; i++) {
            if (current[i] < indexes[i]) {
                return true;
            }
        }
        return false;
    }

    public Object next() {
        Object[] next = new Object[current.length];
        if (subsetSize == 0) {
            if (!exhausted) {
                exhausted = true;
                return next;
            }
            return null;
        }

        if (!hasNext()) {
            return null;
        }

        // Finds the rightmost position that can still grow; the position counter places from the
        // right may go no higher than n-1-counter. For example, with n = 5, k = 3 and current {0,
        // 3, 4}, position 2 holds 4 > 3 and position 1 holds 3 > 2, so shift stops at 0 and the
        // result is {1, 2, 3}.
        int shift = subsetSize - 1;
        int counter = 0;
        while (shift >= 0 && 
               current[shift] > elements.length - 2 - counter) {
            shift--;
            counter++;
        }
        current[shift] = current[shift] + 1;
        // Resets every position to the right of shift to consecutive values, giving the smallest
        // continuation.
        for (int i = shift; i < subsetSize - 1; i++) {
            current[i + 1] = current[i] + 1;
        }

        for (int i = 0; i < next.length; i++) {
        	next[i] = elements[current[i]];
        }
        return next;
    }
    
    /**
     * Advances exactly like next but returns a copy of the indexes, so the same iteration can pick
     * from any list of the same length.
     */
    public int[] nextIndex(){
      int[] next = new int[current.length];
      if (subsetSize == 0) {
          if (!exhausted) {
              exhausted = true;
              return next;
          }
          return null;
      }

      if (!hasNext()) {
          return null;
      }

      int shift = subsetSize - 1;
      int counter = 0;
      while (shift >= 0 && 
             current[shift] > elements.length - 2 - counter) {
          shift--;
          counter++;
      }
      current[shift] = current[shift] + 1;
      for (int i = shift; i < subsetSize - 1; i++) {
          current[i + 1] = current[i] + 1;
      }

      for (int i = 0; i < next.length; i++) {
          next[i] = current[i];
      }
      return next;
    }
    
	public void remove() {
	}

    /**
     * Multiplying before dividing keeps each step whole: after step j the result is C(setLen,
     * j+1). For example, C(5,2) goes 1*5/1 = 5, then 5*4/2 = 10. When setLen < mustLen the result
     * is 0.
     */
    public static int calculateCombNum(int setLen, int mustLen) {
    	checkArguments(setLen, mustLen);
		if(setLen == mustLen) return 1;
		else if(setLen < mustLen) return 0;
		else {
            int result = 1;
            for (int j = 0; j < mustLen; j++) {
                result = (result * (setLen - j)) / (j + 1);
            }
            return result;
		}
    }

    /**
     * Calculates the number of all combinations.
     * 
     * @param elementsNum the elements number.
     * @param subElemNum the maximal subset elements number.
     * @return the total number of all subset elements number combinations.
     */
    public static int calculateAllCombNum(int elementsNum, int subElemNum){
        // Sums C(n, i) for i from 0 to subElemNum. For example, n = 3 with a maximum of 2 gives 1
        // + 3 + 3 = 7.
        int retValue = 0;
        for(int i = 0;i <= subElemNum;i++)
            retValue += calculateCombNum(elementsNum, i);
        return retValue;
    }
    
    /**
     * Counts every combination for the current k, not how many remain.
     */
    public int getCombinationCount(){
    	return calculateCombNum(elements.length, subsetSize);
    }

    private static void checkArguments(int elementsNum, int subElemNum){
    	if(elementsNum < 0 || subElemNum < 0)
    		throw new IllegalArgumentException("(elementsNum < 0) or (subElemNum < 0)");
    }

    /**
     * The array constructor checks only k, because an array's length is never negative.
     */
    private static void checkSubsetSize(int subElemNum){
    	if(subElemNum < 0)
    		throw new IllegalArgumentException("subElemNum < 0");
    }
}
