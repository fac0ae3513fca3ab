package jet.bean;

/**
 *
 *  StopExportListener  is used to stop the process of exporting , when some events happen.
 **/
public interface StopExportListener {
	/**
	 * Tell the engine to stop exporting. 
	 */
	public void stop(int page);

}
