package com.mirevo.validation;

import jet.JRException;

/**
 * The exception created when failed to pass the validation.
 * 
 */
public class ValidationException extends JRException {

  private static final long serialVersionUID = -3909849103803437400L;

  /**
   * Set by ValidationService when handleValidationError throws, so it stays null otherwise.
   */
  ValidationError validationError;

  /**
   * Creates the instance of ValidationException.
   */
  public ValidationException() {
    super();
  }

  public ValidationException(int errorCode, Object[] params, Throwable cause) {
    super(errorCode, params, cause);
  }

  public ValidationException(int errorCode, Throwable cause) {
    super(errorCode, cause);
  }

  public ValidationException(int errorCode) {
    super(errorCode);
  }

  public ValidationException(Throwable cause) {
    super(cause);
  }

  /**
   * Gets the validation error of the exception. Note that for other exceptions,
   * this property will return null.
   * 
   * @return ValidationError
   */
  public final ValidationError getValidationError() {
    return this.validationError;
  }

}
