package jet.rptservice.api.exception;

/**
 * Schedule exception for an invalid action; each constructor passes its arguments unchanged to the
 * matching JRScheduleException constructor.
 */
public class JRInvalidActionException extends JRScheduleException {

	/**
	 * Initialize an instance of JRInvalidActionException.
	 */
	public JRInvalidActionException() {
	}

	/**
	 * Initialize an instance of JRInvalidActionException with an exception code
	 *
	 * @param t the original exception.
	 * @param errCode the error code.
	 * @param errArgs the arguments for the error code.
	 */
	public JRInvalidActionException(int errCode, Object[] errArgs,
			java.lang.Throwable t) {
		// Passes the code, its arguments and the cause on unchanged.
		super(errCode, errArgs, t);
	}

	/**
	 * Initialize an instance of JRInvalidActionException with an exception code
	 *
	 * @param t the original exception.
	 * @param errCode the error code.
	 */
	public JRInvalidActionException(int errCode,
			java.lang.Throwable t) {
		super(errCode, t);
	}

	/**
	 * Initialize an instance of JRInvalidActionException with an exception code
	 *
	 * @param errCode the error code.
	 */
	public JRInvalidActionException(int errCode) {
		super(errCode);
	}

	/**
	 * Initialize an instance of JRInvalidActionException with an original exception
	 *
	 * @param t the original exception.
	 */
	public JRInvalidActionException(java.lang.Throwable t) {
		super(t);
	}
}
