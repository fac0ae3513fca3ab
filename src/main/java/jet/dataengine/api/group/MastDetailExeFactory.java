package jet.dataengine.api.group;

import jet.dataengine.api.DSException;

/**
 * Builds master/detail executors: in open mode over the live group trees, in close mode over a
 * copy of the records.
 */
public abstract class MastDetailExeFactory
{
	/**
	 * openMode picks which of the two protected builders runs, so the caller gets a new executor
	 * each time.
	 */
	public MastDetailExecutor build(MContextInfo info, boolean openMode) throws DSException
	{
		return openMode ? buildMOpen(info) : buildMClose(info);
	}

	/** An executor in open mode, of the data engine's factory. */
	public static MOpenExecutor createMOpen(MContextInfo info) throws DSException
	{
		// A new concrete factory each call. The cast makes the protected call resolve through this
		// package's declaration, and the override still runs.
		return ((MastDetailExeFactory) new jet.dataengine.groupengine.group.MstDetlExeConcreteFactory()).buildMOpen(info);
	}

	/** An executor in close mode, of the data engine's factory. */
	public static MastDetailExecutor createMClose(MContextInfo info) throws DSException
	{
		return ((MastDetailExeFactory) new jet.dataengine.groupengine.group.MstDetlExeConcreteFactory()).buildMClose(info);
	}

	protected abstract MOpenExecutor buildMOpen(MContextInfo info) throws DSException;

	protected abstract MastDetailExecutor buildMClose(MContextInfo info) throws DSException;
}
