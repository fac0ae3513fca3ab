package jet.dataengine.api.query;

import jet.dataengine.api.DSException;
import jet.dataengine.util.DSLog;

/**
 * This class is the extension for AGroupQueryOption
 */

public class GroupQueryOption extends AGroupQueryOption {

	private static String logLabel = "GroupQueryOption";//$NON-NLS-1$

	/**
	 * Default values for group query options
	 */
	public final static int Limitless_MaxRecords = -1;
	public final static int Default_MaxRecords = -1;
	public final static boolean Default_IsFastPass = false;
	public final static boolean Default_ValueChange = true;
	public final static boolean Default_Pushdown_Filter = false;
	public final static boolean Default_Pushdown_Order = true;
	public final static boolean Default_Pushdown_Group = false;

	/**
	 * This Object is the instance of GroupQueryOption containing default values
	 * which can't be changed by the user.
	 */
	public final static GroupQueryOption defaultOption = new GroupQueryOption();

	private long maxRecords = Limitless_MaxRecords;

	protected boolean isFastPass = Default_IsFastPass;

	private boolean valueChange = Default_ValueChange;

	private String dmtFile;

	private String reportName;

	private boolean pushdownFilter = Default_Pushdown_Filter;

	private boolean pushdownOrder = Default_Pushdown_Order;

	private boolean pushdownGroup = Default_Pushdown_Group;

	static {
		// The shared default instance is frozen at class load, so every setter on it fails in
		// checkCanBeChange; call copy() to get an instance that can be changed.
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
	 * This method checks whether the option can be changed. If so, sets max
	 * record, otherwise, throws out a exception.
	 * 
	 * @param rec
	 *            maxrecords
	 */
	public void setMaxRecords(long rec) throws DSException {
		super.checkCanBeChange();

		// Any value at or below -1 becomes -1 (no limit), so -5 is stored as -1, while 0 is kept
		// as 0.
		if (rec <= Limitless_MaxRecords)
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
		return isFastPass;
	}

	/**
	 * This method checks whether the option can be changed. If so, sets fast
	 * pass, otherwise, throws out a exception.
	 * 
	 * @param fastPass
	 *            Whether set fast pass or not
	 */
	public void setFastPass(boolean fastPass) throws DSException {
		super.checkCanBeChange();

		this.isFastPass = fastPass;
	}

	/**
	 * this method identifies whether the query sort by group value or original
	 * value.
	 * 
	 * @return valueChange Whether the query sort by group value or original
	 *         value
	 */
	public boolean isValueChange() {
		return valueChange;
	}

	/**
	 * this method checks whether the option can be changed. If so, sets sorts
	 * by group value or the original value, otherwise, throws out a exception.
	 * 
	 * @param valueChange
	 *            Whether to sort the query
	 */
	public void setValueChange(boolean valueChange) throws DSException {
		super.checkCanBeChange();

		this.valueChange = valueChange;
	}

	/**
	 * This method gets dmt file.
	 * 
	 * @return dmt file
	 */

	public String getDmtFile() {
		return dmtFile;
	}

	/**
	 * This method checks whether the option can be changed. If so, sets the
	 * dmt file, otherwise, throws out a exception.
	 * 
	 * @param name
	 *            dmt file name
	 */

	public void setDmtFile(String name) throws DSException {
		super.checkCanBeChange();
		this.dmtFile = name;
	}

	/**
	 * This method gets report name.
	 * 
	 * @return report name
	 */
	public String getReportName() {
		return reportName;
	}

	/**
	 * This method checks whether the option can be changed. If so, sets report
	 * name, otherwise, throws out a exception.
	 * 
	 * @param reportName
	 *            Report name
	 */

	public void setReportName(String reportName) throws DSException {
		super.checkCanBeChange();
		this.reportName = reportName;
	}

	/**
	 * This method returns whether or not push down filter operation into
	 * datasource.
	 */

	public boolean isPushdownFilter() {
		return pushdownFilter;
	}

	/**
	 * This method checks whether the option can be changed. If so, sets
	 * pushdown filter operation, otherwise, throws out a exception.
	 * 
	 * @param pushdownFilter
	 *            Push down filter operation, true, false
	 */
	public void setPushdownFilter(boolean pushdownFilter) throws DSException {
		super.checkCanBeChange();
		this.pushdownFilter = pushdownFilter;
	}

	/**
	 * This method returns whether or not push down order operation into
	 * datasource.
	 */
	public boolean isPushdownOrder() {
		return pushdownOrder;
	}

	/**
	 * This method checks whether the option can be changed. If so, sets
	 * pushdown order operation, otherwise, throws out a exception.
	 * 
	 * @param pushdownOrder
	 *            Push down order operation, true, false
	 */
	public void setPushdownOrder(boolean pushdownOrder) throws DSException {
		super.checkCanBeChange();
		this.pushdownOrder = pushdownOrder;
	}

	/**
	 * This method returns whether or not push down group like parallel group,
	 * aggregation operation into datasource.
	 */
	public boolean isPushdownGroup() {
		return pushdownGroup;
	}

	/**
	 * This method checks whether the option can be changed. If so, sets
	 * pushdown group operation, otherwise, throws out a exception.
	 * 
	 * @param pushdownGroup
	 *            Push down Group operation, true, false
	 */
	public void setPushdownGroup(boolean pushdownGroup) throws DSException {
		super.checkCanBeChange();
		this.pushdownGroup = pushdownGroup;
	}

	/**
	 * This method copys from original object, does'nt include member canbechange.
	 * 
	 * @return GroupQueryOption
	 */
	public GroupQueryOption copy() {
		// The new instance keeps its own changeable state, so a copy of the frozen default can be
		// changed.
		GroupQueryOption option = new GroupQueryOption();
		super.copy(option);

		option.maxRecords = maxRecords;
		option.isFastPass = isFastPass;
		option.valueChange = valueChange;
		option.dmtFile = dmtFile;// the dmt file name.
		option.reportName = reportName;
		option.pushdownFilter = pushdownFilter;
		option.pushdownOrder = pushdownOrder;
		option.pushdownGroup = pushdownGroup;
		return option;
	}

	/**
	 * Record all the values of this object to Log constraint with this formula
	 * "if (DSLog.isAdhoc() && log.isDebugEnabled())".
	 */
	public void dump() {
		// Nothing is logged unless the adhoc flag and debug level are both on.
		if (!DSLog.isAdhoc())
			return;
		if (!log.isDebugEnabled())
			return;
		log.debug("Group query options: ");
		log.indent(logLabel);

		super.dump();
		log.debug("max records: " + this.maxRecords);
		log.debug("isFastPass: " + this.isFastPass);
		log.debug("valueChange: " + this.valueChange);
		log.debug("dmtFile: " + this.dmtFile);
		log.debug("reportName: " + this.reportName);
		log.debug("pushdownFilter: " + this.pushdownFilter);
		log.debug("pushdownOrder: " + pushdownOrder);
		log.debug("pushdownGroup: " + pushdownGroup);
		log.deIndent(logLabel);
		log.debug("End Group query options.");
	}
}
