/*
 * Declares an ordered collection of schedule segments: segments are created by type code, added,
 * removed or fetched by index or instance, and the whole collection is loaded from or saved to
 * streams.
 */
package com.mirevo.dataservice.api.schema.schedule;

import java.io.InputStream;
import java.io.OutputStream;

public interface ISchedule {
    IScheduleSegment createScheduleSegment(int type);
    void addScheduleSegment(IScheduleSegment segment);
    IScheduleSegment removeScheduleSegment(int index);
    IScheduleSegment removeScheduleSegment(IScheduleSegment segment);
    IScheduleSegment getScheduleSegment(int index);
    int size();
	void load(InputStream input);
    void save(OutputStream output);
}
