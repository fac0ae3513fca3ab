/*
 * Default base for JRowDataMetaData in which the column-detail queries shown here, covering case
 * sensitivity, currency, nullability, sign, display size, label, precision, scale, type name and
 * class name, all throw UnsupportedOperationException. Subclasses implement the remaining metadata
 * and override whichever of these queries they can answer. Callers should expect the unchecked
 * exception for any query the concrete class does not override.
 */
package com.mirevo.dataservice.relational;

import com.mirevo.dataservice.api.schema.relational.JRowDataMetaData;

import jet.dataengine.api.DSException;

public abstract class ARowDataMetaData
    implements JRowDataMetaData
{
    /**
     * Throws for every column index, including valid ones. No argument check is made first.
     */
    public boolean isCaseSensitive(int column)
        throws DSException
    {
        throw new UnsupportedOperationException();
    }

    public boolean isCurrency(int column)
        throws DSException
    {
        throw new UnsupportedOperationException();
    }

    public int isNullable(int column)
        throws DSException
    {
        throw new UnsupportedOperationException();
    }

    public boolean isSigned(int column)
        throws DSException
    {
        throw new UnsupportedOperationException();
    }

    public int getColumnDisplaySize(int column)
        throws DSException
    {
        throw new UnsupportedOperationException();
    }

    public String getColumnLabel(int column)
        throws DSException
    {
        throw new UnsupportedOperationException();
    }

    public int getPrecision(int column)
        throws DSException
    {
        throw new UnsupportedOperationException();
    }

    public int getScale(int column)
        throws DSException
    {
        throw new UnsupportedOperationException();
    }

    public String getColumnTypeName(int column)
        throws DSException
    {
        throw new UnsupportedOperationException();
    }

    public String getColumnClassName(int column)
        throws DSException
    {
        throw new UnsupportedOperationException();
    }
}
