package jet.dataengine.api.query;

import java.util.Vector;

import jet.dataengine.api.DSException;
import jet.dataengine.util.DSLog;

/**
 * The options every query has: how it runs (single thread, lazily), how long and how much of its
 * records it may keep in memory pages, whether swapped pages are zipped, and who hears of its
 * errors. A value of -1 means no limit.
 */
public abstract class AQueryOption extends ACanBeChange
{
	protected DSLog log = DSLog.getDSLog(getClass().getName());

	protected boolean isSingleThread = false;
	protected boolean isLazyRun = false;
	/**
	 * For these three values, -1 means no limit.
	 */
	protected long maxDuration = -1;
	protected long maxPageNumber = -1;
	protected long recordsPerPage = -1;
	protected boolean cacheZip = false;
	protected Vector errorlisteners;

	public boolean isSingleThread()
	{
		return isSingleThread;
	}

	public void setSingleThread(boolean singleThread) throws DSException
	{
		checkCanBeChange();
		isSingleThread = singleThread;
	}

	public boolean isLazyRun()
	{
		return isLazyRun;
	}

	public void setLazyRun(boolean lazyRun) throws DSException
	{
		checkCanBeChange();
		isLazyRun = lazyRun;
	}

	/**
	 * The longest time the query may run, in seconds.
	 */
	public long getMaxDuration()
	{
		return maxDuration;
	}

	public void setMaxDuration(long maxDuration) throws DSException
	{
		checkCanBeChange();
		this.maxDuration = maxDuration;
	}

	/**
	 * The number of pages of records kept in memory before pages are swapped to disk.
	 */
	public long getMaxPageNumber()
	{
		return maxPageNumber;
	}

	public void setMaxPageNumber(long maxPageNumber) throws DSException
	{
		checkCanBeChange();
		this.maxPageNumber = maxPageNumber;
	}

	public long getRecordsPerPage()
	{
		return recordsPerPage;
	}

	public void setRecordsPerPage(long recordsPerPage) throws DSException
	{
		checkCanBeChange();
		this.recordsPerPage = recordsPerPage;
	}

	public boolean isCacheZip()
	{
		return cacheZip;
	}

	/**
	 * Set by the query from the engine-wide setting, so it does not check whether the option is
	 * frozen.
	 */
	public void setCacheZip(boolean cacheZip)
	{
		// Works on a frozen option too, defaultOption included.
		this.cacheZip = cacheZip;
	}

	public Vector getErrorlisteners()
	{
		return errorlisteners;
	}

	public void setErrorlisteners(Vector listeners) throws DSException
	{
		checkCanBeChange();
		// Null is accepted; it is also the starting value.
		errorlisteners = listeners;
	}

	/**
	 * Copies the values of this option into another; the other stays changeable.
	 */
	protected void copy(AQueryOption option)
	{
		option.isSingleThread = isSingleThread;
		option.isLazyRun = isLazyRun;
		option.maxDuration = maxDuration;
		option.maxPageNumber = maxPageNumber;
		option.recordsPerPage = recordsPerPage;
		option.cacheZip = cacheZip;
		// The error listener vector is the same one, not a clone, so changes to it show in both
		// options.
		option.errorlisteners = errorlisteners;
	}

	public void dump()
	{
		// The error listeners are not written.
		log.debug("isSingleThread: " + isSingleThread);
		log.debug("isLazyRun: " + isLazyRun);
		log.debug("maxDuration: " + maxDuration);
		log.debug("maxPageNumber: " + maxPageNumber);
		log.debug("recordsPerPage: " + recordsPerPage);
		log.debug("cacheZip: " + cacheZip);
	}
}
