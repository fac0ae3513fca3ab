/*
 * Base JRelation that holds the relation's name, its backing relation data and the metadata read
 * from that data at construction. Column names are resolved through that metadata, and type
 * queries go to the relation data. The JDBC-style optional operations, such as streams, calendar
 * and map getters, fetch settings and warnings, throw UnsupportedOperationException here.
 * Subclasses such as AGeneralRelation replace only those they support.
 */
package com.mirevo.dataservice.relational;

import com.mirevo.api.datatypes.Date;
import com.mirevo.api.datatypes.Time;
import com.mirevo.api.datatypes.Timestamp;
import com.mirevo.dataservice.api.schema.relational.JRelation;
import com.mirevo.dataservice.api.schema.relational.JRelationMetaData;

import java.io.InputStream;
import java.io.Reader;
import java.util.Calendar;
import java.util.Map;

import jet.dataengine.api.DSException;

public abstract class ARelation
    implements JRelation
{
    /**
     * Not final, but nothing here reassigns it after construction.
     */
    protected String name;
    protected final IRelationData relationData;
    /**
     * Read once from relationData in the constructor. Later lookups reuse this instance instead of
     * asking the data again.
     */
    protected final JRelationMetaData metadata;

    protected ARelation(String name, IRelationData relationData)
        throws DSException
    {
        this.name = name;
        this.relationData = relationData;
        // Calls into relationData during construction, so the data must already be able to supply
        // its metadata.
        this.metadata = relationData.getMetaData();
    }

    public IRelationData getRelationData()
        throws DSException
    {
        return this.relationData;
    }

    public String getName()
        throws DSException
    {
        return this.name;
    }

    /**
     * The row id of the row the cursor is on.
     */
    public abstract int getCurrentRowID()
        throws DSException;

    /**
     * Number of rows in the relation.
     */
    public abstract int size()
        throws DSException;

    /**
     * Returns the relation data nested in the named column of the current row.
     */
    public abstract IRelationData getRelationData(String columnName)
        throws DSException;

    public abstract IRelationData getRelationData(int columnIndex)
        throws DSException;

    public int getType()
        throws DSException
    {
        // Delegates on every call. It is not cached like the metadata.
        return this.relationData.getType();
    }

    public final JRelationMetaData getMetaData()
        throws DSException
    {
        return this.metadata;
    }

    /**
     * Final, so every name-based lookup in subclasses goes through the cached metadata.
     */
    public final int findColumn(String columnName)
        throws DSException
    {
        return this.metadata.findColumn(columnName);
    }

    /**
     * Default for the optional operations below: each one throws UnsupportedOperationException
     * until a subclass overrides it.
     */
    public void clearWarnings()
        throws DSException
    {
        throw new UnsupportedOperationException();
    }

    public InputStream getAsciiStream(int columnIndex)
        throws DSException
    {
        throw new UnsupportedOperationException();
    }

    public InputStream getAsciiStream(String columnName)
        throws DSException
    {
        throw new UnsupportedOperationException();
    }

    public Reader getCharacterStream(int columnIndex)
        throws DSException
    {
        throw new UnsupportedOperationException();
    }

    public Reader getCharacterStream(String columnName)
        throws DSException
    {
        throw new UnsupportedOperationException();
    }

    public Date getDate(int columnIndex, Calendar cal)
        throws DSException
    {
        throw new UnsupportedOperationException();
    }

    public Date getDate(String columnName, Calendar cal)
        throws DSException
    {
        throw new UnsupportedOperationException();
    }

    /**
     * AGeneralRelation replaces this and the fetch methods with delegation to its row id.
     */
    public long getExtent()
        throws DSException
    {
        throw new UnsupportedOperationException();
    }

    public int getFetchDirection()
        throws DSException
    {
        throw new UnsupportedOperationException();
    }

    public int getFetchSize()
        throws DSException
    {
        throw new UnsupportedOperationException();
    }

    public Object getObject(int columnIndex, Map map)
        throws DSException
    {
        throw new UnsupportedOperationException();
    }

    public Object getObject(String columnName, Map map)
        throws DSException
    {
        throw new UnsupportedOperationException();
    }

    public Time getTime(int columnIndex, Calendar cal)
        throws DSException
    {
        throw new UnsupportedOperationException();
    }

    public Time getTime(String columnName, Calendar cal)
        throws DSException
    {
        throw new UnsupportedOperationException();
    }

    public Timestamp getTimestamp(int columnIndex, Calendar cal)
        throws DSException
    {
        throw new UnsupportedOperationException();
    }

    public Timestamp getTimestamp(String columnName, Calendar cal)
        throws DSException
    {
        throw new UnsupportedOperationException();
    }

    public void getWarnings()
        throws DSException
    {
        throw new UnsupportedOperationException();
    }

    public void setFetchDirection(int direction)
        throws DSException
    {
        throw new UnsupportedOperationException();
    }

    public void setFetchSize(int rows)
        throws DSException
    {
        throw new UnsupportedOperationException();
    }
}
