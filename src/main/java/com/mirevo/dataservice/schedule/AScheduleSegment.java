/*
 * Abstract base implementing IScheduleSegment, constructible only by subclasses or its package.
 */
package com.mirevo.dataservice.schedule;

import com.mirevo.dataservice.api.schema.schedule.IScheduleSegment;

public abstract class AScheduleSegment implements IScheduleSegment {

    protected AScheduleSegment() {
    }

}
