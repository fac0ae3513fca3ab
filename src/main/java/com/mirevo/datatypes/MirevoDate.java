/*
 * Represents a date as a millisecond time plus a time-zone offset in milliseconds, the offset
 * taken from the default zone when the object is created. Equality, ordering, before and after all
 * work on whole days: time plus an offset is floor-divided by the 86,400,000 milliseconds in a day
 * and the day numbers are compared. compareToDay applies one offset to both dates, while
 * compareToDayIgnorTimezone adds each date's own offset. toString formats the raw time through
 * java.sql.Date.
 */
package com.mirevo.datatypes;

import com.mirevo.api.datatypes.Date;

import java.util.TimeZone;

import jet.dataengine.api.DSException;

public class MirevoDate implements Date {

    /**
     * Shared bound instances built from fixed millisecond times; each takes the default zone's raw
     * offset at class load.
     */
    public static final Date MINDATE = new MirevoDate( -9223372036656000000L );
    public static final Date MAXDATE = new MirevoDate( 9223372036656000000L );

    private long time = 0;
    /**
     * getRawOffset leaves out daylight saving, so this is the zone's standard offset; setTz
     * replaces it.
     */
    private int tzOffset = TimeZone.getDefault().getRawOffset();

    public MirevoDate() {
        super();
    }


    public MirevoDate( long time ) {
        super();
        this.time = time;
    }


    public void setTime( long time ) throws DSException {
        this.time = time;
    }

    /**
     * @see com.mirevo.api.datatypes.Date#valueOf(String)
     */
    public void valueOf( String s ) throws DSException {
        throw new UnsupportedOperationException();
    }

    public long getTime() {
        return time;
    }

    /**
     * Equality means the same day, and hashCode uses the day in this date's offset, so equal
     * dates with the same offset have the same hash code.
     */
    public boolean equals( Date date ) {
        return compareTo( date ) == 0;
    }

    public boolean equals( Object obj ) {
        boolean ret = false;

        if( obj instanceof Date ) {
            ret = equals( ( Date ) obj );
        }

        return ret;
    }

    /**
     * Testing for exactly -1 and 1 is enough, since compareToDay returns only -1, 0 or 1.
     */
    public boolean before( Date date ) {
        return compareTo( date ) == -1;
    }

    public boolean after( Date date ) {
        return compareTo( date ) == 1;
    }

    /**
     * Casts its argument to Date, so any other type throws ClassCastException; two different times
     * on the same day compare as 0.
     */
    public int compareTo( Object param ) {
        return compareToDay( param );
    }


    public int compareToDay( Object param ) {
        return compareToDay( param, tzOffset );
    }

    public int compareToDayIgnorTimezone( Object param ) {
        Date dt = ( Date ) param;
        int oTzOffset = dt.getTz();
        // Floors each time to midnight in its own offset.
        long day1 = Math.floorDiv( time + tzOffset, 1000 * 60 * 60 * 24 );
        long day2 = Math.floorDiv( dt.getTime() + oTzOffset, 1000 * 60 * 60 * 24 );
        // Example: the same instant, 23:30 UTC, with offsets of +1 hour here and -1 hour on the
        // other date falls on the next day here and the same day there, so the result is 1.
        if( day1 > day2 ) return 1;
        if( day1 < day2 ) return -1;
        return 0;
    }

    public int compareToDay( Object param, int userTzOffset ) {
        Date dt = ( Date ) param;
        // floorDiv keeps days before 1970 right: time -1 with offset 0 is day -1, where plain
        // division would give day 0.
        long day1 = Math.floorDiv( time +   userTzOffset, 1000 * 60 * 60 * 24 );
        long day2 = Math.floorDiv( dt.getTime() +    userTzOffset, 1000 * 60 * 60 * 24 );
        if( day1 > day2 ) return 1;
        if( day1 < day2 ) return -1;
        return 0;
    }

    public int hashCode() {
        // Uses this date's own offset, the same one equals applies, and folds the 64-bit day into
        // an int as Long.hashCode does.
        long day = Math.floorDiv( time + tzOffset, 1000 * 60 * 60 * 24 );
        return ( int ) ( day ^ ( day >>> 32 ) );
    }

    public String toString() {
        // java.sql.Date formats in the JVM's default zone and ignores tzOffset.
        return new java.sql.Date( time ).toString();
    }

    /**
     * @see com.mirevo.api.datatypes.Date#getTz()
     */
    public int getTz() {
        return tzOffset;
    }

    /**
     * @see com.mirevo.api.datatypes.Date#setTz(int)
     */
    public void setTz( int tz ) {
        // A new offset can move this date to a different day for equals, compareTo and hashCode.
        this.tzOffset = tz;
    }
}
