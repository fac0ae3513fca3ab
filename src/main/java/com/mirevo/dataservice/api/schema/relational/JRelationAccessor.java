/*
 * Reads typed values from the current position of a relation. Each type has two getters: one takes
 * an int column index and one takes a column name. The names and shapes follow the
 * java.sql.ResultSet getters, but every method throws DSException. Large-object and temporal types
 * come from com.mirevo.api.datatypes, not java.sql.
 */
package com.mirevo.dataservice.api.schema.relational;

import com.mirevo.api.datatypes.Array;
import com.mirevo.api.datatypes.Blob;
import com.mirevo.api.datatypes.Clob;
import com.mirevo.api.datatypes.Date;
import com.mirevo.api.datatypes.Time;
import com.mirevo.api.datatypes.Timestamp;

import java.io.InputStream;
import java.io.Reader;
import java.math.BigDecimal;
import java.util.Calendar;
import java.util.Map;

import jet.dataengine.api.DSException;

public interface JRelationAccessor {
   /**
    * The int and String overloads are parallel for every type. A name can be turned into an index
    * with JRelation.findColumn.
    */
   InputStream getAsciiStream(int columnIndex) throws DSException;

   InputStream getAsciiStream(String columnName) throws DSException;

   BigDecimal getBigDecimal(int columnIndex) throws DSException;

   BigDecimal getBigDecimal(String columnName) throws DSException;

   InputStream getBinaryStream(int columnIndex) throws DSException;

   InputStream getBinaryStream(String columnName) throws DSException;

   /**
    * Blob, Clob, Date, Time, Timestamp and Array are the project's own types from
    * com.mirevo.api.datatypes, so callers cannot pass them where java.sql types are expected.
    */
   Blob getBlob(int columnIndex) throws DSException;

   Blob getBlob(String columnName) throws DSException;

   boolean getBoolean(int columnIndex) throws DSException;

   boolean getBoolean(String columnName) throws DSException;

   byte getByte(int columnIndex) throws DSException;

   byte getByte(String columnName) throws DSException;

   byte[] getBytes(int columnIndex) throws DSException;

   byte[] getBytes(String columnName) throws DSException;

   Reader getCharacterStream(int columnIndex) throws DSException;

   Reader getCharacterStream(String columnName) throws DSException;

   Clob getClob(int columnIndex) throws DSException;

   Clob getClob(String columnName) throws DSException;

   Date getDate(int columnIndex) throws DSException;

   Date getDate(String columnName) throws DSException;

   /**
    * The Calendar overloads exist for Date, Time and Timestamp only; they let the caller supply
    * the calendar used for the value.
    */
   Date getDate(int columnIndex, Calendar calendar) throws DSException;

   Date getDate(String columnName, Calendar calendar) throws DSException;

   /**
    * close sits among the getters and throws DSException like them.
    */
   void close() throws DSException;

   double getDouble(int columnIndex) throws DSException;

   double getDouble(String columnName) throws DSException;

   float getFloat(int columnIndex) throws DSException;

   float getFloat(String columnName) throws DSException;

   int getInt(int columnIndex) throws DSException;

   int getInt(String columnName) throws DSException;

   long getLong(int columnIndex) throws DSException;

   long getLong(String columnName) throws DSException;

   Object getObject(int columnIndex) throws DSException;

   Object getObject(String columnName) throws DSException;

   /**
    * typeMap is a raw Map, so the compiler checks neither its key types nor its value types.
    */
   Object getObject(int columnIndex, Map typeMap) throws DSException;

   Object getObject(String columnName, Map typeMap) throws DSException;

   short getShort(int columnIndex) throws DSException;

   short getShort(String columnName) throws DSException;

   String getString(int columnIndex) throws DSException;

   String getString(String columnName) throws DSException;

   Time getTime(int columnIndex) throws DSException;

   Time getTime(String columnName) throws DSException;

   Time getTime(int columnIndex, Calendar calendar) throws DSException;

   Time getTime(String columnName, Calendar calendar) throws DSException;

   Timestamp getTimestamp(int columnIndex) throws DSException;

   Timestamp getTimestamp(String columnName) throws DSException;

   Timestamp getTimestamp(int columnIndex, Calendar calendar) throws DSException;

   Timestamp getTimestamp(String columnName, Calendar calendar) throws DSException;

   /**
    * getArray appears in this accessor but not in JRowDataAccessor. The row accessor has
    * getBigInteger, which this one lacks.
    */
   Array getArray(int columnIndex) throws DSException;

   Array getArray(String columnName) throws DSException;

   /**
    * Takes no column argument, so its answer can only concern a value read earlier. Primitive
    * getters such as getInt have no null return to signal that case.
    */
   boolean wasNull() throws DSException;
}
