/*
 * A DSException subtype carrying an integer code, optional message arguments and an optional
 * cause; each shorter constructor delegates to the three-argument one, passing null for omitted
 * parts.
 */
package com.mirevo.dataservice.expression;

import jet.dataengine.api.DSException;

public class SyntaxError extends DSException {
  public SyntaxError(int code, Object[] messageObj, Throwable cause) {
    super(code, messageObj, cause);
  }

  public SyntaxError(int code, Object[] messageObj) {
    this(code, messageObj, null);
  }

  public SyntaxError(int code, Throwable cause) {
    this(code, null, cause);
  }

  public SyntaxError(int code) {
    this(code, null, null);
  }
}
