/*
 * Holds a Date reference under the data type code 91, null until set or after setNull. setValue
 * keeps the caller's Date object, and getValue and dateValue both return that same object.
 */
package com.mirevo.dataservice.expression.context.implement;

import com.mirevo.api.datatypes.Date;
import com.mirevo.dataservice.expression.context.IVariable;

import jet.dataengine.api.DSException;

public class VDate extends AVariable implements IVariable {
  private Date value = null;

  VDate(String name) throws DSException{
    super(name, 91);
  }

  VDate(String name, Date value) throws DSException {
    super(name, 91);
    this.setValue(value);
  }

  public void setNull() {
    this.value = null;
  }

  public com.mirevo.api.datatypes.Date getValue() {
    return this.value;
  }

  public com.mirevo.api.datatypes.Date dateValue() {
    return this.value;
  }
  
  public void setValue(com.mirevo.api.datatypes.Date src) {
    this.value = src;
  }
}
