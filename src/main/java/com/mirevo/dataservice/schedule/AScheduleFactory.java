/*
 * Abstract base for schedule factories implementing IScheduleFactory, adding no members.
 */
package com.mirevo.dataservice.schedule;

import com.mirevo.dataservice.api.schema.schedule.IScheduleFactory;

public abstract class AScheduleFactory implements IScheduleFactory {

}
