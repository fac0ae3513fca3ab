package com.mirevo.dataservice.api.exceptions;

import java.util.Stack;

/**
 * Raised by local append operations; shares the constructors of its parent.
 */
public class LocalAppendException extends LocalRelationException {
	/**
	 * @param reason String
	 * @param msgId String
	 * @param stack Stack
	 */
	public LocalAppendException(String reason, String msgId, Stack stack) {
		super(reason, msgId, stack);
	}

	/**
	 * @param msgId String
	 * @param stack Stack
	 */
	public LocalAppendException(String msgId, Stack stack) {
		super(null, msgId, stack);
	}

	/**
	 * @param msgId String
	 */
	public LocalAppendException(String msgId) {
		// Chains to the two-argument constructor, leaving both reason and stack null.
		this(msgId, null);
	}
}
