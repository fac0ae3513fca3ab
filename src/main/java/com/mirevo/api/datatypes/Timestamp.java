package com.mirevo.api.datatypes;

import jet.dataengine.api.DSException;

/**
 * A timestamp value of the data engine: milliseconds and the nanoseconds of its second.
 */
public interface Timestamp extends Comparable
{
    public void setTime( long time ) throws DSException;

    public long getTime();

    /**
     * Nanoseconds within the second, so 0 to 999,999,999; they refine getTime.
     */
    public int getNanos();

    public void setNanos( int nanos );

    public int compareTo( Object param );

    public boolean before( Timestamp ts );

    public boolean after( Timestamp ts );
}
