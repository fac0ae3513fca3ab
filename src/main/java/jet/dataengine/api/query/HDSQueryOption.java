package jet.dataengine.api.query;

import jet.dataengine.api.DSException;
import jet.dataengine.util.DSLog;

/**
 * This class is the extension for AGroupQueryOption
 */

public class HDSQueryOption extends AGroupQueryOption {

	private static String logLabel = "HDSQueryOption";//$NON-NLS-1$

	/**
	 * This Object is the instance of HDSQueryOption containing default values
	 * which can't be changed by the user.
	 */
	public final static HDSQueryOption defaultOption = new HDSQueryOption();
	
	/**
	 * Default values for HDS query options
	 */
	public final static int Limitless_MaxRecords = -1;
	public final static int Default_MaxRecords = -1;
	public final static boolean Default_IsFastPass = false;
	private boolean fastPass = Default_IsFastPass;
	private long maxRecords = Limitless_MaxRecords;
	private boolean noRecord = false;
	private String dmtFile;
	
	static {
		// This freezes the default; setters on it throw, so callers must copy() first.
		defaultOption.canBeChange = false;
	}
	
	/**
	 * This method get Max Records.
	 * 
	 * @return maxrecords
	 */
	public long getMaxRecords() {
		return maxRecords;
	}
	/**
	 * This method checks whether the option can be changed. If so, sets max record, otherwise, throws out a exception.
	 * 
	 * @param rec - maxrecords
	 */
	public void setMaxRecords(long rec) throws DSException {
		super.checkCanBeChange();
		
		// Values at or below -1 are stored as -1, meaning no limit.
		if(rec <=  Limitless_MaxRecords)
			this.maxRecords = Limitless_MaxRecords;
		else
			this.maxRecords = rec;
	}
	/**
	 * This method judging whether the fastpass is enable or not. 
	 * 
	 * @return whether is fastpass is enable or not
	 */
	public boolean isFastPass() {
		return fastPass;
	}
	/**
	 * This method checks whether the option can be changed. If so, sets fast pass, otherwise, throws out a exception.
	 * 
	 * @param fastPass - Whether set fast pass or not 
	 */
	public void setFastPass(boolean fastPass) throws DSException {
		super.checkCanBeChange();
		
		this.fastPass = fastPass;
	}

	/**
	 * This method copys max records and fast pass from original object.
	 * 
	 * @return HDSQueryOption 
	 */
	public HDSQueryOption copy() {
		HDSQueryOption option = new HDSQueryOption();
		// maxRecords, fastPass, noRecord and dmtFile are all copied here.
		super.copy(option);
		option.maxRecords = maxRecords;
		option.fastPass =  fastPass;
		option.noRecord = noRecord;
		option.dmtFile = dmtFile;

		return option;
	}
	
	/**
	 * Record all the values of this object to Log constraint with this formula
	 * "if (DSLog.isAdhoc() && log.isDebugEnabled())"
	 */
	public void dump() {
		if (!DSLog.isAdhoc())
			return;
		if (!log.isDebugEnabled())
			return;
		log.debug("HDS query options: ");
		log.indent(logLabel);

		super.dump();
		log.debug("max records: " + this.maxRecords);
		log.debug("isFastPass: " + this.fastPass);
		log.deIndent(logLabel);
		// This closing line reads differently from the opening "HDS query options: " line.
		log.debug("HDS Group query options.");
	}
	/**
	 * This method judges ignore records.
	 * 
	 * @return noRecord
	 */
	public boolean isNoRecord() {
		return noRecord;
	}
	/**
	 * This method checks whether the option can be changed. If so, sets ignore records, otherwise, throws out a exception.
	 * 
	 * @param noRecord - Ignore records
	 */
	public void setNoRecord(boolean noRecord) throws DSException {
		super.checkCanBeChange();
		this.noRecord = noRecord;
	}
	
	/**
	 * This method gets dmt file.
	 * 
	 * @return dmtFile
	 */
	public String getDmtFile() {
		return dmtFile;
	}
	
	public void setDmtFile(String dmtFile) throws DSException{
		super.checkCanBeChange();
		this.dmtFile = dmtFile;
	}
}
