package com.mirevo.security.api.exception;

/**
 * InvalidResource is a Exception raised when the resource is not exist or its name is null.
 */
public class InvalidResource extends Exception {
	/**
	 * Set only by the message-plus-cause constructor; the other constructors leave it null.
	 */
	private Throwable originalThrowable = null;

	public InvalidResource(Throwable throwable) {
		super(throwable);
	}

	public InvalidResource(String message) {
		super(message);
	}

	/**
	 * The cause is kept in originalThrowable instead of being passed to super, so getCause()
	 * returns null here.
	 */
	public InvalidResource(String message, Throwable throwable) {
		super(message);
		this.originalThrowable = throwable;
	}

	public Throwable getOriginalThrowable() {
		return this.originalThrowable;
	}

	public String toString() {
		return super.toString();
	}
}
