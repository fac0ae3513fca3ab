package com.mirevo.dataservice.api.exceptions;

import java.util.Stack;

import jet.dataengine.api.DSException;

/**
 * Extends DSException directly rather than java.lang.Error, so it is a checked exception of the
 * data engine despite its name.
 */
public class SyntaxError extends DSException {
	/**
	 * Constructor of SyntaxError.
	 *
	 */
	public SyntaxError() {
		super();
	}

	/**
	 * Constructor of SyntaxError.
	 *
	 * @param reason String
	 */
	public SyntaxError(String reason) {
		super(reason);
	}

	/**
	 * Constructor of SyntaxError.
	 *
	 * @param reason String
	 * @param message String
	 */
	public SyntaxError(String reason, String message) {
		super(reason, message);
	}

	/**
	 * Constructor of SyntaxError.
	 *
	 * @param reason String
	 * @param message String
	 * @param stack Stack
	 */
	public SyntaxError(String reason, String message, Stack stack) {
		super(reason, message, stack);
	}

	/**
	 * Constructor of SyntaxError.
	 *
	 * @param errorType DSException.ErrorType
	 * @param level DSException.ExceptionLevel
	 * @param reason String
	 * @param message String
	 * @param notAssigned boolean
	 * @param stack Stack
	 */
	public SyntaxError(DSException.ErrorType errorType, DSException.ExceptionLevel level,
	                   String reason, String message, boolean notAssigned, Stack stack) {
		// The full form forwards error type, level and the notAssigned flag unchanged to the
		// parent.
		super(errorType, level, reason, message, notAssigned, stack);
	}
}
