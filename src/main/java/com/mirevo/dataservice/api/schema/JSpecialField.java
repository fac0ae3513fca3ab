/*
 * Declares typed read access to one field value: a null test plus one getter per type, from
 * primitives and strings through the package's own Date, Time, Timestamp, Blob and Clob types to
 * readers and streams. Every method declares DSException.
 */
package com.mirevo.dataservice.api.schema;

import com.mirevo.api.datatypes.Blob;
import com.mirevo.api.datatypes.Clob;
import com.mirevo.api.datatypes.Date;
import com.mirevo.api.datatypes.Time;
import com.mirevo.api.datatypes.Timestamp;

import java.io.InputStream;
import java.io.Reader;
import java.math.BigDecimal;
import java.math.BigInteger;
import java.util.Calendar;
import java.util.Map;

import jet.dataengine.api.DSException;

/**
 * Special Field Interface
 * This interface provides typed get access to the field value.
 */
public interface JSpecialField {

    /**
     * Primitive getters such as getInt cannot return null, so isNull is the way this interface
     * offers to tell a null value apart.
     */
    boolean isNull() throws DSException;

    int getInt() throws DSException;

    double getDouble() throws DSException;

    float getFloat() throws DSException;

    long getLong() throws DSException;

    short getShort() throws DSException;

    byte getByte() throws DSException;

    boolean getBoolean() throws DSException;

    byte[] getBytes() throws DSException;

    String getString() throws DSException;

    Date getDate() throws DSException;

    Time getTime() throws DSException;

    Timestamp getTimestamp() throws DSException;

    /**
     * Calendar overloads of the three date-time getters, matching the forms without a Calendar
     * above.
     */
    Date getDate(Calendar cal) throws DSException;

    Time getTime(Calendar cal) throws DSException;

    Timestamp getTimestamp(Calendar cal) throws DSException;

    BigDecimal getBigDecimal() throws DSException;

    BigInteger getBigInteger() throws DSException;

    Object getObject() throws DSException;

    Object getObject(Map map) throws DSException;

    Reader getCharacterStream() throws DSException;

    InputStream getBinaryStream() throws DSException;

    InputStream getAsciiStream() throws DSException;

    Blob getBlob() throws DSException;

    Clob getClob() throws DSException;

}
