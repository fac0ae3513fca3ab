package com.mirevo.jdbc;

import java.sql.SQLException;

/**
 * Signals an operation this driver does not provide, such as getRecord on the metadata result
 * sets.
 */
public class UnsupportedException extends SQLException {

	/**
	 * Has no message or SQL state.
	 */
	public UnsupportedException() {
		super();
	}

	/**
	 * Constructs the exception with a message describing it.
	 * @param reason The exception message
	 */
	public UnsupportedException(String reason) {
		super(reason);
	}
}
