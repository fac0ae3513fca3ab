package com.mirevo.validation;

/**
 * Information of validation error.
 * 
 */
public abstract class ValidationError {

  /**
   * Whether the validation error is handled.
   */
  private boolean handled = false;

  /**
   * Error message of the validation error.
   */
  protected String errorMessage = "";

  /**
   * Handling message for this validation error after being handled.
   */
  private String handleMessage = "";

  /**
   * Current validator which generates this validation result.
   */
  Validator validator;

  /**
   * Current validation context.
   */
  ValidationContext context;

  /**
   * Validator which generates this validation result.
   */
  public final Validator getValidator() {
    // Set by ValidationService only after check returns an error, so this is null until then.
    return this.validator;
  }

  /**
   * Current different context to which this validation result is associated.
   * 
   * @return ValidationContext
   */
  public final ValidationContext getContext() {
    return this.context;
  }

  /**
   * handling message for this validationr esult after being handled.
   * 
   * @return String
   */
  public final String getHandleMessage() {
    return this.handleMessage;
  }

  /**
   * error message of this validation error.
   */
  public final String getErrorMessgage() {
    return this.errorMessage;
  }

  /**
   * Sets this error have been handled.
   */
  public final void setHandled() {
    this.handled = true;
  }

  /**
   * Sets this error have been handled and the handling message.
   * 
   * @param handleMessage
   *          Handling message for the error.
   */
  public final void setHandled(String handleMessage) {
    // The message is stored before the flag, so any handled error with a message already has it
    // set.
    this.handleMessage = handleMessage;
    this.handled = true;
  }

  /**
   * Gets the vlue indicating whether this validation error is handled.
   * 
   * @return true is handled
   */
  public final boolean isHandled() {
    return this.handled;
  }

  /**
   * Judge whether this error should return immediately without processing
   * remained validation services validators for this context. The default
   * situation is false.
   * 
   * @return true to stop the validation and return this error
   */
  public boolean shouldReturnImmediately() {
    // Returning true makes the service return this error at once, before handleValidationError is
    // called.
    return false;
  }
}
