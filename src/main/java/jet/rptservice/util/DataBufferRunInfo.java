package jet.rptservice.util;

/**
 * Buffer and paging limits for one data set; in the implementation, -1 means a value has not been
 * set.
 */
public interface DataBufferRunInfo 
{

	public String getDataSetName();
	
	public String getDisplayName();
	
	/**
	 * @return the max raw buffer size
	 */
	public int getMaxRawBufferSize();

	/**
	 * @param maxBufferCacheSize the max raw buffer size to set
	 */
	public void setMaxRawBufferSize(int maxBufferCacheSize);
	
	/**
	 * @return the max raw buffer number
	 */
	public int getMaxRawBufferNum();

	/**
	 * @param maxBufferWriteLength the max raw buffer number to set
	 */
	public void setMaxRawBufferNum(int maxBufferWriteLength);
	
	/**
	 * @return the max group buffer size
	 */
	public int getMaxGroupBufferSize();
	
	/**
	 * @param maxBufferCacheSizeForFoot the max group buffer size to set
	 */
	public void setMaxGroupBufferSize(int maxBufferCacheSizeForFoot);
	
	/**
	 * @return the max group buffer number
	 */
	public int getMaxGroupBufferNum();
	
	/**
	 * @param maxBufferCacheNumForFoot the max group buffer number to set
	 */
	public void setMaxGroupBufferNum(int maxBufferCacheNumForFoot);
	
	/**
	 * @return the max used buffer size
	 */
	public int getMaxUsedBufferSize();
	
	/**
	 * @return the records per page
	 */
	public long getRecordsPerPage();
	
	/**
	 * @param pagePerRecord the records per page to set
	 */
	public void setRecordsPerPage(long pagePerRecord);
	
	/**
	 * @return the maxPageNumber
	 */
	public long getMaxPageNumber();
	
	/**
	 * @param maxPageNumber the maxPageNumber to set
	 */
	public void setMaxPageNumber(long maxPageNumber);
	

}
