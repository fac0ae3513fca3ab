package jet.server.api;

/**
 * A report server could not answer a request.
 */
public class RptServerException extends Exception {

	public RptServerException(String message) {
		super(message);
	}

	/**
	 * The cause keeps the server's own failure in the stack trace.
	 */
	public RptServerException(String message, Throwable cause) {
		super(message, cause);
	}
}
