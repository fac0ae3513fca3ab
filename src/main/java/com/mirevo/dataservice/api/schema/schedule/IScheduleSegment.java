/*
 * Declares one segment of a schedule. Each segment reports its kind as an integer code and reads
 * or writes itself through streams, mirroring the load and save pair on ISchedule.
 */
package com.mirevo.dataservice.api.schema.schedule;

import java.io.InputStream;
import java.io.OutputStream;

public interface IScheduleSegment {
    /**
     * Integer kind codes, 0 through 7, that scheduleSegmentType can return.
     */
    public static class SegmentType {
        public static final int PROJECT = 0x0;
        public static final int SELECTION = 0x1;
        public static final int EXTEND = 0x2;
        public static final int LOCALJOIN = 0x3;
        public static final int LOCALRELATION = 0x4;
        public static final int AGGREGATIONGROUP = 0x5;
        public static final int XMLRECORDMODEL = 0x6;
        public static final int RDBRECORDMODEL = 0x7;
    }
    int scheduleSegmentType();
    void load(InputStream input);
    void save(OutputStream output);
}
