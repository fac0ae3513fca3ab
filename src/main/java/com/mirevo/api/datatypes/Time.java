package com.mirevo.api.datatypes;

import jet.dataengine.api.DSException;

/**
 * A time value of the data engine, in milliseconds.
 */
public interface Time extends Comparable
{
    public void setTime( long time ) throws DSException;

    public long getTime();

    /**
     * Comparable's method; it lets Time values be sorted by Collections and Arrays.
     */
    public int compareTo( Object param );

    public boolean before( Time time );

    public boolean after( Time time );
}
