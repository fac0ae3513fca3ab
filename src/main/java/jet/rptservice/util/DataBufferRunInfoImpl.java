package jet.rptservice.util;

public class DataBufferRunInfoImpl implements DataBufferRunInfo
{

	private String dataSetName = null;
	private String displayName = null;
	
	private int maxRawBufferSize = -1;					//data buffer cache size
	private int maxRawBufferNum = -1;					//data buffer write buffer length
	private int maxGroupBufferSize = -1;				//data buffer cache size for foot
	private int maxGroupBufferNum = -1;					//data buffer cache number for foot
	private long recordsPerPage = -1;					//data buffer read records per returned page 
	private long maxPageNumber = -1;					//data buffer read returned max page number
	
	public DataBufferRunInfoImpl(String dataSetName, String displayName)
	{
		this.dataSetName = dataSetName;
		this.displayName = displayName;
	}

	public String getDataSetName()
	{
		return dataSetName;
	}
	
	public String getDisplayName()
	{
		return displayName;
	}
	
	/**
	 * @return the max raw buffer size
	 */
	public int getMaxRawBufferSize() {
		return maxRawBufferSize;
	}
	/**
	 * @param maxBufferCacheSize the max raw buffer size to set
	 */
	public void setMaxRawBufferSize(int maxBufferCacheSize) {
		this.maxRawBufferSize = maxBufferCacheSize;
	}
	/**
	 * @return the max raw buffer number
	 */
	public int getMaxRawBufferNum() {
		return maxRawBufferNum;
	}
	/**
	 * @param maxBufferWriteLength the max raw buffer number to set
	 */
	public void setMaxRawBufferNum(int maxBufferWriteLength) {
		this.maxRawBufferNum = maxBufferWriteLength;
	}
	/**
	 * @return the max group buffer size
	 */
	public int getMaxGroupBufferSize() {
		return maxGroupBufferSize;
	}
	/**
	 * @param i the max group buffer size to set
	 */
	public void setMaxGroupBufferSize(int i) {
		this.maxGroupBufferSize = i;
	}
	/**
	 * @return the max group buffer number
	 */
	public int getMaxGroupBufferNum() {
		return maxGroupBufferNum;
	}
	/**
	 * @param i the max group buffer number to set
	 */
	public void setMaxGroupBufferNum(int i) {
		this.maxGroupBufferNum = i;
	}
	/**
	 * @return the raw buffer size plus the group buffer size, ignoring unset (-1) values
	 */
	public int getMaxUsedBufferSize() {
		int maxUsedBufferSize = -1;
		if (maxRawBufferSize != -1)
		{
			maxUsedBufferSize = maxRawBufferSize;
			
			if (maxGroupBufferSize != -1)
				maxUsedBufferSize = maxUsedBufferSize + maxGroupBufferSize;			
		}
		else
			maxUsedBufferSize = maxGroupBufferSize;
		
		return maxUsedBufferSize;
	}
	/**
	 * @return the records per page
	 */
	public long getRecordsPerPage() {
		return recordsPerPage;
	}
	/**
	 * @param l the records per page to set
	 */
	public void setRecordsPerPage(long l) {
		this.recordsPerPage = l;
	}
	/**
	 * @return the maxPageNumber
	 */
	public long getMaxPageNumber() {
		return maxPageNumber;
	}
	/**
	 * @param l the maxPageNumber to set
	 */
	public void setMaxPageNumber(long l) {
		this.maxPageNumber = l;
	}

	/**
	 * Adds to a running total: the first value sets it, a later -1 is ignored, e.g. -1 then 10
	 * then 5 gives 15. If the total is still unset, a -1 leaves it unset. No overflow check is
	 * made.
	 */
	public void addRawBufferSize(int size) {
		if (maxRawBufferSize != -1)
		{
			if (size != -1)
				maxRawBufferSize += size;
		}
		else
			maxRawBufferSize = size;
	}

	public void addRawBufferNum(int size) {
		if (maxRawBufferNum != -1)
		{
			if (size != -1)
				maxRawBufferNum += size;
		}
		else
			maxRawBufferNum = size;
	}

	public void addGroupBufferSize(int size) {

		if (maxGroupBufferSize != -1)
		{
			if (size != -1)
				maxGroupBufferSize += size;
		}
		else
			maxGroupBufferSize = size;
	}

	public void addGroupBufferNum(int size) {

		if (maxGroupBufferNum != -1)
		{
			if (size != -1)
				maxGroupBufferNum += size;
		}
		else
			maxGroupBufferNum = size;
		
	}

	/**
	 * Used for tracing; it also includes the derived used buffer size.
	 */
	public String toString() 
	{
		StringBuffer toString = new StringBuffer("dataSet: " + displayName + "( instName: " + dataSetName + " )"); 

		toString.append("\n \t \t" + "maxGroupBufferSize = " + maxGroupBufferSize); 
		toString.append("\n \t \t" + "maxGroupBufferNum = " + maxGroupBufferNum); 
		toString.append("\n \t \t" + "maxRawBufferSize = " + maxRawBufferSize); 
		toString.append("\n \t \t" + "maxRawBufferNum = " + maxRawBufferNum); 
		toString.append("\n \t \t" + "getMaxUsedBufferSize = " + getMaxUsedBufferSize()); 
		
		return toString.toString();
	}
}
