/*
 * Holds a byte array under the code -2, null until set. setValue keeps the caller's array and both
 * readers return it, so later changes to that array show through the variable.
 */
package com.mirevo.dataservice.expression.context.implement;

import com.mirevo.dataservice.expression.context.IVariable;

import jet.dataengine.api.DSException;

public class VBytes extends AVariable implements IVariable {
  private byte[] value = null;

  VBytes(String name) throws DSException{
    super(name, -2);
  }

  VBytes(String name, byte[] value) throws DSException {
    super(name, -2);
    this.setValue(value);
  }

  public void setNull() {
    this.value = null;
  }

  public byte[] getValue() {
    return this.value;
  }

  public byte[] bytesValue() {
    return this.value;
  }
  
  public void setValue(byte[] src) {
    this.value = src;
  }
}
