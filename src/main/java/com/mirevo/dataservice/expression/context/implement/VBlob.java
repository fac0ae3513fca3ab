/*
 * Holds a Blob reference under the data type code 2004, null until set or after setNull. setValue
 * stores the given reference without copying, and getValue and blobValue both return that same
 * reference.
 */
package com.mirevo.dataservice.expression.context.implement;

import com.mirevo.api.datatypes.Blob;
import com.mirevo.dataservice.expression.context.IVariable;

import jet.dataengine.api.DSException;

public class VBlob extends AVariable implements IVariable {
  private com.mirevo.api.datatypes.Blob value = null;

  VBlob(String name) throws DSException{
    super(name, 2004);
  }

  VBlob(String name, Blob value) throws DSException {
    super(name, 2004);
    this.setValue(value);
  }

  public void setNull() {
    this.value = null;
  }

  public com.mirevo.api.datatypes.Blob getValue() {
    return this.value;
  }

  public com.mirevo.api.datatypes.Blob blobValue() {
    return this.value;
  }
  
  public void setValue(com.mirevo.api.datatypes.Blob src) {
    this.value = src;
  }
}
