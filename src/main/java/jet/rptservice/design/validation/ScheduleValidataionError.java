/*
 * Validation error that keeps a readable message in the inherited errorMessage field, plus a
 * numeric message key, message parameters and an optional cause.
 * ActionValidator.handleValidationError copies all of these into a ValidationException.
 */
package jet.rptservice.design.validation;

import com.mirevo.validation.ValidationError;

public class ScheduleValidataionError extends ValidationError {

	private int msgKey;
	private Object[] msgParams;
	private Throwable cause;
	
	ScheduleValidataionError(String errorMsg, int msgKey, Object[] msgParams, Throwable cause) {
		super.errorMessage = errorMsg;
		this.msgKey = msgKey;
		this.msgParams = msgParams;
		this.cause = cause;
	}


	public int getMsgKey() {
		return msgKey;
	}


	public Object[] getMsgParams() {
		return msgParams;
	}


	public Throwable getCause() {
		return cause;
	}
}
