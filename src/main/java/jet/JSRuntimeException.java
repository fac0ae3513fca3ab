package jet;

/**
 * The general runtime exception that is thrown by apps in support of JetReport. 
 */
public class JSRuntimeException extends JRuntimeException {

	/**
	 * The error code sequence number.
	 */
	private int errorKey;

	/**
	 * Creates a JSRuntimeException object.
	 */
	public JSRuntimeException() {
		super();
	}

	/**
	 * Creates a JSRuntimeException object with the specified formatting arguments, nested exception, and error code.
	 * @param key The error code sequence number
	 * @param args The formatting arguments
	 * @param ex The nested exception
	 */
	public JSRuntimeException(int key, Object[] args, Throwable ex) {
		// The message is looked up in the JSError bundle, the same one JSException uses, so both
		// share error codes.
		super(Resource.getError(key, args, "resource/JSError"), ex);
		errorKey = key;
	}

	/**
	 * Creates a JSRuntimeException object with the specified nested exception and error code.
	 * @param key The error code sequence number
	 * @param ex The nested exception
	 */
	public JSRuntimeException(int key, Throwable ex) {
		this(key, null, ex);
		// Already set by the delegated constructor; this repeat has no effect.
		errorKey = key;
	}

	/**
	 * Creates a JSRuntimeException object with the specified error code.
	 * @param key The error code sequence number
	 */
	public JSRuntimeException(int key) {
		super(Resource.getError(key, null, "resource/JSError"));
		errorKey = key;
	}

	/**
	 * Creates a JSRuntimeException object with the specified detail message and nested exception.
	 * @param message The detail message
	 * @param ex The nested exception, null allowed
	 */
	public JSRuntimeException(String message, Throwable ex) {
		// Constructors without a key leave errorKey at 0, so getErrorKey returns 0 for exceptions
		// built from text or a cause alone.
		super(message, ex);
	}

	/**
	 * Creates a JSRuntimeException object with the specified detail message.
	 * @param message The detail message
	 */
	public JSRuntimeException(String message) {
		super(message);
	}

	/**
	 * Creates a JSRuntimeException object with the specified nested exception.
	 * @param ex The nested exception
	 */
	public JSRuntimeException(Throwable ex) {
		super(ex);
	}

	/**
	 * Returns the error code sequence number.
	 * @return The error code sequence number
	 */
	public int getErrorKey() {
		return errorKey;
	}
}
