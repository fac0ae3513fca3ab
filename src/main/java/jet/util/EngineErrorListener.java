package jet.util;

/**
 * This interface is a listener that receive engine error. 
 * 
 * 
 */
public interface EngineErrorListener extends ThreadErrorListener {
	/**
	 * It occurs general error without fatality.
	 */
	public static final int GENERAL_ERROR = 0;
	
	/**
	 * It occurs fatal error.
	 */
	public static final int ULTIMATE_ERROR = 1;
	
	/**
	 * Notify an error
	 * 
	 * @param errorThread the thread that error occurs
	 * @param error the error
	 * @param errorCode the error code defined in this interface
	 * @param userAction the action that user do when occurs the error.
	 */
	public void noteError(Thread errorThread, Throwable error,
	    int errorCode, String userAction);
	
	
	/**
	 * This method is called when a top engine received a receiver that wants 
	 * to notify an error to the top engine.
	 * 
	 * @param receiver the receiver
	 */
	public void notifyReceiver(EngineErrorListener receiver);
}
