package com.mirevo.validation;

import java.util.ArrayList;
import java.util.List;
import java.util.ListIterator;
import java.util.Vector;

/**
 * Contains the business logic to check one or more kinds of validation context
 * state. After instance created, it own logic rule with set of validators.
 * Databroker can call the validate method by itself or this service can use the
 * default validate implement.
 * 
 */
public abstract class ValidationService {

  /**
   * Cleared at the start of each validate run, so it holds only the latest run's errors.
   */
  private List<ValidationError> validationErrors = new ArrayList<ValidationError>();

  /**
   * Gets all validation errors during the validation process.
   * 
   * @return List<ValidationError>
   */
  public final List getValidtionErrors() {
    return this.validationErrors;
  }

  private Vector<ValidateEventHandlable> eventHandlers = new Vector<ValidateEventHandlable>(
      1);

  /**
   * Gets the validation contexts to be checked.
   * 
   * @return List<ValidationContext>
   */
  protected abstract List getValidationContexts();

  /**
   * Gets the validators for a specific validation context.
   * 
   * @param md
   *          Validation context.
   * @return List<Validator>
   */
  protected abstract List getValidators(ValidationContext md);

  /**
   * DataBroker should call this method to make sure that all the contexts' all
   * the validators does not have exception and the generated validation errors
   * have been handled. When it is finished, Databroker can state itself then
   * call the DataFactory's related method to do the actual method call.
   */
  public final void Validate() throws ValidationException {
    // An error returned for an immediate stop is handed to its validator here.
    ValidationError error = validate();
    if (error != null) {
      error.validator.handleValidationError(error);
    }
  }

