package toolkit.db;

/**
 * Decides the order of two items for MiniSort.
 */
public interface SortCompareInterface
{
	/**
	 * @return whether obj1 sorts after obj2, so that the two must change places in an ascending
	 *         sort
	 */
	public boolean isExchangeSortOrder(Object obj1, Object obj2);
}
