/*
 * Binds the record to one fast-pass data source; each refresh has that source copy its current
 * data into this record.
 */
package jet.dataengine8.dbbuffer;

/**
 * Record that is refreshed from fast-pass buffer data.
 */
public class RecordFastPass extends RecordImpl
{
    private DbBufferDataFastPast fastPassData = null;

    public RecordFastPass(DbBufferDataFastPast fastPassData, RecordModel recordModel)
    {
        super(recordModel);
        this.fastPassData = fastPassData;
    }

    public void refresh()
    {
        fastPassData.copyToRecord(this);
    }
}
