package jet;

/**
 * A general exception that is thrown by apps in support of JetReport.
 */
public class JSException extends JException {

	/**
	 * The error code sequence number.
	 */
	private int errorKey;

	/**
	 * Creates a JSException object.
	 */
	public JSException() {
		super();
	}

	/**
	 * Creates a JSException object with the specified formatting arguments, nested exception, and error code.
	 * @param key The error code sequence number
	 * @param args The formatting arguments
	 * @param ex The nested exception
	 */
	public JSException(int key, Object[] args, Throwable ex) {
		// The message is resolved from the JSError bundle by key, so key and args must match a
		// defined entry.
		super(Resource.getError(key, args, "resource/JSError"), ex);
		errorKey = key;
	}

	/**
	 * Creates a JSException object with the specified nested exception and error code.
	 * @param key The error code sequence number
	 * @param ex The nested exception
	 */
	public JSException(int key, Throwable ex) {
		this(key, null, ex);
		// Already set by the delegated constructor; the repeat has no effect.
		errorKey = key;
	}

	/**
	 * Creates a JSException object with the specified error code.
	 * @param key The error code sequence number
	 */
	public JSException(int key) {
		super(Resource.getError(key, null, "resource/JSError"));
		errorKey = key;
	}

	/**
	 * Creates a JSException object with the specified nested exception.
	 * @param ex The nested exception
	 */
	public JSException(Throwable ex) {
		// Built from a nested exception alone, errorKey stays 0.
		super(ex);
	}

	/**
	 * Returns the error code sequence number. 
	 * @return The error code sequence number
	 */
	public int getErrorKey() {
		return errorKey;
	}

	/**
	 * Creates a {@link JSException} object with the specified error message and nested exception.
	 * @param text The error message
	 * @param args The formatting arguments, not used
	 * @param ex The nested exception
	 */
	public JSException(String text, Object[] args, Throwable ex) {
		// args are ignored here; text is used as the message as given.
		super(text, ex);
	}
	
	/**
	 * Creates a JSException object with the specified nested exception and detail message.
	 * @param text The detail message
	 * @param ex The nested exception
	 */
	public JSException(String text, Throwable ex) {
		// Constructors taking a text leave errorKey at 0, so 0 means no code was given.
		super(text, ex);
	}

	/**
	 * Creates a JSException object with the specified detail message.
	 * @param text The detail message
	 */
	public JSException(String text) {
		super(text);
	}
}
