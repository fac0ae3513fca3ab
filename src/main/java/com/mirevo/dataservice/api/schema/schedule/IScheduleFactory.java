/*
 * Declares a factory for schedules whose instance and createSchedule calls may each fail with
 * DSException.
 */
package com.mirevo.dataservice.api.schema.schedule;

import jet.dataengine.api.DSException;

public interface IScheduleFactory {
    IScheduleFactory instance() throws DSException;
    ISchedule createSchedule() throws DSException;
}
