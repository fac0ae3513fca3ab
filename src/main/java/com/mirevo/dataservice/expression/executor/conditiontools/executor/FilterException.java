/*
 * A DSException carrying an error code, optional message parameters and an optional cause. The
 * shorter constructors pass null for whichever part they omit.
 */
package com.mirevo.dataservice.expression.executor.conditiontools.executor;

import jet.dataengine.api.DSException;

public class FilterException extends DSException {

	public FilterException(int code, Object[] params, Throwable tx) {
		super(code, params, tx);
	}

	public FilterException(int code, Object[] params) {
		this(code, params, null);
	}

	public FilterException(int code, Throwable tx) {
		this(code, null, tx);
	}

	public FilterException(int code) {
		this(code, null, null);
	}

}
