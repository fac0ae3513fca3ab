/*
 * A single reusable view of one row: init binds it to a row ID, and the typed getters then read a
 * column's value for that row, with getMetaData and dataType describing the columns. isNull and
 * wasNull report nulls, getRelationData returns a relation for a column, and close ends use of the
 * tuple. GeneralRelation calls init each time its cursor lands on an available row, so callers
 * must read values after moving the cursor.
 */
package com.mirevo.dataservice.relational;

import com.mirevo.api.datatypes.Array;
import com.mirevo.api.datatypes.Blob;
import com.mirevo.api.datatypes.Clob;
import com.mirevo.api.datatypes.Date;
import com.mirevo.api.datatypes.Time;
import com.mirevo.api.datatypes.Timestamp;
import com.mirevo.dataservice.api.schema.relational.JRelationMetaData;

import java.math.BigDecimal;

import jet.dataengine.api.DSException;

public interface ITuple {
    void init(int rowID) throws DSException;

    boolean isNull(int columnIndex) throws DSException;

    boolean wasNull() throws DSException;

    void close() throws DSException;

    JRelationMetaData getMetaData() throws DSException;

    int dataType(int i) throws DSException;

    /**
     * In FakeTuple, columns are 1-based (column n uses array entry n-1), and a getter throws when
     * the column's type can't be read as the requested one.
     */
    BigDecimal getBigDecimal(int columnIndex) throws DSException;

    Blob getBlob(int columnIndex) throws DSException;

    boolean getBoolean(int columnIndex) throws DSException;

    byte getByte(int columnIndex) throws DSException;

    byte[] getBytes(int columnIndex) throws DSException;

    Clob getClob(int i) throws DSException;

    Date getDate(int columnIndex) throws DSException;

    double getDouble(int columnIndex) throws DSException;

    float getFloat(int columnIndex) throws DSException;

    int getInt(int columnIndex) throws DSException;

    long getLong(int columnIndex) throws DSException;

    Object getObject(int columnIndex) throws DSException;

    short getShort(int columnIndex) throws DSException;

    String getString(int columnIndex) throws DSException;

    Time getTime(int columnIndex) throws DSException;

    Timestamp getTimeStamp(int columnIndex) throws DSException;

    Array getArray(int i) throws DSException;

    IRelationData getRelationData(int columnIndex) throws DSException;
}
