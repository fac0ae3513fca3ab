package com.mirevo.dataservice.schema.relational;

/**
 * 
 * <p>Title: NoSuchDSOElementException</p>
 *
 * <p>Description: When try to find out a element that don't exist
 * in a DSO container, such as a DataField in a RecordModel, the
 * exception will be thrown.</p>
 *
 */
public class NoSuchDSOElementException extends DSOException {
  public NoSuchDSOElementException(String err) {
    super(err);
  }

  public NoSuchDSOElementException() {
    // The no-argument form uses a default message and keeps exception code 2095.
    this("The node does not in this dso");
  }
}
