/*
 * Holds a single used-memory count, set and read through plain accessors.
 */
package jet.dataengine.api;

public class DataCacheInfo
{
	private int usedMemory;

	public int getUsedMemory()
	{
		return usedMemory;
	}

	public void setUsedMemory(int usedMemory)
	{
		this.usedMemory = usedMemory;
	}
}
