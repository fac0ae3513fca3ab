/*
 * Abstract factory for AIndexedColumn instances bound to an owner relation, a type code and a
 * column name; the second overload also takes a double sort factor.
 */
package com.mirevo.dataservice.relational.index;

import jet.dataengine.api.DSException;

abstract public class AIndexedColumnFactory {

    abstract public AIndexedColumn create(final ColumnIndexedRelationImpl ownerRelation, final int type, final String columnName) throws DSException;

    abstract public AIndexedColumn create(final ColumnIndexedRelationImpl ownerRelation, final int type, final String columnName, final double doubleSortFactor) throws DSException;

}
