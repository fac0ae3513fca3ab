/*
 * Passes the record counts reported at the end of a fetch on to a JCommunicator, under the key
 * given to the constructor.
 */
package jet.rptservice.engine.accessor.group;

import jet.dataengine.listener.JGroupListener;
import jet.rptengine.JCommunicator;

public class JGroupListenerImpl implements JGroupListener {

	/** 需要记录的执行信息存储到storeTotalRecords中 */
	private int storeTotalRecords;
	private	JCommunicator communicator;
	
	/** 构造函数 */
	public JGroupListenerImpl(int storeTotalRecords, JCommunicator communicator) {
		super();
		this.storeTotalRecords = storeTotalRecords;
		this.communicator = communicator;
	}

	/** 获得从数据库获取数据后缓存的Total记录数 */
	public void endFectchingRecords(int cacheRecords, int totalRecords) {
		// The same key is stored twice: with true for the cached count and with false for the
		// total count.
		communicator.storeTotalRecords(storeTotalRecords, true, cacheRecords);
		communicator.storeTotalRecords(storeTotalRecords, false, totalRecords);
	}

}
