/*
 * Relation pool that pulls records lazily from an IRecordReader, appending them only when
 * readRecord is called and only up to the record count the reader reported at construction.
 */
package jet.ie;

import com.mirevo.dataservice.api.schema.relational.JRelationMetaData;
import com.mirevo.dataservice.relational.ARelation;
import com.mirevo.dataservice.relational.ITuple;
import com.mirevo.dataservice.relational.swap.RelationPool;

import java.io.IOException;

import jet.dataengine.api.DSException;

public class SelfIncreaseRelationPool extends RelationPool
{
	protected IRecordReader reader;
	protected long recordCount;
	protected long recordsAdded;

	public SelfIncreaseRelationPool(String name, JRelationMetaData metaData,
		IRecordReader recordReader) throws DSException
	{
		super(name, metaData);
		this.reader = recordReader;
		recordCount = reader.getRecordCount();
	}

	public ARelation createRelation() throws DSException
	{
		return new SelfIncreaseRelation(getName(), this);
	}

	/**
	 * Overridden to accept nothing, so records enter only through readRecord's call to
	 * super.appendRecord.
	 */
	public boolean appendRecord(ITuple record) throws DSException
	{
		// do nothing
		return false;
	}


	public long getRecordsRead()
	{
		return recordsAdded;
	}


	public void readRecord(long toRead) throws IOException, DSException
	{
		if (this.recordsAdded >= recordCount)
		{
			return;
		}

		for (int i = 0; i < toRead; ++i)
		{
			ITuple record = reader.readRecord();

			// A null from the reader uses up one of the toRead iterations without counting as
			// added; reaching recordCount calls appendFinished once, and later calls return at
			// once.
			if (null != record)
			{
				super.appendRecord(record);
				++recordsAdded;

				if (this.recordsAdded >= recordCount)
				{
					super.appendFinished();

					break;
				}
			}
		}
	}
}
