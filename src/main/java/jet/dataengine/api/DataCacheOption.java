/*
 * Bundle of data-cache settings: two buffer temp paths, two cache sizes, a page size, a fast-pass
 * pipe length and a maximum file length. Values are fixed at construction because no setters
 * exist.
 */
package jet.dataengine.api;

public class DataCacheOption
{
	private String bufferTempPath1;
	private String bufferTempPath2;
	private int defaultDbBufferCache;
	private int defaultDbBufferCache2;
	private int defaultPageSize;
	private int fastPassPipeLength;
	private long defaultMaxFileLength;

	/**
	 * Arguments are stored exactly as given with no checks, so null paths or zero and negative
	 * sizes pass through unchanged to whatever reads these getters.
	 */
	public DataCacheOption(String bufferTempPath1, String bufferTempPath2,
			int defaultDbBufferCache, int defaultDbBufferCache2,
			int defaultPageSize, int fastPassPipeLength,
			long defaultMaxFileLength)
	{
		this.bufferTempPath1 = bufferTempPath1;
		this.bufferTempPath2 = bufferTempPath2;
		this.defaultDbBufferCache = defaultDbBufferCache;
		this.defaultDbBufferCache2 = defaultDbBufferCache2;
		this.defaultPageSize = defaultPageSize;
		this.fastPassPipeLength = fastPassPipeLength;
		this.defaultMaxFileLength = defaultMaxFileLength;
	}

	public String getBufferTempPath1()
	{
		return bufferTempPath1;
	}

	public String getBufferTempPath2()
	{
		return bufferTempPath2;
	}

	public int getDefaultDbBufferCache()
	{
		return defaultDbBufferCache;
	}

	public int getDefaultDbBufferCache2()
	{
		return defaultDbBufferCache2;
	}

	public int getDefaultPageSize()
	{
		return defaultPageSize;
	}

	public int getFastPassPipeLength()
	{
		return fastPassPipeLength;
	}

	public long getDefaultMaxFileLength()
	{
		return defaultMaxFileLength;
	}
}
