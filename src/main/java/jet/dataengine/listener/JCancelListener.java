package jet.dataengine.listener;

import jet.dataengine.api.DSException;

/**
 * The CancelListener interface will cancel the query execution.
 */
public interface JCancelListener extends JEventListener {
	/**
	 * Cancel Listener will stop the execution of a query.
	 * 
	 * @param evt The cancel event.
	 * @throws DSException
	 */
	void cancel(CancelEvent evt) throws DSException;
}
