package jet.datasource.hds;

import java.util.Hashtable;

/**
 * The state of the parse that feeds one hierarchical data source, found by the root table of
 * that source. stop() asks the parse to end; the parser checks isStopped() as it reads.
 */
public class DataHandler
{
	/**
	 * Keyed by root with equals and hashCode, so a null root throws NullPointerException. Entries
	 * stay until removeInstanceByroot is called.
	 */
	private static Hashtable instances = new Hashtable();

	/**
	 * volatile, so a stop() from another thread is seen by the parsing thread.
	 */
	private volatile boolean stopped = false;

	/**
	 * The handler of the root, created on first use.
	 */
	public static synchronized DataHandler getInstanceByRoot(Object root)
	{
		DataHandler handler = (DataHandler) instances.get(root);
		if (handler == null)
		{
			handler = new DataHandler();
			instances.put(root, handler);
		}
		return handler;
	}

	public static synchronized void removeInstanceByroot(Object root)
	{
		instances.remove(root);
	}

	public void stop()
	{
		stopped = true;
	}

	public boolean isStopped()
	{
		return stopped;
	}
}
