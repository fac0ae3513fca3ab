/*
 * Common view of a resolved resource item: its result SQL type, parameters and lookup key.
 */
package com.mirevo.dataservice.schema.relational.datasource.relational.rdbResource;

public interface DBItem {
    public int getResultDataType();
    public Parm[] getParms();
    public String getKey();
}
