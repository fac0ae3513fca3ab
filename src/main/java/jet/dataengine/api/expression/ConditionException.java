/*
 * Signals a failure in expression or condition handling; it keeps the caller's key and passes key
 * plus 100000 to JRException as the message number, so key 8200 becomes 108200.
 */
package jet.dataengine.api.expression;

import jet.JRException;

public class ConditionException extends JRException {
	protected int key;

	public ConditionException(int key, Object[] args, Throwable cause) {
		super(100000 + key, args, cause);
		this.key = key;
	}

	public ConditionException(int key, Object[] args) {
		this(key, args, null);
	}

	public ConditionException(int key, Throwable cause) {
		this(key, null, cause);
	}

	public ConditionException(int key) {
		this(key, null, null);
	}

	public int getPartMessKey() {
		return this.key;
	}
}
