/*
 * Empty grouping type above the int, long, float, double, BigDecimal and BigInteger column types.
 */
package com.mirevo.dataservice.api.schema.relational.index;

public abstract interface JNumberIndexedColumn
  extends JIndexedColumn
{}
