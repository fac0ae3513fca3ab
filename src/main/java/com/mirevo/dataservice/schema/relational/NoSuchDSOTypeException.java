package com.mirevo.dataservice.schema.relational;

/**
 * 
 * <p>Title: NoSuchDSOTypeException</p>
 *
 * <p>Description: If the dsoType value do not exist in
 * DataSchemaObjectType, such as try to add a undefined dso
 * typed container or element, and the exception will be thrown.</p>
 *
 */
public class NoSuchDSOTypeException extends DSOException {
  public NoSuchDSOTypeException(String err) {
    super(err);
  }

  public NoSuchDSOTypeException() {
    // The no-argument form uses a default message and keeps exception code 2095.
    this("The DSOType value does not be supported");
  }
}
