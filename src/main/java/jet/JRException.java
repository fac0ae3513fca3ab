package jet;

/**
 * An engine exception identified by its numeric error code. Its message is the text that the
 * debug resources give for the code and its arguments; where there is none, the code stands in
 * for it.
 */
public class JRException extends JException {
	private int errorKey;

	public JRException() {
		super();
	}

	public JRException(int key, Object[] args, Throwable ex) {
		// The message has to be built before the super call, where no instance method may run, so
		// it comes from a static helper.
		super(message(key, args), ex);
		errorKey = key;
	}

	public JRException(int key, Throwable ex) {
		this(key, null, ex);
	}

	public JRException(int key) {
		this(key, null, null);
	}

	public JRException(Throwable ex) {
		super(ex);
	}

	public JRException(String text, Throwable ex) {
		super(text, ex);
	}

	public JRException(String text) {
		super(text);
	}

	/**
	 * The error code; 0 when the exception was made without one.
	 */
	public int getErrorKey() {
		return errorKey;
	}

	private static String message(int key, Object[] args) {
		// Null arguments pick the lookup without arguments rather than passing null on.
		return args == null ? JResource.getDebug(key) : JResource.getDebug(key, args);
	}
}
