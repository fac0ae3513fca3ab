package com.mirevo.dataservice.api.exceptions;

import java.util.Stack;

import jet.dataengine.api.DSException;

/**
 * Common parent of the local append, join, union, record and internal exceptions.
 */
public class LocalRelationException extends DSException {
	/**
	 * Constructor of LocalRelationException.
	 *
	 * @param reason String
	 * @param msgId String
	 * @param stack Stack
	 */
	public LocalRelationException(String reason, String msgId, Stack stack) {
		super(reason, msgId, stack);
	}

	/**
	 * Constructor of LocalRelationException.
	 *
	 * @param msgId String
	 * @param stack Stack
	 */
	public LocalRelationException(String msgId, Stack stack) {
		// A null reason leaves only the message id to describe the failure.
		super(null, msgId, stack);
	}

	/**
	 * Constructor of LocalRelationException.
	 *
	 * @param msgId String
	 */
	public LocalRelationException(String msgId) {
		// Calls the parent directly rather than chaining, with the same null reason and null
		// stack.
		super(null, msgId, null);
	}
}
