package jet.dataengine.groupengine.group;

/**
 *  <p>Title: Key.java </p>
 *
 * <p>Description: <br>
 * 关键字的管理类，此类包含在索引树的索引节点中 </p>
 */
public class Key {

	/**
	 * the value of the key
	 */
	int value;

	Key() {

	}

	/**
	 * @param aValue the value of the key
	 */
	public Key(int aValue) {
		value = aValue;
	}

	/**
	 * 获取Key的值
	 * @return  int
	 */
	public int getValue() {
		return value;
	}

	/**
	 * 获取到索引树的索引节点进行关键字的比较
	 * @param akey the value of the key
	 * @param flags the sort flags (not used)
	 * @return -1, 0 or 1
	 */
	int compare(Key akey, boolean flags[]) {
		// The flags argument is ignored; ordering is plain ascending int value.
		int i = akey.value;

		if (value == i) {
			return 0;
		}

		// Returns 1 when value is greater, -1 when smaller; e.g. 5 against 3 gives 1.
		return value >= i ? 1 : -1;
	}
}
