/*
 * An exception type derived from DSException; each of its five constructors passes its arguments
 * unchanged to the DSException constructor with the same parameter list.
 */
package com.mirevo.dataservice.api.exceptions;

import java.util.Stack;

import jet.dataengine.api.DSException;

public class RelationExecuteException extends DSException {
	public RelationExecuteException() {
		super();		
	}

	public RelationExecuteException(String s) {
		super(s);		
	}

	public RelationExecuteException(String reason, String message) {
		super(reason, message);
	}

	public RelationExecuteException(String reason, String message, Stack stack) {
		super(reason, message, stack);
	}

	/**
	 * ErrorType and ExceptionLevel need no import because nested types of DSException are
	 * inherited members here.
	 */
	public RelationExecuteException(ErrorType errorType,
			ExceptionLevel exceptionLevel, String reason, String message,
			boolean notAssigned, Stack errorContext) {
		super(errorType, exceptionLevel, reason, message, notAssigned,
				errorContext);
	}
}
