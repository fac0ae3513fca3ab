/*
 * Gives per-column metadata for a row data set, with each method taking an int column. Unlike
 * JRelationMetaData, it does not extend JAttribute and has no getAttribute, so column details come
 * only through these separate calls.
 */
package com.mirevo.dataservice.api.schema.relational;

import jet.dataengine.api.DSException;

public interface JRowDataMetaData {
   /**
    * The column count bounds the int column values the other methods take.
    */
   int getColumnCount() throws DSException;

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
    * The returned int matches the column parameter used by the methods above.
    */
   int findColumn(String columnName) throws DSException;
}
