/*
 * Holds any Object under the code 2147483645, null until set. setValue stores the reference as
 * given, and getValue and costomerValue both return it unchanged.
 */
package com.mirevo.dataservice.expression.context.implement;

import com.mirevo.dataservice.expression.context.IVariable;

import jet.dataengine.api.DSException;

public class VCustomer extends AVariable implements IVariable {
  private Object value = null;

  VCustomer(String name) throws DSException {
    super(name, 2147483645);
  }

  VCustomer(String name, Object value) throws DSException {
    super(name, 2147483645);
    this.setValue(value);
  }

  public void setNull() {
    this.value = null;
  }

  public Object getValue() {
    return this.value;
  }

  public Object costomerValue() {
    return this.value;
  }
  
  public void setValue(Object src) {
    this.value = src;
  }

}
