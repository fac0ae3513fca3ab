package jet.rptservice.api.exception;

import jet.JRException;

/**
 * Each constructor passes its arguments unchanged to the matching JRException constructor, so
 * code, arguments and cause are handled there.
 */
public class JRScheduleException extends JRException {

	/**
	 * Initialize an instance of JRScheduleException.
	 */
	public JRScheduleException() {
	}

	/**
	 * Initialize an instance of JRScheduleException with an exception code
	 *
	 * @param t the original exception.
	 * @param errCode the error code.
	 * @param errArgs the arguments for the error code.
	 */
	public JRScheduleException(int errCode, Object[] errArgs,
			java.lang.Throwable t) {
		// Passes the code, its arguments and the cause on unchanged.
		super(errCode, errArgs, t);
	}

	/**
	 * Initialize an instance of JRScheduleException with an exception code
	 *
	 * @param t the original exception.
	 * @param errCode the error code.
	 */
	public JRScheduleException(int errCode,
			java.lang.Throwable t) {
		super(errCode, t);
	}

	/**
	 * Initialize an instance of JRScheduleException with an exception code
	 *
	 * @param errCode the error code.
	 */
	public JRScheduleException(int errCode) {
		super(errCode);
	}

	/**
	 * Initialize an instance of JRScheduleException with an original exception
	 *
	 * @param t the original exception.
	 */
	public JRScheduleException(java.lang.Throwable t) {
		super(t);
	}
}
