package jet;

/**
 * An exception of the client side, identified by its numeric error code; the client error
 * resources give its message, and where there is none, the code stands in for it.
 */
public class JCException extends JException {
	private int errorKey;

	public JCException(int key, Object[] args, Throwable ex) {
		// The key is looked up in the error bundle as its decimal string.
		super(JCliResource.getError(String.valueOf(key), args), ex);
		errorKey = key;
	}

	public JCException(int key, Throwable ex) {
		this(key, null, ex);
	}

	public JCException(int key) {
		this(key, null, null);
	}

	/**
	 * Made from a text, the exception keeps error key 0.
	 */
	public JCException(String text, Throwable ex) {
		super(text, ex);
	}

	public int getErrorKey() {
		return errorKey;
	}
}
