/*
 * Marker subtype of JDataSourceSchema that adds no members of its own.
 */
package com.mirevo.dataservice.api.schema.relational.datasource;

public abstract interface JTransformRelationSchema
  extends JDataSourceSchema
{}
