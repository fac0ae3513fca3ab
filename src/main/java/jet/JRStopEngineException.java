package jet;

/**
 * The general exception that is thrown by JetReport when the view engine is stopping;
 */
public class JRStopEngineException extends JRException {
	/**
	 * Creates a JRStopEngineException object.
	 */
	public JRStopEngineException() {
	}

	/**
	 * Creates a JRStopEngineException object with the specified formatting arguments, nested exception, and error code.
	 * @param key The error code sequence number
	 * @param args The formatting arguments
	 * @param ex The nested exception
	 */
	public JRStopEngineException(int key, Object[] args, Throwable ex) {
		// The key, arguments and nested exception are passed unchanged to JRException, which
		// resolves the message, so this class adds only its type for callers to catch.
		super(key, args, ex);
	}

	/**
	 * Creates a JRStopEngineException object with the specified nested exception and error code.
	 * @param key The error code sequence number
	 * @param ex The nested exception
	 */
	public JRStopEngineException(int key, Throwable ex) {
		super(key, ex);
	}

	/**
	 * Creates a JRStopEngineException object with the specified error code.
	 * @param key The error code sequence number
	 */
	public JRStopEngineException(int key) {
		super(key);
	}

	/**
	 * Creates a JRStopEngineException object with the specified nested exception.
	 * @param ex The nested exception
	 */
	public JRStopEngineException(Throwable ex) {
		// No error code is given here, so the message comes from the nested exception as
		// JRException builds it.
		super(ex);
	}
}
