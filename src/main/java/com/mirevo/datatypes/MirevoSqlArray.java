/*
 * Lets code that expects a java.sql.Array read from a Mirevo array: the base type calls and each
 * getArray variant delegate to the wrapped object and return its result unchanged. The four
 * getResultSet variants throw UnsupportedOperationException and free does nothing. It adapts in
 * the opposite direction to MirevoArray, which presents a JDBC array as a Mirevo one.
 */
package com.mirevo.datatypes;

import java.sql.SQLException;

import jet.dataengine.api.DSException;

/**
 * Adapts the com.mirevo.api.datatypes.Array interface back to java.sql.Array, turning
 * DSException into SQLException with the message text only; getBaseType also drops the message.
 */
public class MirevoSqlArray implements java.sql.Array {

    /**
     * Package-private and replaceable through setSqlArray; each call reads whatever array is set
     * at that moment.
     */
    com.mirevo.api.datatypes.Array array;

    public MirevoSqlArray( com.mirevo.api.datatypes.Array array ) {
        this.array = array;
    }

    public void setSqlArray( com.mirevo.api.datatypes.Array array ) {
        this.array = array;
    }

    public String getBaseTypeName() throws SQLException {
        try {
            return array.getBaseTypeName();
        } catch( DSException e ) {
            // The DSException is not attached as a cause, so its code and stack trace stop here.
            throw new SQLException( "Array Exception when getBaseTypeName " + e.getMessage() );
        }
    }

    public int getBaseType() throws SQLException {
        try {
            return array.getBaseType();
        } catch( DSException e ) {
            throw new SQLException( "Array Exception when getBaseType " );
        }
    }

    public Object getArray() throws SQLException {
        try {
            return array.getArray();
        } catch( DSException e ) {
            throw new SQLException( "Array Exception when getArray " + e.getMessage() );
        }
    }

    /**
     * The map is passed through; MirevoArrayBaseObject throws UnsupportedOperationException for
     * this variant, and that unchecked exception passes through without conversion.
     */
    public Object getArray(java.util.Map map) throws SQLException {
        try {
            return array.getArray(map);
        } catch( DSException e ) {
            throw new SQLException( "Array Exception when getArray " + e.getMessage() );
        }
    }

    /**
     * index and count go through as given; their meaning is up to the wrapped array.
     */
    public Object getArray(long index, int count) throws SQLException {
        try {
            return array.getArray(index, count);
        } catch( DSException e ) {
            throw new SQLException( "Array Exception when getArray " + e.getMessage() );
        }
    }

    public Object getArray(long index, int count, java.util.Map map) throws SQLException {
        try {
            return array.getArray(index, count, map);
        } catch( DSException e ) {
            throw new SQLException( "Array Exception when getArray " + e.getMessage() );
        }
    }

    /**
     * UnsupportedOperationException is unchecked, so it can leave a method that declares only
     * SQLException.
     */
    public java.sql.ResultSet getResultSet() throws SQLException {
        throw new UnsupportedOperationException();
    }

    public java.sql.ResultSet getResultSet(java.util.Map map) throws SQLException {
        throw new UnsupportedOperationException();
    }

    public java.sql.ResultSet getResultSet(long index, int count) throws SQLException {
        throw new UnsupportedOperationException();
    }

    public java.sql.ResultSet getResultSet(long index, int count, java.util.Map map) throws SQLException {
        throw new UnsupportedOperationException();
    }

    /**
     * Nothing is held here that needs freeing.
     */
    public void free() throws SQLException {
    }
}
