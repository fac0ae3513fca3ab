/*
 * Holds a boolean as a Boolean that is null until set or after setNull. getValue and booleanValue
 * unbox it, so both throw NullPointerException while it is null.
 */
package com.mirevo.dataservice.expression.context.implement;

import com.mirevo.dataservice.expression.context.IVariable;

import jet.dataengine.api.DSException;

public class VBoolean extends AVariable implements IVariable {
  private Boolean value = null;
  
  VBoolean(String name) throws DSException {
    super(name, -7);
  }
  
  VBoolean(String name, boolean value) throws DSException {
    super(name, -7);
    this.setValue(value);
  }

  public void setNull() {
    this.value = null;
  }

  public boolean getValue() {
    return this.value.booleanValue();
  }
  
  public boolean booleanValue() {
    return this.value.booleanValue();
  }

  public void setValue(boolean src) {
    this.value = new Boolean(src);
  }
}
