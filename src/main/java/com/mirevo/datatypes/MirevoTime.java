/*
 * Holds a time in milliseconds, zero by default, and orders, compares and hashes it by that number
 * alone.
 */
package com.mirevo.datatypes;

import com.mirevo.api.datatypes.Time;

import jet.dataengine.api.DSException;

/**
 * A time value, in milliseconds; after the pattern of MirevoDate.
 */
public class MirevoTime implements Time {
    private long time = 0;

    public MirevoTime() {
        super();
    }

    public MirevoTime( long time ) {
        super();
        this.time = time;
    }

    public void setTime( long time ) throws DSException {
        this.time = time;
    }

    public long getTime() {
        return time;
    }

    public boolean equals( Object obj ) {
        // Any Time implementation with the same millisecond value counts as equal, not only a
        // MirevoTime.
        return obj instanceof Time && compareTo( obj ) == 0;
    }

    public int compareTo( Object param ) {
        // A non-Time argument throws ClassCastException. Using comparisons rather than subtracting
        // the two longs avoids overflow.
        long t = ( ( Time ) param ).getTime();
        return time > t ? 1 : ( time < t ? -1 : 0 );
    }

    public boolean before( Time t ) {
        return compareTo( t ) < 0;
    }

    public boolean after( Time t ) {
        return compareTo( t ) > 0;
    }

    public int hashCode() {
        // Folds the high and low 32 bits together, so equal times give equal hashes.
        return ( int ) ( time ^ ( time >>> 32 ) );
    }

    public String toString() {
        // Formats the value as hh:mm:ss in the default time zone, through java.sql.Time.
        return new java.sql.Time( time ).toString();
    }
}
