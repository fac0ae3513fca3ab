package jet.dataengine.api.query;

import java.util.Vector;

import jet.dataengine.api.DSException;
import jet.dataengine.listener.JGroupListener;

/**
 * The options of the queries that group records: whether the total record count is wanted and
 * who hears of each group as it is built.
 */
public abstract class AGroupQueryOption extends AQueryOption
{
	protected boolean needCountTotalRecord = false;
	protected Vector groupListeners = new Vector();

	public boolean getNeedCountTotalRecord()
	{
		return needCountTotalRecord;
	}

	public void setNeedCountTotalRecord(boolean need) throws DSException
	{
		checkCanBeChange();
		needCountTotalRecord = need;
	}

	public void addGroupListener(JGroupListener listener) throws DSException
	{
		checkCanBeChange();
		groupListeners.addElement(listener);
	}

	/**
	 * The listeners, or null when there are none.
	 */
	public JGroupListener[] getGroupListeners()
	{
		// Returns null rather than an empty array, so callers must check for null. Each call
		// builds a new array.
		if (groupListeners.size() == 0)
			return null;
		JGroupListener[] result = new JGroupListener[groupListeners.size()];
		groupListeners.copyInto(result);
		return result;
	}

	protected void copy(AGroupQueryOption option)
	{
		super.copy(option);
		option.needCountTotalRecord = needCountTotalRecord;
		// The copy gets its own vector, so later adds to either option do not reach the other. The
		// listeners themselves are shared.
		option.groupListeners = (Vector) groupListeners.clone();
	}

	public void dump()
	{
		super.dump();
		log.debug("needCountTotalRecord: " + needCountTotalRecord);
		log.debug("group listeners: " + groupListeners.size());
	}
}
