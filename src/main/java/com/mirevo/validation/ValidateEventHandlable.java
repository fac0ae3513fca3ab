package com.mirevo.validation;

/**
 * Event handler of validation service.
 * 
 */
public interface ValidateEventHandlable {

  /**
   * Occurs when the validation service starts validating.
   * 
   * @param sender
   *          The source of the event.
   * @param e
   *          An object that holds the event arguments.
   */
  void onBeginValidate(ValidationService sender, ValidationEventArgs e);

  /**
   * Occurs whenever the validation service starts a new validation context.
   * 
   * @param sender
   *          The source of the event.
   * @param e
   *          An object that holds the event arguments.
   */
  void onNextValidationContext(ValidationService sender, ValidationEventArgs e);

  /**
   * Occurs whenever the validation service gets the next validator for the
   * context.
   * 
   * @param sender
   *          The source of the event.
   * @param e
   *          An object that holds the event arguments.
   */
  void onNextValidator(ValidationService sender, ValidationEventArgs e);

  /**
   * Occurs whenever a validator returns a validation error.
   * 
   * @param sender
   *          The source of the event.
   * @param e
   *          An object that holds the event arguments.
   */
  void onValidationError(ValidationService sender, ValidationEventArgs e);

  /**
   * Occurs whenever there is an exception thrown while a validator handles a
   * validation error.
   * 
   * @param sender
   *          The source of the event.
   * @param e
   *          An object that holds the event arguments.
   */
  void onValidationException(ValidationService sender, ValidationEventArgs e);

  /**
   * Occurs when the validation service finishes validating.
   * 
   * @param sender
   *          The source of the event.
   * @param e
   *          An object that holds the event arguments.
   */
  void onEndValidate(ValidationService sender, ValidationEventArgs e);
}
