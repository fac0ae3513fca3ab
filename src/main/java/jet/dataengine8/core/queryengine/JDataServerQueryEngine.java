package jet.dataengine8.core.queryengine;

import jet.dataengine.api.DSException;
import jet.dataengine.listener.JCancelListener;
import jet.dataengine.listener.JCloseResoueceListener;
import jet.dataengine.listener.JListenerContainer;
import jet.dataengine8.core.queryengine.atapter.QueryOption;

/**
 * <p>Title: DataServer Query Engine interface</p>
 * <p>Description: The DataServer Query Engine interface to execute query which contains filter and sort information.</p>
 */
public interface JDataServerQueryEngine extends Runnable, JCancelListener,
	JListenerContainer, JCloseResoueceListener {

	/**
	 * Same members as JQueryEngine, plus Runnable and listener container support and fetch timing.
	 */
	public int getQueryEngineID() throws DSException;

	public void close() throws DSException;

	public QueryOption getQueryOption() throws DSException;

	public com.mirevo.dataservice.relational.IRelationData getRelation() throws DSException;

	public boolean isFinished() throws DSException;
	
	/**
	 * Time spent on I/O during the fetch.
	 */
	public long getIoTime() ;
	
	public java.util.Date getFetchTime();
	
	public java.util.Date getFetchDate() ;
}
