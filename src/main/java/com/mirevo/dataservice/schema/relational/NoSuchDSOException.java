package com.mirevo.dataservice.schema.relational;

/**
 * 
 * <p>Title: NoSuchDSOException</p>
 *
 * <p>Description: When the SchemaObject does not define the dso
 * and try to function with the dso, this Exception will be thrown.</p>
 *
 */
public class NoSuchDSOException
    extends DSOException {

  public NoSuchDSOException(String err) {
    // This only takes a message and has no default constructor.
    super(err);
  }

}
