package com.mirevo.validation;

/**
 * Provides data for <code>ValidateEventHandlable</code>.
 */
public final class ValidationEventArgs {

  /**
   * The context where error happens.
   */
  public final ValidationContext context;

  /**
   * The validator that checks the error.
   */
  public final Validator validator;

  /**
   * The validation error.
   */
  public final ValidationError error;

  /**
   * The exception object.
   */
  public final ValidationException exception;

  /**
   * Creates the instance of <samp>ValidationEventArgs</samp>.
   * 
   * @param context
   *          Context of validation.
   * @param validator
   *          The validator which checks the error.
   * @param error
   *          Validation error.
   * @param exception
   *          Exception.
   */
  public ValidationEventArgs(ValidationContext context,
      Validator validator, ValidationError error, ValidationException exception) {
    // Any of these may be null; begin and end events pass null for all four.
    this.context = context;
    this.validator = validator;
    this.error = error;
    this.exception = exception;
  }
}
