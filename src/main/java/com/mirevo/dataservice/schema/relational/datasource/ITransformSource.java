/*
 * Type for the input of an ITransformToRelationRule; declares no methods.
 */
package com.mirevo.dataservice.schema.relational.datasource;

public interface ITransformSource {
}
