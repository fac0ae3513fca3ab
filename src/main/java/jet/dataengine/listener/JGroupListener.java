package jet.dataengine.listener;

/**
 * An interface for notifying query group fetch information.
 */
public interface JGroupListener {
	/**
	 * This method will be called when fetching group records has ended.
	 * 
	 * @param startIndex
	 * @param endIndex
	 */
	public void endFectchingRecords(int startIndex, int endIndex);
}
