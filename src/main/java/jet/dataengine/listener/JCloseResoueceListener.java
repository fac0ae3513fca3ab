package jet.dataengine.listener;

import jet.dataengine.api.DSException;

/**
 * The CloseResouceListener interface will close the query resources.
 * 
 */
public interface JCloseResoueceListener {
	/**
	 * Close query resources.
	 * 
	 * @throws DSException
	 */
	void closeResource() throws DSException;
}
