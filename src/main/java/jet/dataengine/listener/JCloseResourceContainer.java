package jet.dataengine.listener;

import jet.dataengine.api.DSException;

/**
 * The CloseResouceContainer provides add and remove method to add or remove the CloseResoueceListener.
 * 
 */
public interface JCloseResourceContainer {
	/**
	 * Add the Close Resource Listener to the CloseResourceListener list.
	 * 
	 * @param listener The CloseResourceListener.
	 * @throws DSException If something goes wrong.
	 */
	void addCloseResourceListener(JCloseResoueceListener listener) throws DSException;

	/**
	 * Unlike add, removing declares no checked exception.
	 */
	void removeCloseResourceListener(JCloseResoueceListener listener);
}