  /**
   * A default implementation is provided for those who don't want to override
   * the Validate(). The method runs the validators of every context in turn and
   * lets each validator handle the errors it generates. If an error requires an
   * immediate return, the method stops and returns that error to the caller.
   * If error(s) should not allow to proceed then exception should be thrown.
   * 
   * @return The error that requires an immediate return, or null.
   */
  public final ValidationError validate() throws ValidationException {
    int i, j;
    // The handler count is taken once for the whole validation.
    int handlerCount = eventHandlers.size();
    ValidationContext iCurrentContext;
    Validator iCurrentValidator;
    List validationContexts;
    List validators;
    // Records of validators already run in this call, matched against later validators'
    // pre-conditions through ValidatorPreCondition.equals.
    List preConditions =
        new ArrayList<ValidatorPreCondition>();
    ValidatorPreCondition newPreCondition;
    boolean preConditionPassed;
    // Notifies event handler.
    ValidateEventHandlable eventHandler;
    for (i = 0; i < handlerCount; i++) {
      eventHandler = eventHandlers.get(i);
      eventHandler.onBeginValidate(this, new ValidationEventArgs(null,
          null, null, null));
    }
    validationErrors.clear();
    validationContexts = getValidationContexts();
    ListIterator contextIterator;
    for (contextIterator = validationContexts.listIterator(); contextIterator
        .hasNext(); ) {
      iCurrentContext = (ValidationContext) contextIterator.next();
      // Notifies event handlers.
      for (j = 0; j < handlerCount; j++) {
        eventHandler = eventHandlers.get(j);
        eventHandler.onNextValidationContext(this,
                                             new ValidationEventArgs(iCurrentContext,
                                                                     null, null, null));
      }
      ListIterator validatorIterator;
      validators = getValidators(iCurrentContext);
      for (validatorIterator = validators.listIterator(); validatorIterator
          .hasNext(); ) {
        iCurrentValidator = (Validator) validatorIterator.next();
        // Notifies event handlers.
        for (j = 0; j < handlerCount; j++) {
          eventHandler = eventHandlers.get(j);
          eventHandler.onNextValidator(this, new ValidationEventArgs(
              iCurrentContext, iCurrentValidator, null, null));
        }
        // Make sure this validator's pre-condition is all passed.
        if (iCurrentValidator.preConditions.size() > 0) {
          preConditionPassed = false;
          for (j = 0; j < iCurrentValidator.preConditions.size(); j++) {
            ValidatorPreCondition lastConditon = (ValidatorPreCondition) iCurrentValidator.preConditions
                .get(j);
            // contains calls equals on each record, so a pre-condition matches when some executed
            // record satisfies it.
            if (!preConditions.contains(lastConditon)) {
              preConditionPassed = true;
              break;
            }
          }
          // A validator is skipped if any one pre-condition has no matching record, including
          // pre-conditions on validators that were themselves skipped.
          if (preConditionPassed) {
            // Not all preconditions pass, so just continue to next validator
            continue;
          }
        }
        ValidationError result;
        result = iCurrentValidator.check(iCurrentContext);
        if (result == null) {
          // Null is rejected with an Error, because no-error results must be the NoError
          // singleton, compared by identity below.
          throw new Error("Validator " +
              iCurrentValidator.getClass().getName() +
              "'s check method MUST NOT return null, if no errors found please return " +
              "NoError.getInstance()");
        }
        if (result != NoError.getInstance()) {
          // Notifies event handlers.
          for (j = 0; j < handlerCount; j++) {
            eventHandler = eventHandlers.get(j);
            eventHandler.onValidationError(this, new ValidationEventArgs(
                iCurrentContext, iCurrentValidator, result, null));
          }
          newPreCondition = new ValidatorPreCondition(
              iCurrentValidator, iCurrentValidator.getClass(), result
                  .getClass(), true);
          validationErrors.add(result);
          // Context and validator are attached here, so handlers notified above still see them
          // unset on the error.
          result.context = iCurrentContext;
          result.validator = iCurrentValidator;
          if (result.shouldReturnImmediately()) {
            // This error should return immediately
            return result;
          }
          try {
            // Lets the validator handle the error.
            iCurrentValidator.handleValidationError(result);
          } catch (ValidationException e) {
            // The error is attached before handlers are notified, so they and the caller can read
            // it from the exception.
            e.validationError = result;
            // Notifies event handles.
            for (j = 0; j < handlerCount; j++) {
              eventHandler = eventHandlers.get(j);
              eventHandler.onValidationException(this,
                                                 new ValidationEventArgs(iCurrentContext, iCurrentValidator, result, e));
            }
            throw e;
          }
        } else {
          // No error is generated. Records the validator as executed without
          // error.
          newPreCondition = new ValidatorPreCondition(
              iCurrentValidator, iCurrentValidator.getClass(),
              NoError.class, false);
        }
        // Skipped validators get no record, so they can never satisfy a later pre-condition.
        preConditions.add(newPreCondition);
      }
    }
    // Notifies event handlers.
    for (i = 0; i < handlerCount; i++) {
      eventHandler = eventHandlers.get(i);
      eventHandler.onEndValidate(this, new ValidationEventArgs(null,
          null, null, null));
    }
    // Null means no error asked for an immediate return; collected errors are in
    // getValidtionErrors.
    return null;
  }

  /**
   * Updates the collections of event handlers.
   * 
   * @param eventHandler
   *          Event handlers.
   * @param isAdd
   *          Denotes whether need to add or remove event handler. Value true
   *          means add.
   */
  private synchronized void updateEventHandler(ValidateEventHandlable eventHandler,
      boolean isAdd) {
    // Adding an already registered handler does nothing, so each handler is notified at most once
    // per event.
    if (isAdd) {
      if (!eventHandlers.contains(eventHandler)) {
        eventHandlers.add(eventHandler);
      }
    } else {
      eventHandlers.remove(eventHandler);
    }
  }

  /**
   * Adds a validate event handler.
   * 
   * @param eventHandler
   *          Event handlers.
   */
  public final void addValidateEventHandler(ValidateEventHandlable eventHandler) {
    updateEventHandler(eventHandler, true);
  }

  /**
   * Removes a validate event handler.
   * 
   * @param eventHandler
   *          Event handlers.
   */
  public final void removeValidateEventHandler(ValidateEventHandlable eventHandler) {
    updateEventHandler(eventHandler, false);
  }
}
