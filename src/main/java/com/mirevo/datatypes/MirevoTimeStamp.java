/*
 * Holds a point in time as epoch milliseconds plus a separate nanosecond field, and orders values
 * by whole second, then by nanoseconds, ignoring the milliseconds inside the second. The
 * millisecond constructor and setTime derive the nanoseconds from the time, while setNanos
 * overwrites them alone; equals, before and after all go through compareTo.
 */
package com.mirevo.datatypes;

import com.mirevo.api.datatypes.Timestamp;

import jet.dataengine.api.DSException;

/**
 * A timestamp value: milliseconds and the nanoseconds of its second; after the pattern of
 * MirevoDate.
 */
public class MirevoTimeStamp implements Timestamp {
    private long time = 0;
    private int nanos = 0;

    public MirevoTimeStamp() {
        super();
    }

    /**
     * The nanoseconds are those of the milliseconds' second.
     */
    public MirevoTimeStamp( long time ) {
        super();
        this.time = time;
        // The remainder is shifted into 0..999 so times before the epoch work: time -1 gives -1 %
        // 1000 = -1, then 999, so nanos is 999000000.
        this.nanos = ( int ) ( ( ( time % 1000 ) + 1000 ) % 1000 ) * 1000000;
    }

    public void setTime( long time ) throws DSException {
        this.time = time;
        this.nanos = ( int ) ( ( ( time % 1000 ) + 1000 ) % 1000 ) * 1000000;
    }

    public long getTime() {
        return time;
    }

    public int getNanos() {
        return nanos;
    }

    public void setNanos( int nanos ) {
        this.nanos = nanos;
    }

    public boolean equals( Object obj ) {
        return obj instanceof Timestamp && compareTo( obj ) == 0;
    }

    /**
     * Compares to the second, then by the nanoseconds.
     */
    public int compareTo( Object param ) {
        Timestamp ts = ( Timestamp ) param;
        // floorDiv puts -1 ms into second -1, not second 0.
        long s1 = Math.floorDiv( time, 1000L );
        long s2 = Math.floorDiv( ts.getTime(), 1000L );
        if( s1 != s2 ) return s1 > s2 ? 1 : -1;
        int n = ts.getNanos();
        return nanos > n ? 1 : ( nanos < n ? -1 : 0 );
    }

    public boolean before( Timestamp ts ) {
        return compareTo( ts ) < 0;
    }

    public boolean after( Timestamp ts ) {
        return compareTo( ts ) > 0;
    }

    public int hashCode() {
        return ( int ) ( time ^ ( time >>> 32 ) );
    }

    public String toString() {
        java.sql.Timestamp ts = new java.sql.Timestamp( time );
        ts.setNanos( nanos );
        return ts.toString();
    }
}
