/*
 * Stands in for a buffer data with no rows. It keeps only a fake record, takes its record model
 * from that record and returns a new EmptyDbBufferCursor over it from each createCursor call.
 * close and finish do nothing, and getDataCacheInfo returns a new DataCacheInfo on each call.
 */
package jet.dataengine8.dbbuffer;

import jet.dataengine.api.DSException;
import jet.dataengine.api.DataCacheInfo;
import jet.dataengine.api.dbbuffer.JDbBufferCursor;
import jet.dataengine.api.dbbuffer.JDbBufferData;
import jet.dataengine.api.dbbuffer.JDbBufferWriteAbleCursor;
import jet.dataengine.api.dbbuffer.JRecord;
import jet.dataengine.api.dbbuffer.JRecordModel;

/**
 * when create do nothing;
 * the add methods and createWriteAbleCursor fail an assertion; the others do nothing;
 * create cursor as EmptyDbBufferCursor
 */
public class DbBufferDataEmpty implements JDbBufferData {

	/**
	 * Must be non-null, as the constructor asserts; every cursor created here reads this same
	 * record.
	 */
	private RecordFake fakeRecord;

	public DbBufferDataEmpty(RecordFake fakeRecord) {
		assert fakeRecord != null : "fakeRecord can not Null";
		this.fakeRecord = fakeRecord;
	}

	public JRecordModel getRecordModel() {
		return fakeRecord.getRecordModel();
	}

	public JDbBufferCursor createCursor() throws DSException {
		return new EmptyDbBufferCursor(fakeRecord);
	}

	public void close() throws DSException {

	}

	public void addRecord(JRecord record) throws DSException {
		assert false;
	}

	public void addRecord(JRecord record, int rowCount) throws DSException {
		assert false;
	}

	public void finish() {

	}

	public JDbBufferWriteAbleCursor createWriteAbleCursor() throws DSException {
		assert false;
		return null;
	}

    public int getType() {
        // Type code 6, distinct from the 4 of the relation adapter and the 3 of the fake buffer
        // data.
        return 6;
    }

    public DataCacheInfo getDataCacheInfo() {
        return new DataCacheInfo();
    }

}
