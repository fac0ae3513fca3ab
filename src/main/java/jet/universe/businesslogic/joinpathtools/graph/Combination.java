package jet.universe.businesslogic.joinpathtools.graph;

import java.lang.reflect.Array;
import java.util.Iterator;

/** 
 * Choose the number of elements from the combination of different collections.
 */
public class Combination implements Iterator{
	private int maxIndexes[];
	private int currentIndexes[];
	private Object elements[];	
	private int subsetSize;
	private boolean exhausted = false;
	/**
	 * Construction to determine the basic function of all of the characteristic to
	 * @param elements Set of elements to be from
	 * @param subElemNum Sub-element number
	 */
	public Combination(Object elements[], int subElemNum){
		// Only the subset size is checked, and a null elements array fails when its length is
		// read.
		checkSubElemNum(subElemNum);
		//初始化
		subsetSize = subElemNum;
		this.elements = elements;
		maxIndexes = new int[subElemNum];
		currentIndexes = new int[subsetSize];		
		for(int i=0; i<subsetSize; i++){
			currentIndexes[i] = i;
		}
		if(subElemNum > 0){
			// The last index starts one below its first value so the first next() yields
			// {0,1,...,k-1}; for k=3 it holds {0,1,1} and becomes {0,1,2}.
			currentIndexes[currentIndexes.length-1] -= 1;
		}
		//最大的数值放于maxIndex 数组
		for(int i=elements.length-subElemNum, j=0; i<elements.length; i++, j++){
			// Holds the last combination, {n-k,...,n-1}; for n=5 and k=3 it is {2,3,4}, and
			// hasNext turns false once every position reaches it.
			maxIndexes[j] = i;
		}
	}
	
	public Combination(int elementsNum, int subElemNum){
		checkArguments(elementsNum, subElemNum);
		//初始化
		subsetSize = subElemNum;
		elements = new String[elementsNum];
		maxIndexes = new int[subElemNum];
		currentIndexes = new int[subsetSize];		
		for(int i=0; i<subsetSize; i++){
			currentIndexes[i] = i;
		}
		if(subElemNum > 0){
			currentIndexes[currentIndexes.length-1] -= 1;
		}
		
		for(int i=0; i<elementsNum; i++){
			elements[i] = String.valueOf(i+1);
		}
		//最大的数值放于maxIndex 数组
		for(int i=elementsNum-subElemNum, j=0; i<elementsNum; i++, j++){
			maxIndexes[j] = i;
		}
	}
	/** 
	 * Returns together with the availability of the next element is true
	 * @return True if the next element is meant
	 * @see #next()
	 */
	public boolean hasNext(){
		// With more picks than elements there is no combination at all.
		if(elements.length < subsetSize)
			return false;
		
		if(subsetSize == 0){
			// With k=0 there is exactly one combination, the empty one.
			return !exhausted;
		}
		
		for(int i=0; i<maxIndexes.length; i++){
			if(currentIndexes[i] < maxIndexes[i]){
				return true;
			}
		}
		return false;
	}
	
	/** 
	 * It returns the next combination of.
	 * @return Return every time a new array, and take its own secondary on the
	 * @see #hasNext()
	 */
	public Object next(){
		// The result has the same component type as the elements array.
		Object[] toReturn = (Object[]) Array.newInstance(elements.getClass().getComponentType(), currentIndexes.length);
		
		//子元素个数为零时只返回一次空数组
		if(subsetSize == 0){
			if(!exhausted){
				exhausted = true;
				return toReturn;
			}
			return null;
		}
		
		if(!hasNext()){
			return null;
		}

		int add=0;
		for(int i=subsetSize-1; i>=0; ){
			// A position is at its limit when its index is at least n-1-add. The loop walks left
			// to the first position that can grow, then refills the positions to its right with
			// consecutive values; for n=5 it turns {0,3,4} into {1,2,3}.
			if(currentIndexes[i] > elements.length-2-add){
				//0前的数字开始左移
				add++;
				i--;
			}else{
				//原始数组的对应数字进行（在0后的数字，即靠左的）
				currentIndexes[i]++;
				for(int j=i; j<subsetSize-1; j++)
					//将最靠左的数字进行右移
					currentIndexes[j+1] = currentIndexes[j]+1;
				break;
			}
		}	
		//还原返回之toReturn数组
		for(int i=0; i<toReturn.length; i++){
			toReturn[i] = elements[currentIndexes[i]];
		}
		
		return toReturn;
	}
	
	/**
	 * Uses the same stepping as next() but returns the positions instead of the elements.
	 */
	public int[] nextIndex(){
		int[] toReturn = new int[currentIndexes.length];
		
		//子元素个数为零时只返回一次空数组
		if(subsetSize == 0){
			if(!exhausted){
				exhausted = true;
				return toReturn;
			}
			return null;
		}
		
		if(!hasNext()){
			return null;
		}

		int add=0;
		for(int i=subsetSize-1; i>=0; ){
			if(currentIndexes[i] > elements.length-2-add){
				//0前的数字开始左移
				add++;
				i--;
			}else{
				//原始数组的对应数字进行（在0后的数字，即靠左的）
				currentIndexes[i]++;
				for(int j=i; j<subsetSize-1; j++)
					//将最靠左的数字进行右移
					currentIndexes[j+1] = currentIndexes[j]+1;
				break;
			}
		}	
		//还原返回之toReturn数组
		for(int i=0; i<toReturn.length; i++){
			toReturn[i] = currentIndexes[i];
		}
		return toReturn;
	}

	/**
	 * Does nothing, so iteration cannot drop elements.
	 */
	public void remove() {
	}

	//////////////////////////Additional///////////////////////
	/** 
	 * Get the sub-element number of combination of C(n, k). If n < 0 or k < 0 will throw
	 * <code>IllegalArgumentException</code> Abnormal.
	 * @param n Element number of elements
	 * @param k The number of elements in the assembly
	 * @return The number of combinations of C (n, k)
	 */
	public static int calculateCombNum(int n, int k){
		checkArguments(n, k);
		
		// C(0,0) and every C(n,n) give 1, and k>n gives 0.
		if(n == k){
			return 1;
		}else if(n < k){
			return 0;
		}else{
			int answer = 1;
			for(int i=0; i<k; i++){
				// Each step still divides exactly, because answer is C(n,i) before the step;
				// C(5,2) goes 1*5/1=5, then 5*4/2=10.
				answer = (answer*(n-i)) / (i+1);
			}
			return answer;
		}		
	}
	
	/** 
	 * Use the construction of the function collections to determine the number of
	 * @return The number of combinations 
	 * @see #calculateCombNum(int, int)
	 */
	public int getCombinationCount(){
		return calculateCombNum(elements.length, subsetSize);
	}
	
	//******************Additional internal*******************
	private static void checkArguments(int elementsNum, int subElemNum){		
		if(elementsNum < 0 || subElemNum < 0){
			throw new IllegalArgumentException("(elementsNum < 0) or (subElemNum < 0)");
		}
	}
	
	private static void checkSubElemNum(int subElemNum){
		if(subElemNum < 0){
			throw new IllegalArgumentException("subElemNum < 0");
		}
	}
}
