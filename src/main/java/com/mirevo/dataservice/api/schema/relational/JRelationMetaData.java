/*
 * Gives per-column metadata for a relation, with each method taking an int column. Because it
 * extends JAttribute, it also inherits the no-argument attribute getters.
 */
package com.mirevo.dataservice.api.schema.relational;

import jet.dataengine.api.DSException;

public interface JRelationMetaData extends JAttribute {
   int getColumnCount() throws DSException;

   /**
    * These overload the no-argument isCaseSensitive, isCurrency and isNullable from JAttribute
    * with a column argument. Callers must pick the overload for the question they mean.
    */
   boolean isCaseSensitive(int column) throws DSException;

   boolean isCurrency(int column) throws DSException;

   int isNullable(int column) throws DSException;

   boolean isSigned(int column) throws DSException;

   int getColumnDisplaySize(int column) throws DSException;

   String getColumnLabel(int column) throws DSException;

   String getColumnName(int column) throws DSException;

   int getPrecision(int column) throws DSException;

   int getScale(int column) throws DSException;

   int getColumnType(int column) throws DSException;

   String getColumnTypeName(int column) throws DSException;

   String getColumnClassName(int column) throws DSException;

   /**
    * The returned int is the form the column-indexed methods above take.
    */
   int findColumn(String columnName) throws DSException;

   /**
    * Returns the details for one column as a JAttribute, which joins per-column metadata to the
    * attribute interface.
    */
   JAttribute getAttribute(int column) throws DSException;
}
