package com.mirevo.dataservice.schema.relational;

/**
 * 
 * <p>Title: DupleDSONameException</p>
 *
 * <p>Description: this exception will be thrown when if
 * you are trying to set a duple DSOOject name for
 * the ASchemaObject.</p>
 * 
 *
 */
public class DupleDSONameException extends DSOException {

  public DupleDSONameException(String err) {
    super(err);
  }

  public DupleDSONameException() {
    // The no-argument form uses a default message and keeps exception code 2095.
    this("The name has been used");
  }

}
