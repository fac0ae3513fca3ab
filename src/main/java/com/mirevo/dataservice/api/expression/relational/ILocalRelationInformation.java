/*
 * Operator information extended by append, join and union, adding an int null-strategy code.
 */
package com.mirevo.dataservice.api.expression.relational;

import jet.dataengine.api.expression.IOperatorInformation;

public abstract interface ILocalRelationInformation extends IOperatorInformation
{
  /**
   * Interface constants are implicitly public, static and final.
   */
  static final int EQUALS_NULL = 0;
  static final int IGNORE_NULL = 1;

  int getNullStrategy();
}
