/*
 * Static helpers that test two values against an operator given as an int code: 3 equal, 6 greater
 * or equal, 7 greater, 2 less or equal, 1 less, 4 not equal. Any other code throws DSException
 * 11700. Longs compare exactly, doubles within a 4e-16 tolerance, and objects through
 * Comparable.compareTo.
 */
package com.mirevo.dataservice.relational.localrelation.util;

import jet.dataengine.api.DSException;

/**
 * @description 值比较器
 */
public final class Comparator {

	private Comparator() {
	}

    public static boolean compare(long left, int type, long right)
	    throws DSException {
    	switch (type) {
	    	case 3:
	    		return left == right;
	    	case 6:
		 		return left >= right;
		 	case 7:
		 		return left > right;
		 	case 2:
		 		return left <= right;
		 	case 1:
		 		return left < right;
		 	case 4:
		 		return left != right;
		 	default:
		 		throw new DSException(11700,
						new String[]{"not support join type"});
    	}
	}

    public static boolean compare(double left, int type, double right)
	    throws DSException {
    	switch (type) {
	    	case 3:
	    		// With left 1e-16 and right 0 the difference is below 4e-16, so code 3 is true and
	    		// code 4 is false for them.
	    		return Math.abs(left - right) < 4e-16;
	    	case 6:
		 		return left - right > -4e-16;
		 	case 7:
		 		// Greater needs a gap of at least 4e-16, so values counted as equal are never
		 		// greater.
		 		return left - right >= 4e-16;
		 	case 2:
		 		// Holds when left - right is below 4e-16, so values counted as equal also pass.
		 		return left - right <
					4e-16;
		 	case 1:
		 		// 差值不超过负阈值时成立
		 		return left - right <=
					-4e-16;
		 	case 4:
		 		return !(Math.abs(left - right) < 4e-16);
		 	default:
		 		throw new DSException(11700,
						new String[]{"not support join type"});
    	}
	}

	public static boolean compare(Object left, int type, Object right)
		throws DSException {
    	// DSException 11701 is thrown when both values are null or neither is Comparable.
    	if ((left == null) && (right == null)) {
    		throw new DSException(11701,
					new String[]{"null value exception"});
    	} else if (!(left instanceof Comparable) && !(right instanceof Comparable)) {
    		throw new DSException(11701,
					new String[]{"null value exception"});
    	} else {
    		int temp = ((Comparable)left).compareTo((Comparable)right);
    		switch (type) {
		    	case 3:
		    		return temp == 0;
		    	case 6:
			 		return (temp > 0) || (temp == 0);
			 	case 7:
			 		return temp > 0;
			 	case 2:
			 		return (temp < 0) || (temp == 0);
			 	case 1:
			 		return temp < 0;
			 	case 4:
			 		return temp != 0;
			 	default:
			 		throw new DSException(11700,
							new String[]{"not support join type"});
	    	}
    	}
	}

}
