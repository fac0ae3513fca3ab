package jet.dataengine.listener;

import jet.dataengine.api.DSException;

/**
 * Holds query listeners, which are told of completion, error or cancel.
 */
public interface JListenerContainer
{
	/**
	 * Add the Listener to the listener list.
	 */
	public void addListener(JQueryListener listener) throws DSException;
	/**
	 * Remove the listener from the listener list.
	 */
	public void removeListener(JQueryListener listener) throws DSException;	
}
