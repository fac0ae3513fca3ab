package jet.dataengine.listener;

/**
 * The listener for query.
 */
public interface JQueryListener {
	/**
	 * The method will be called after the query is completed.
	 */
	void complete( QueryEvent event );
	
	/**
	 * The method will be called when the query has error.
	 */
	void error( QueryEvent event );
	
	/**
	 * The method will be called after the query is canceled.
	 */
	void cancel( QueryEvent event );
}
