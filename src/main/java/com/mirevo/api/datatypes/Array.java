package com.mirevo.api.datatypes;

import java.util.Map;

import jet.dataengine.api.DSException;

/**
 * An array value of the data engine, as java.sql.Array gives it.
 */
public interface Array
{
    public String getBaseTypeName() throws DSException;

    public int getBaseType() throws DSException;

    public Object getArray() throws DSException;

    public Object getArray( Map map ) throws DSException;

    /**
     * As in java.sql.Array, index is 1-based and count is how many elements to take from there.
     */
    public Object getArray( long index, int count ) throws DSException;

    public Object getArray( long index, int count, Map map ) throws DSException;
}
