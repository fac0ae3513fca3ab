/*
 * Holds a Clob reference under the data type code 2005, null until set or after setNull. setValue
 * stores the given reference without copying, and getValue and clobValue both return that same
 * reference.
 */
package com.mirevo.dataservice.expression.context.implement;

import com.mirevo.api.datatypes.Clob;
import com.mirevo.dataservice.expression.context.IVariable;

import jet.dataengine.api.DSException;

public class VClob extends AVariable implements IVariable {
  private com.mirevo.api.datatypes.Clob value = null;

  VClob(String name) throws DSException{
    super(name, 2005);
  }

  VClob(String name, Clob value) throws DSException {
    super(name, 2005);
    this.setValue(value);
  }

  public void setNull() {
    this.value = null;
  }

  public com.mirevo.api.datatypes.Clob getValue() {
    return this.value;
  }

  public com.mirevo.api.datatypes.Clob clobValue() {
    return this.value;
  }
  
  public void setValue(com.mirevo.api.datatypes.Clob src) {
    this.value = src;
  }
}
