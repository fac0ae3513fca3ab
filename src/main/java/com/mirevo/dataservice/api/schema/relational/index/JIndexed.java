/*
 * Empty marker type shared by JIndexedColumn and JIndexedExpression.
 */
package com.mirevo.dataservice.api.schema.relational.index;

public abstract interface JIndexed {}
