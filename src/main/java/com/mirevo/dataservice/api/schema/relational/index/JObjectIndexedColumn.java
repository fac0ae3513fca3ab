/*
 * Empty grouping type above the String, Date, Time and Timestamp column types.
 */
package com.mirevo.dataservice.api.schema.relational.index;

public abstract interface JObjectIndexedColumn
  extends JIndexedColumn
{}
