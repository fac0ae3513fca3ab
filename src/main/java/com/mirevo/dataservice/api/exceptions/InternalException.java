package com.mirevo.dataservice.api.exceptions;

import java.util.Stack;

/**
 * Base for the exception types raised by local relation operations, so callers can catch them all
 * as one type.
 */
public class InternalException extends LocalRelationException {
	/**
	 * @param reason String
	 * @param msgId String
	 * @param stack Stack
	 */
	public InternalException(String reason, String msgId, Stack stack) {
		super(reason, msgId, stack);
	}

	/**
	 * @param msgId String
	 * @param stack Stack
	 */
	public InternalException(String msgId, Stack stack) {
		super(null, msgId, stack);
	}

	/**
	 * @param msgId String
	 */
	public InternalException(String msgId) {
		// Delegates with a null stack, so no error context is attached.
		this(msgId, null);
	}
}
