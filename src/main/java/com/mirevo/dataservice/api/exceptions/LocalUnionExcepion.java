package com.mirevo.dataservice.api.exceptions;

import java.util.Stack;

/**
 * Raised by local union operations; the class name is spelled as it stands.
 */
public class LocalUnionExcepion extends LocalRelationException {
	/**
	 * @param reason String
	 * @param msgId String
	 * @param stack Stack
	 */
	public LocalUnionExcepion(String reason, String msgId, Stack stack) {
		super(reason, msgId, stack);
	}

	/**
	 * @param msgId String
	 * @param stack Stack
	 */
	public LocalUnionExcepion(String msgId, Stack stack) {
		super(null, msgId, stack);
	}

	/**
	 * @param msgId String
	 */
	public LocalUnionExcepion(String msgId) {
		// Chains to the two-argument constructor with a null stack.
		this(msgId, null);
	}
}
