/*
 * Type for the source side of an IMappingRule; declares no methods.
 */
package com.mirevo.dataservice.schema.relational.datasource;

public interface IMappingSource {
}
