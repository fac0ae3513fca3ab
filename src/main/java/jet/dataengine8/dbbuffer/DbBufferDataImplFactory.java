/*
 * Chooses and builds the buffer for a request: a referencing DbBufferDataRefImpl over a relation
 * cursor, the pool-backed DbBufferDataImpl, the blocking ring DbBufferDataFastPast when fast pass
 * is requested, or a DbBufferDataEmpty around one converted record. Two overloads reduce
 * non-positive page settings to zero in both fields before construction.
 */
package jet.dataengine8.dbbuffer;

import jet.dataengine.api.DSException;
import jet.dataengine.api.EnvironmentPropertiesFactory;
import jet.dataengine.api.dbbuffer.DbBufferDataFactory;
import jet.dataengine.api.dbbuffer.JDbBufferCursor;
import jet.dataengine.api.dbbuffer.JDbBufferData;
import jet.dataengine.api.dbbuffer.JRecord;
import jet.dataengine.api.dbbuffer.RecordConvertor;
import jet.dataengine.api.dbbuffer.RecordModelInfo;
import jet.dataengine.api.query.GroupQueryOption;

public class DbBufferDataImplFactory extends DbBufferDataFactory
{
	public JDbBufferData createDbBufferDataRef(JDbBufferCursor bsCursor, RecordModelInfo modelInfo, long recordsPerPage, long maxPageNumber) throws DSException
	{
		assert bsCursor instanceof DbBufferCursorAdapterRelation;
		// If either value is non-positive both become 0; for example (100, -1) becomes (0, 0), so
		// no mixed-sign pair is passed on.
		if (recordsPerPage <= 0 || maxPageNumber <= 0)
		{
			recordsPerPage = 0;
			maxPageNumber = 0;
		}
		return new DbBufferDataRefImpl(bsCursor,modelInfo,recordsPerPage,maxPageNumber);
	}

	public JDbBufferData createDbBufferData(RecordModelInfo modelInfo, long recordsPerPage, long maxPageNumber) throws DSException
	{
		// Passes the page values unchanged; DbBufferDataImpl itself treats a non-positive factor
		// as a zero record total.
		return new DbBufferDataImpl(modelInfo, recordsPerPage, maxPageNumber);
	}

	public JDbBufferData createDbBufferData(RecordModelInfo modelInfo, long recordsPerPage, long maxPageNumber, boolean fastPass) throws DSException
	{
		if (recordsPerPage <= 0 || maxPageNumber <= 0)
		{
			recordsPerPage = 0;
			maxPageNumber = 0;
		}
		// Fast pass ignores the page settings: the ring length comes from the environment pipe
		// length and is clamped to 10 to 500 by the constructor.
		return (JDbBufferData)(fastPass ? new DbBufferDataFastPast(modelInfo, EnvironmentPropertiesFactory.getEnviromentProperties().getDataCacheOption().getFastPassPipeLength()) : new DbBufferDataImpl(modelInfo, recordsPerPage, maxPageNumber));
	}

	public JDbBufferData createDbBufferData(RecordModelInfo modelInfo, GroupQueryOption groupQueryOption, boolean fastPass) throws DSException
	{
		// Same choice as above, with page settings and the zip flag taken from the group query
		// option when fast pass is off.
		return (JDbBufferData)(fastPass ? new DbBufferDataFastPast(modelInfo, EnvironmentPropertiesFactory.getEnviromentProperties().getDataCacheOption().getFastPassPipeLength()) : new DbBufferDataImpl(modelInfo, groupQueryOption));
	}

	public JDbBufferData createDbBufferDataRef(JDbBufferCursor bsCursor, RecordModelInfo modelInfo, GroupQueryOption groupQueryOption) throws DSException
	{
		assert bsCursor instanceof DbBufferCursorAdapterRelation;
		return new DbBufferDataRefImpl(bsCursor,modelInfo,groupQueryOption);
	}

	public JDbBufferData createDbBufferDataEmpty(JRecord record, RecordModelInfo recordModelInfo) throws DSException
	{
		// Converter from the given record's model to a model built from recordModelInfo; Refresh
		// fills the new record and update applies the values before it is wrapped.
		RecordConvertor convertor = new RecordConvertor(record.getRecordModel(),new RecordModel(recordModelInfo));
		RecordFake convertedRecord = new RecordFake(recordModelInfo);
		convertor.Refresh(record,convertedRecord);
		convertedRecord.update();
		return new DbBufferDataEmpty(convertedRecord);
	}

}
