/*
 * Abstract base implementing ISchedule, with a constructor only subclasses can call.
 */
package com.mirevo.dataservice.schedule;

import com.mirevo.dataservice.api.schema.schedule.ISchedule;

public abstract class ASchedule implements ISchedule {

    protected ASchedule() {
    }

}
