package jet.ie;

import java.io.IOException;

import com.mirevo.dataservice.relational.ITuple;

/**
 * Reads the records of a result set one by one from where they are stored.
 */
public interface IRecordReader {

	/**
	 * The number of records there are to read.
	 */
	public long getRecordCount();

	/**
	 * The next record, or null when all have been read.
	 */
	public ITuple readRecord() throws IOException;
}
