package jet.dataengine8.util;

import com.mirevo.dataservice.util.IntList;

import jet.connect.DbValue;

/**
 * Shared empty values, so that code which holds "nothing yet" need not allocate; callers compare
 * against these instances to tell the empty default from a list of their own.
 */
public final class EmptyArrays {
	/**
	 * The same instance as SFT.ZERO_DBVALUE_ARRAY, so an identity check against either one holds.
	 */
	public static final DbValue[] ZERO_DBVALUE_ARRAY = SFT.ZERO_DBVALUE_ARRAY;

	/**
	 * Never add to these lists: every holder of the empty default shares the one instance.
	 */
	public static final IntList ZERO_INT_ARRAY_LIST = new OneDimensionIntArrayList(0);

	public static final LongArrayList ZERO_LONG_ARRAY_LIST = new LongArrayList(0);

	private EmptyArrays() {
	}
}
