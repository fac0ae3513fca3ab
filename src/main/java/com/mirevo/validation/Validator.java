package com.mirevo.validation;

import java.util.ArrayList;
import java.util.List;

/**
 * A Validator can make decision on whether the action by data broker should
 * continue and how such an action should be handled. A validator belongs to a
 * validation service and it can handle one or several kinds of validation
 * context state.
 * <p/>
 * If a validator is unsuccessful in checking the context state and the caller
 * wants to stop the validation service and allow the action to fail by data
 * broker, it may throw a ValidationException from within the
 * handleValidationError() method. Note that caller's access to the
 * ValidationError instance can be obtained via
 * ValidationException.getValidationError(). In cases where validation is
 * successful or where the caller does not wish to stop validation, the caller
 * can specify handled behavior of the error via the instance of the error. The
 * action may be performed within the handleValidationError() method.
 * <p/>
 * In your own validator, if you have your own Error class, which extends
 * ValidationError you can use it directly in the check() method to provide
 * more information of the error situation so you have more choice to handle
 * the error in the handleValidationError() method.
 * 
 */
public abstract class Validator {

  /**
   * The pre-condition status for <samp>handleValidationError</samp>.
   */
  List preConditions = new ArrayList<ValidatorPreCondition>();

  /**
   * Handles the case that the check() method return an unsafe result.
   * 
   * @param error
   *          Unsafe result.
   */
  protected abstract void handleValidationError(ValidationError error)
      throws ValidationException;

  /**
   * Checks the validation context.
   * 
   * @param context
   *          The validation context to check.
   * 
   * @return the validation error found, or NoError.getInstance() if there is
   *         none
   */
  protected abstract ValidationError check(ValidationContext context);

  /**
   * Adds a pre-condition validator for the validator by specified validator.
   * 
   * @param validator
   *          The pre-condition Validator.
   * @param hadError
   *          Whether the pre-condition validator must have produced an error.
   */
  public final void addPreCondition(Validator validator, boolean hadError) {
    // Pre-conditions are tested in the order they are added, and all must match a record from the
    // current run.
    this.preConditions.add(new ValidatorPreCondition(validator, hadError));
  }

  /**
   * Adds a pre-condition validator for the validator by specified validator.
   * 
   * @param validator
   *          The pre-condition Validator.
   * @param validError
   *          The error class the pre-condition validator must have produced.
   */
  public final void addPreCondition(Validator validator, Class validError) {
    // The error class is compared by identity, so a subclass of validError does not match.
    this.preConditions
        .add(new ValidatorPreCondition(validator, validError));
  }

  /**
   * Adds a pre-condition validator for the validator by specified validator
   * type.
   * 
   * @param validatorType
   *          The pre-condition Validator class.
   * @param hasError
   *          Whether the pre-condition validator must have produced an error.
   */
  public final void addPreCondition(Class validatorType, boolean hasError) {
    // Matches any executed validator whose exact class is validatorType, not a subclass.
    this.preConditions.add(new ValidatorPreCondition(validatorType,
        hasError));
  }

  /**
   * Adds a pre-condition validator for the validator by specified validator
   * type.
   * 
   * @param validatorType
   *          The pre-condition Validator class.
   * @param validError
   *          The error class the pre-condition validator must have produced.
   */
  public final void addPreCondition(Class validatorType, Class validError) {
    // Both classes are compared by identity.
    this.preConditions.add(new ValidatorPreCondition(validatorType,
        validError));
  }

  /**
   * Clears all pre-conditions.
   */
  public final void clearPreConditions() {
    // After clearing, the validator always runs.
    this.preConditions.clear();
  }

  /**
   * The display name of the validator.
   */
  protected String name;

  /**
   * Returns the display name of the validator. If the name is not set, the
   * qualified name of the validator implementation is returned.
   * 
   * @return The name of the validator.
   */
  public String getName() {
    // A null name falls back to the class name; an empty name is returned as it is.
    if (this.name == null) {
      return this.getClass().getName();
    }
    return this.name;
  }
}
