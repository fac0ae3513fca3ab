package jet.dataengine8.core.queryengine;

import java.util.Date;

import jet.dataengine.util.DSLog;

import toolkit.db.DM;
import toolkit.db.DMTRecord;

/**
 * Carries timing, count and SQL details of one fetch, and writes a single DMT record once enough
 * of them are known.
 */
public class FetchMessage 
{

    private long fetchDate;
    
    private long fetchTime;

    //start time of fetching data, in millis
    private long fetchStartTime;
    
    private long fetchEndTime;
    
    private long totalFetchedRecord;
    
    /**
     * Public and mutable; -1 marks an unknown total record count.
     */
    public long FastPass_TotalRecord = -1;
    
    /**
     * Initialised from the field above, so totalRecord starts at -1 until setTotalRecord is
     * called.
     */
    private long totalRecord = FastPass_TotalRecord;
    
    private long ioTime;
    
    private String sqlStatement;
    
    private boolean beginGetResultSet;
    
    private boolean hasGottenResultSet;
    
    private int fetchRecordNO;
    
    /**
     * Bit mask of set values: 0x01 start time, 0x02 end time, 0x04 fetched count; appendDmtRecord
     * needs all three (0x07).
     */
    private int fetchFlags = 0;
    
    private String dmtFile;
    
    private String rptName;
    
    /**
     * Cleared after the first DMT write so the record is appended at most once per instance.
     */
    private boolean dmtPending = true;
    
    private static DSLog logger = DSLog.getDSLog(FetchMessage.class.getName());
    
    /**
     * @return Returns the fetchDate.
     */
    public long getFetchDate() {
        return fetchDate;
    }
    /**
     * @param fetchDate The fetchDate to set.
     */
    public void setFetchDate(long fetchDate) {
        this.fetchDate = fetchDate;
    }
    /**
     * @return Returns the fetchTime.
     */
    public long getFetchTime() {
        return fetchTime;
    }
    /**
     * @param fetchTime The fetchTime to set.
     */
    public void setFetchTime(long fetchTime) {
        this.fetchTime = fetchTime;
    }
    /**
     * @return Returns the fetchStartTime.
     */
    public long getFetchStartTime() {
        return fetchStartTime;
    }
    /**
     * @param fetchStartTime The fetchStartTime to set.
     */
    public void setFetchStartTime(long fetchStartTime) {
        // The setters below mark their bit and retry the DMT write, so they may be called in any
        // order.
        this.fetchStartTime = fetchStartTime;
        fetchFlags = fetchFlags | 0x01; 
        appendDmtRecord();
    }
    /**
     * @return Returns the fetchEndTime.
     */
    public long getFetchEndTime() {
        return fetchEndTime;
    }
    /**
     * @param fetchEndTime The fetchEndTime to set.
     */
    public void setFetchEndTime(long fetchEndTime) {
        this.fetchEndTime = fetchEndTime;
        fetchFlags = fetchFlags | 0x02;
        appendDmtRecord();
    }
    /**
     * @return Returns the totalFetchedRecord.
     */
    public long getTotalFetchedRecord() {
        return totalFetchedRecord;
    }
    /**
     * @param totalFetchedRecord The totalFetchedRecord to set.
     */
    public void setTotalFetchedRecord(long totalFetchedRecord) {
        this.totalFetchedRecord = totalFetchedRecord;
        fetchFlags = fetchFlags | 0x04;
        appendDmtRecord();
    }
    /**
     * @return Returns the totalRecord.
     */
    public long getTotalRecord() {
        return totalRecord;
    }
    /**
     * @param totalRecord The totalRecord to set.
     */
    public void setTotalRecord(long totalRecord) {
        this.totalRecord = totalRecord;
    }
    /**
     * @return Returns the ioTime.
     */
    public long getIoTime() {
        return ioTime;
    }
    /**
     * @param ioTime The ioTime to set.
     */
    public void setIoTime(long ioTime) {
        this.ioTime = ioTime;
    }
    /**
     * @return Returns the sqlStatement.
     */
    public String getSqlStatement() {
        return sqlStatement;
    }
    /**
     * @param sqlStatement The sqlStatement to set.
     */
    public void setSqlStatement(String sqlStatement) {
        this.sqlStatement = sqlStatement;
    }

    public void setDmtFile(String dmtFile)
    {
    	this.dmtFile = dmtFile;
    	// dmtFile and rptName must both be non-null before a record can be written.
    	appendDmtRecord();
    }
    
    public void setRptName(String name)
    {
    	this.rptName = name;
    	appendDmtRecord();
    }
    
    /*
     * Dumps the fetch message to the debug log in adhoc mode.
     */
    public void dump()  
    {
		// Returns at once unless adhoc mode and debug logging are both on, which avoids building
		// the strings.
		if (!DSLog.isAdhoc() || !logger.isDebugEnabled())
		{
			return;
		}
		
    	logger.indent("Fetch message");
    	
    	logger.debug("Fetch start time: " + new Date(fetchStartTime));
    	logger.debug("Fetch end time: " + new Date(fetchEndTime));
    	logger.debug("totalFetchedRecord: " + totalFetchedRecord);
    	logger.debug("totalRecord: " + totalRecord);
    	logger.debug("ioTime: " + ioTime);
    	logger.debug("sqlStatement: " + sqlStatement);
    	
    	logger.deIndent("Fetch message");
    }
    
    /**
     * Copies every value except the result-set flags, fetchRecordNO and dmtPending; no DMT record
     * is written here, even when all bits are set.
     */
    public void setFetchMsg(FetchMessage fetchMessage)
    {
        this.fetchDate = fetchMessage.fetchDate;
        this.fetchTime = fetchMessage.fetchTime;
        this.fetchStartTime = fetchMessage.fetchStartTime;
        this.fetchEndTime = fetchMessage.fetchEndTime;
        this.totalFetchedRecord = fetchMessage.totalFetchedRecord;
        
        this.totalRecord = fetchMessage.totalRecord;   
        this.ioTime = fetchMessage.ioTime;
        this.sqlStatement = fetchMessage.sqlStatement;
        this.fetchFlags = fetchMessage.fetchFlags;
        this.dmtFile = fetchMessage.dmtFile;
        this.rptName = fetchMessage.rptName;
    }
    
    /**
     * FastPass, write the dmt record once, after dmtFile, rptName, the start time,
     * the end time and the fetched record count have all been set.
     */
    private void appendDmtRecord()
    {
    	if (dmtPending && dmtFile != null && rptName != null
    		&& (fetchFlags & 0x07) == 0x07)
    	{
    		logger.debug("write DMT file: " + dmtFile + " reprot name: " + rptName);
    		
    		// totalFetchedRecord is narrowed to int here, so counts above Integer.MAX_VALUE wrap.
    		DM.appendToDMT(dmtFile, new DMTRecord(fetchStartTime,
    				fetchEndTime, (int) totalFetchedRecord, rptName));
    		dmtPending = false;
    	}
    }
    
    public boolean isBeginGetResultSet()
    {
    	return beginGetResultSet;
    }

    public void setBeginGetResultSet(boolean beginGetResultSet)
    {
    	this.beginGetResultSet = beginGetResultSet;
    }

    public int getFetchRecordNO()
    {
    	return fetchRecordNO;
    }

    public void setFetchRecordNO(int fetchRecordNO)
    {
    	this.fetchRecordNO = fetchRecordNO;
    }

    public boolean isHasGottenResultSet()
    {
    	return hasGottenResultSet;
    }

    public void setHasGottenResultSet(boolean hasGottenResultSet)
    {
    	this.hasGottenResultSet = hasGottenResultSet;
    }
}
