package com.mirevo.dataservice.api.exceptions;

import java.util.Stack;

/**
 * Raised by local join operations; every constructor forwards to its parent.
 */
public class LocalJoinException extends LocalRelationException {
	/**
	 * @param reason String
	 * @param msgId String
	 * @param stack Stack
	 */
	public LocalJoinException(String reason, String msgId, Stack stack) {
		super(reason, msgId, stack);
	}

	/**
	 * @param msgId String
	 * @param stack Stack
	 */
	public LocalJoinException(String msgId, Stack stack) {
		super(null, msgId, stack);
	}

	/**
	 * @param msgId String
	 */
	public LocalJoinException(String msgId) {
		// Reason and stack both stay null when only a message id is given.
		this(msgId, null);
	}
}
