package com.mirevo.dataservice.schema.relational;

import jet.dataengine.api.DSException;

/**
 * The base exception for the <code>JDataDefSchemaObject</code> type.
 *
 */
public class DSOException
    extends DSException {

  private static final long serialVersionUID = 1L;

  /**
   * Constructor with exception string parameter.
   *
   * @param err String - the exception string.
   */
  public DSOException(String err) {
    // Every schema-object exception shares code 2095, and the message becomes its only argument.
    super(2095, new String[] {err});
  }
}
