package jet.dataengine8.util.dataswap;

import com.mirevo.api.datatypes.Blob;
import com.mirevo.api.datatypes.Clob;

import jet.dataengine.api.DataCacheInfo;

/**
 * A store of byte records under int keys (and of large values under long keys). Records stay in
 * memory up to the cache's size and are swapped to a temporary file beyond it; a read gives back
 * the same bytes wherever the record lives.
 */
public interface IDataCache {

	/**
	 * Stores len bytes of b from off as a new record.
	 * @return the key of the record
	 */
	public int putBytes(byte[] b, int off, int len);

	/**
	 * Copies the record's bytes from srcOffset into buf, as many as fit.
	 * @return the number of bytes copied
	 */
	public int getBytes(int key, int srcOffset, byte[] buf);

	/**
	 * Copies at most len of the record's bytes from srcOffset into buf at bufOffset.
	 * @return the number of bytes copied
	 */
	public int getBytes(int key, int srcOffset, byte[] buf, int bufOffset, int len);

	/**
	 * Replaces the record's bytes.
	 * @return false when there is no such record
	 */
	public boolean updateBytes(int key, byte[] b, int off, int len);

	/**
	 * Large values get long keys, which are separate from the int keys of byte records. Read a
	 * blob back with getBlob and the key returned here.
	 */
	public long putBlob(Blob value);

	public Blob getBlob(long key);

	/**
	 * Character data is stored the same way, under its own long key, and is read back with
	 * getClob.
	 */
	public long putClob(Clob value);

	public Clob getClob(long key);

	/**
	 * Moves every record out of memory, for a cache that will not be read for a while.
	 */
	public void hibernate();

	/**
	 * Marks the cache in use again after hibernate; records come back as they are read.
	 */
	public void active();

	public DataCacheInfo getDataCacheInfo();

	/**
	 * Drops all records and deletes the swap file.
	 */
	public void close() throws java.io.IOException;
}
