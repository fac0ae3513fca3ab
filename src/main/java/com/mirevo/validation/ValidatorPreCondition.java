package com.mirevo.validation;

/**
 * Represents the validator's pre-condition.
 * 
 */
class ValidatorPreCondition {

  /**
   * The pre-condition validator.
   */
  public Validator validator;

  /**
   * Wether to check error for the validator.
   */
  public boolean hasError;

  /**
   * The error class the validator must have produced.
   */
  public Class errorClass;

  /**
   * The class of the pre-condition validator.
   */
  public Class validatorClass;

  /**
   * Indicating a record of a validator that has been executed.
   */
  public static final int FOR_RECORD_EXECUTED = -1;

  /**
   * Indicating requires the same validator instance and the same hasError.
   */
  public static final int INSTANCE_BOOLEAN_CONDITION = 0;

  /**
   * Indicating requires the same validator instance and the same error
   * class. Means that must have specified ValidationError.
   */
  public static final int INSTANCE_TYPE_CONDITION = 1;

  /**
   * Indicating requires the same validator class and the same hasError.
   */
  public static final int TYPE_BOOLEAN_CONDITION = 2;

  /**
   * Indicating requires the same validator class and the same error class.
   */
  public static final int TYPE_TYPE_CONDITION = 3;

  /**
   * Indicating the type of condition.
   */
  public final int conditionType;

  /**
   * Equivelent to <code>public ValidatorPreCondition(Validator validator,
   * boolean hadError)</code>.
   */
  public ValidatorPreCondition(Validator validator, boolean hasError) {
    this.validator = validator;
    this.hasError = hasError;
    // Only validator and hasError are compared for this type.
    this.conditionType = INSTANCE_BOOLEAN_CONDITION;
  }

  /**
   * Equivelent to <code>public ValidatorPreCondition(Validator validator,
   * Class validError)</code>.
   */
  public ValidatorPreCondition(Validator validator, Class validError) {
    this.validator = validator;
    this.errorClass = validError;
    // For this type, hasError keeps its default false and is ignored.
    this.conditionType = INSTANCE_TYPE_CONDITION;
  }

  /**
   * Equivelent to <code>public ValidatorPreCondition(Class validatorType,
   * boolean hasError)</code>.
   */
  public ValidatorPreCondition(Class validatorType, boolean hasError) {
    this.validatorClass = validatorType;
    this.hasError = hasError;
    this.conditionType = TYPE_BOOLEAN_CONDITION;
  }

  /**
   * Equivelent to <code>public ValidatorPreCondition(Class validatorType, Class
   * validError)</code>.
   */
  public ValidatorPreCondition(Class validatorType, Class validError) {
    this.validatorClass = validatorType;
    this.errorClass = validError;
    this.conditionType = TYPE_TYPE_CONDITION;
  }

  /**
   * Creates a record of an executed validator.
   * 
   * @param validator
   *          The executed Validator.
   * @param validatorType
   *          The class of the executed Validator.
   * @param validError
   *          The class of the error the validator produced.
   * @param hasError
   *          Whether the validator produced an error.
   */
  public ValidatorPreCondition(Validator validator, Class validatorType,
      Class validError, boolean hasError) {
    this.validator = validator;
    this.validatorClass = validatorType;
    this.errorClass = validError;
    this.hasError = hasError;
    // The record fills every field, so any condition type can be compared with it.
    this.conditionType = FOR_RECORD_EXECUTED;
  }

  /**
   * Equality holds only between one executed record and one pre-condition, in either order; two
   * pre-conditions or two records fall back to identity.
   */
  public boolean equals(Object obj) {
    if (obj instanceof ValidatorPreCondition) {
      ValidatorPreCondition other = (ValidatorPreCondition) obj;
      // Only a record of an executed validator is matched against a
      // pre-condition; the pre-condition's type decides what is compared.
      if ((this.conditionType == FOR_RECORD_EXECUTED && other.conditionType != FOR_RECORD_EXECUTED) ||
          (this.conditionType != FOR_RECORD_EXECUTED && other.conditionType == FOR_RECORD_EXECUTED)) {
        ValidatorPreCondition myValidatorInfo;
        ValidatorPreCondition otherPreCondition;
        // The pre-condition side decides which fields are compared.
        if (other.conditionType != FOR_RECORD_EXECUTED) {
          myValidatorInfo = other;
          otherPreCondition = this;
        } else {
          myValidatorInfo = this;
          otherPreCondition = other;
        }
        if (myValidatorInfo.conditionType == INSTANCE_BOOLEAN_CONDITION) {
          // For example a pre-condition (v, true) matches the record made after v returned an
          // error.
          return myValidatorInfo.hasError == otherPreCondition.hasError &&
              myValidatorInfo.validator == otherPreCondition.validator;
        } else if (myValidatorInfo.conditionType == INSTANCE_TYPE_CONDITION) {
          return myValidatorInfo.validator == otherPreCondition.validator &&
              myValidatorInfo.errorClass == otherPreCondition.errorClass;
        } else if (myValidatorInfo.conditionType == TYPE_BOOLEAN_CONDITION) {
          return myValidatorInfo.hasError == otherPreCondition.hasError &&
              myValidatorInfo.validatorClass == otherPreCondition.validatorClass;
        } else if (myValidatorInfo.conditionType == TYPE_TYPE_CONDITION) {
          return myValidatorInfo.validatorClass == otherPreCondition.validatorClass &&
              myValidatorInfo.errorClass == otherPreCondition.errorClass;
        }
      }
    }
    // Mismatched fields also reach here, where identity fails because the two objects differ.
    return super.equals(obj);
  }
}
