/*
 * Wraps a tuple so that getDate, getTime and getTimeStamp return values moved by the zone's UTC
 * offset, while init and getString pass straight through.
 */
package com.mirevo.dataservice.relational;

import com.mirevo.api.datatypes.Date;
import com.mirevo.api.datatypes.Time;
import com.mirevo.api.datatypes.Timestamp;

import java.util.TimeZone;

import jet.dataengine.api.DSException;

public class LocalConvertTuple extends ATupleReference {

    private TimeZone timeZone;
    private final int rowID;

    public LocalConvertTuple(ITuple data, TimeZone timeZone, int rowID) {
        this.tuple = data;
        // Each value is moved by the zone's offset at its own time, summer time included.
        this.timeZone = timeZone;
        this.rowID = rowID;
    }

    public void init(int index) throws DSException {
        tuple.init(index);
    }

    public String getString(int index) throws DSException {
        Object value = null;
        return tuple.getString(index);
    }

    public Date getDate(int index) throws DSException {
        Date date = tuple.getDate(index);
        // The value object from the inner tuple is changed in place; for example, at UTC+8 an
        // instant of 0 ms becomes 28,800,000 ms.
        date.setTime(date.getTime() + timeZone.getOffset(date.getTime()));
        return date;
    }

    public Time getTime(int index) throws DSException {
        Time time = tuple.getTime(index);
        time.setTime(time.getTime() + timeZone.getOffset(time.getTime()));
        return time;
    }

    public Timestamp getTimeStamp(int index) throws DSException {
        Timestamp stamp = tuple.getTimeStamp(index);
        // Nanos are saved and restored around setTime so the sub-second part read from the inner
        // tuple survives the shift.
        int nano = stamp.getNanos();
        stamp.setTime(stamp.getTime() + timeZone.getOffset(stamp.getTime()));
        stamp.setNanos(nano);
        return stamp;
    }

}
