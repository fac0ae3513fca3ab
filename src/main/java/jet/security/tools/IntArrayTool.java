/*
 * Static helpers that combine int arrays sorted in ascending order into one ascending array,
 * writing a value once when it is matched at the heads of several inputs in the same step. merge
 * joins two arrays, mergeFromVector folds merge over a Vector of int[], and mergeAll and mergeAll2
 * each walk all arrays at once, emitting the smallest head per round and advancing every array
 * that holds it.
 */
package jet.security.tools;

import java.util.Vector;

import jet.util.IntVector;

public class IntArrayTool
{
    /**
     * Returns null for an empty vector and, for a single entry, that same array object rather than
     * a copy; otherwise each further array is merged into the running result from left to right.
     */
    public static int[] mergeFromVector(Vector vec){
        int len = 0;
        int[] iret=null;
        Vector vec2=null;
        len = vec.size();
        if (0==len)
            return null;
        
        iret = (int[])vec.get(0);
        vec2 = null;
        for (int i=1;i<len;i++){
            iret = merge(iret,(int[])vec.get(i));
        }
        return iret;
    }
	
	/**
	 * Both inputs must be ascending for the result to be ordered. Example: {1, 3, 5} with {3, 4}
	 * writes 1, then a single 3 as both indices advance, then 4, and the loop ends with array2
	 * used up; 5 is copied over, giving {1, 3, 4, 5}.
	 */
	public static int[] merge(int[] array1, int[] array2) {
		int[] target,target2;
		int index1 = 0;
		int index2 = 0;
		int index3 = 0;
		
		// Sized for the case with no matches; target2 below trims it to the written length.
		target = new int[array1.length + array2.length];

		while(index1 < array1.length && index2 < array2.length){
			if( array1[index1] == array2[index2] ){
				target[index3++] = array1[index1];
				index1++;
				index2++;
			} else
				target[index3++] = (array1[index1] < array2[index2]) ? array1[index1++] : array2[index2++];
		}
		
		target2 = null;
		// At most one input still has elements here, and they are copied in order.
		if(index1 < array1.length){
			System.arraycopy(array1, index1, target , index3 , array1.length - index1) ;
			target2 = new int[index3 + array1.length - index1];
		}else{
			System.arraycopy(array2, index2, target , index3 , array2.length - index2) ;
			target2 = new int[index3 + array2.length - index2];
		}			
		
		System.arraycopy(target,0,target2,0,target2.length);
		return target2;
	}
    /**
     * Returns null for an empty vector. eleCount counts the elements consumed, and the loop stops
     * once it equals the total length of all arrays.
     */
    public static int[] mergeAll(Vector arrays) {
        int arrayCount = arrays.size(), eleCount = 0, tmpCount = 0;
        int[] targets = new int[arrayCount];
        int[] indice = new int[arrayCount];
        int[] lens = new int[arrayCount];
        int[] sameValueList = new int[arrayCount];
        int totalInt = 0;
        boolean isBreak = true;
        
        for (int i = 0; i < arrayCount; i++) {
            lens[i] = ((int[]) arrays.get(i)).length;
            totalInt += lens[i];
        }
        
        if (arrayCount == 0) 
            return null;
       
       
        while (isBreak) {
            int jj=0; // represent number of sameValueList
            int tmp = 0; //representativ smallest Value
            boolean getInt = false;
            
            for (int i = 0; i < arrayCount; i++) 
                sameValueList[i] = 0;
            
            for (int i = 0; i < arrayCount; i++) {
                if (indice[i] < lens[i]) {
                    if (!getInt) {
                        tmp = ((int[]) arrays.get(i))[indice[i]];
                        sameValueList[jj++] = i;
                        indice[i]++;
                        eleCount++;
                        getInt = true;
                    } else {
                        // A smaller head undoes the advances made for the arrays already in
                        // sameValueList, since their value is no longer the minimum. Example: {1,
                        // 4} and {1, 2}: round one takes 1 from both; round two takes 4, meets 2,
                        // puts the first array back and takes 2; round three takes 4, giving {1,
                        // 2, 4}.
                        if (((int[]) arrays.get(i))[indice[i]] < tmp) {
                            tmp = ((int[]) arrays.get(i))[indice[i]];
                            
                            for (int t=0; t<jj; t++) {
                                indice[sameValueList[t]]--;
                                eleCount--;
                                sameValueList[t] = 0;
                            }
                            
                            jj = 0;
                            sameValueList[jj++] = i;
                            indice[i]++;
                            eleCount++;
                        } else if (((int[]) arrays.get(i))[indice[i]] == tmp) {
                            sameValueList[jj++] = i;
                            indice[i]++;
                            eleCount++;
                        }
                    }
                }
            }
            
            // Grows by arrayCount slots. The buffer is trimmed to the emitted count before it is
            // returned.
            if (tmpCount >= targets.length) {
                int[] newTargets = new int[targets.length + arrayCount];
                System.arraycopy(targets, 0, newTargets, 0, targets.length);
                targets = newTargets;
            }
            
            targets[tmpCount++] = tmp;
            
            if (eleCount == totalInt) 
                isBreak = false;
        }
        int[] result = new int[tmpCount];
        System.arraycopy(targets, 0, result, 0, tmpCount);
        return result;
    }
    
    /**
     * Reads the first element of the first array, and every head, before checking any length, so
     * it needs at least one array and each array non-empty. exArrayIndex lists the arrays already
     * used up, and the loop runs until every array is in it.
     */
    public static int[] mergeAll2(Vector arrays){
    	int arrayCount = arrays.size(), expendValue = 0;
    	IntVector targets = new IntVector();
    	int[] indice = new int[arrayCount];
    	IntVector sameValueList = new IntVector();
    	int tmp = ((int[])arrays.elementAt(0))[0];
    	IntVector exArrayIndex = new IntVector();
    	boolean firstValue = true;
    	
    	while(exArrayIndex.size()<arrayCount){    	
    		for(int i=0;i<arrayCount;i++){    			    		
    			if(!exArrayIndex.contains(i)){
    				expendValue = ((int[])arrays.elementAt(i))[indice[i]];
		    		if(!firstValue){
		    			tmp = expendValue;
			    		sameValueList.addElement(i);
			    		firstValue = true;	    			
		    		}else if(expendValue<tmp){
		    			tmp = expendValue;
		    			sameValueList.removeAllElements();
		    			sameValueList.addElement(i);
		    		}else if(expendValue==tmp){
		    			sameValueList.addElement(i);
		    		}
    			}
	    	}
    		// tmp for the next round is seeded from the first array in sameValueList that still
    		// has elements; if none has, firstValue stays false and the next scan takes the first
    		// remaining head instead.
    		firstValue = false;
    		targets.addElement(tmp);
    		
    		int sameValueCount = sameValueList.size();
    		for(int j=0;j<sameValueCount;j++){
    			indice[sameValueList.elementAt(j)]++;
    			if(indice[sameValueList.elementAt(j)]==((int[])arrays.elementAt(sameValueList.elementAt(j))).length){
	    			exArrayIndex.addElement(sameValueList.elementAt(j));
	    		}else if(!firstValue){
	    			tmp = ((int[])arrays.elementAt(sameValueList.elementAt(j)))[indice[sameValueList.elementAt(j)]];
	    			firstValue = true;
	    		}	    		
    		}
    		sameValueList.removeAllElements();
    	}
    	
		return targets.toIntArray();
    }
}
