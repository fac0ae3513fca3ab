package com.mirevo.dataservice.api.exceptions;

import java.util.Stack;

/**
 * Subtype of LocalRelationException, so handlers for that type also catch this one.
 */
public class RecordNotFoundException extends LocalRelationException {
	/**
	 * @param reason String
	 * @param msgId String
	 * @param stack Stack
	 */
	public RecordNotFoundException(String reason, String msgId, Stack stack) {
		super(reason, msgId, stack);
	}

	/**
	 * @param msgId String
	 * @param stack Stack
	 */
	public RecordNotFoundException(String msgId, Stack stack) {
		super(null, msgId, stack);
	}

	/**
	 * @param msgId String
	 */
	public RecordNotFoundException(String msgId) {
		// A message id alone gives a null reason and no stack context.
		this(msgId, null);
	}
}
