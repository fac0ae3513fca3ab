package com.mirevo.api.datatypes;

import jet.dataengine.api.DSException;

/**
 * A date value of the data engine: a time in milliseconds and the time zone offset its day is
 * taken in. Two dates are equal when they fall on the same day.
 */
public interface Date extends Comparable
{
    public void setTime( long time ) throws DSException;

    public void valueOf( String s ) throws DSException;

    public long getTime();

    /**
     * An overload, not an override of Object.equals, so hash-based collections and callers of
     * Object.equals do not see this day equality.
     */
    public boolean equals( Date date );

    public boolean before( Date date );

    public boolean after( Date date );

    public int compareTo( Object param );

    public int compareToDay( Object param );

    public int compareToDayIgnorTimezone( Object param );

    public int compareToDay( Object param, int userTzOffset );

    /**
     * The time zone offset in milliseconds.
     */
    public int getTz();

    public void setTz( int tz );
}
