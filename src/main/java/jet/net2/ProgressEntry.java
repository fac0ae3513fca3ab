package jet.net2;

/**
 * The progress of one download: how much is needed and read so far, and what last happened to it
 * (ProgressData.NEW, CONNECTED, UPDATE or DELETE) at its index in ProgressData.
 */
public class ProgressEntry
{
	public String label;
	public int need = 0;
	public int read = 0;
	public int what;
	public int index;
	private boolean connected = false;

	public ProgressEntry(String label)
	{
		this.label = label;
	}

	/**
	 * total becomes read; need is replaced, not added to.
	 */
	public synchronized void update(int total, int need)
	{
		this.read = total;
		this.need = need;
	}

	/**
	 * The first call returns false and marks the entry; every later call returns true.
	 */
	public boolean connected()
	{
		if (!connected)
		{
			connected = true;
			return false;
		}
		return true;
	}
}
