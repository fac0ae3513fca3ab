/*
 * Single factory method that builds a JRawDataQuery from a JDataEngine, an index into the report
 * sets and a sort expression. It may fail with DSException or JRScheduleException.
 */
package jet.rptservice.api;

import jet.dataengine.api.DSException;
import jet.dataengine.api.JDataEngine;
import jet.dataengine.api.expression.set.ISortExpression;
import jet.dataengine.api.query.JRawDataQuery;
import jet.rptservice.api.exception.JRScheduleException;

public interface RawDataQueryCreator {
    JRawDataQuery createRawDataQuery(JDataEngine de, int indexInReportSets, ISortExpression sort) throws DSException,
            JRScheduleException;
}
