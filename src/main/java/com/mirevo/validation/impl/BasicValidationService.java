/*
 * Runs validation over a fixed set of contexts and validators held by this service. Each static
 * Validate overload builds an instance from single objects or lists and calls validate() inherited
 * from ValidationService. Single arguments are wrapped in a one-element ArrayList, so both fields
 * are always lists. getValidationContexts and getValidators hand those lists back, and every
 * context receives the same validator list.
 */
package com.mirevo.validation.impl;

import com.mirevo.validation.ValidationContext;
import com.mirevo.validation.ValidationException;
import com.mirevo.validation.ValidationService;
import com.mirevo.validation.Validator;

import java.util.ArrayList;
import java.util.List;

/**
 * This is the most basic {@link com.mirevo.validation.ValidationService} implementation! This implementation
 * validates the specified {@link com.mirevo.validation.ValidationContext}s with the specified
 * {@link com.mirevo.validation.Validator}s.
 */
public final class BasicValidationService extends ValidationService {
  public static void Validate(ValidationContext context, Validator validator) throws ValidationException {
    new BasicValidationService(context, validator).validate();
  }

  public static void Validate(List contexts, Validator validator) throws ValidationException {
    new BasicValidationService(contexts, validator).validate();
  }

  public static void Validate(ValidationContext context, List validators) throws ValidationException {
    new BasicValidationService(context, validators).validate();
  }

  public static void Validate(List contexts, List validators) throws ValidationException {
    new BasicValidationService(contexts, validators).validate();
  }

  /**
   * The caller's lists are stored as given, not copied, so later changes to them are seen by this
   * service.
   */
  public BasicValidationService(List contexts, List validators) {
    validationContexts = contexts;
    this.validators = validators;
  }

  public BasicValidationService(ValidationContext context, Validator validator) {
    validationContexts = new ArrayList(1);
    this.validators = new ArrayList(1);
    validationContexts.add(context);
    this.validators.add(validator);
  }

  public BasicValidationService(List contexts, Validator validator) {
    validationContexts = contexts;
    this.validators = new ArrayList(1);
    this.validators.add(validator);
  }

  public BasicValidationService(ValidationContext context, List validators) {
    validationContexts = new ArrayList(1);
    validationContexts.add(context);
    this.validators = validators;
  }

  /** the validation contexts */
  private List validationContexts;

  /** the validators */
  private List validators;

  /** @return returns the validation contexts */
  protected List getValidationContexts() {
    return validationContexts;
  }

  /** @param context the context to which validator applies */
  protected List getValidators(ValidationContext context) {
    return validators;
  }
}
