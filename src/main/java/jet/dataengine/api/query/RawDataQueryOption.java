/*
 * Per-query settings for raw-data fetching: filter, formula and join pushdown flags, a row limit
 * where -1 means no limit, fast-pass, fetch-support-info and no-record flags, engine info and JDBC
 * driver settings. Each setter calls checkCanBeChange first, so the shared defaultOption, locked
 * in the static block, rejects edits. copy builds a new option carrying every field across, and
 * isLazyRun combines fast-pass with the inherited lazy flag.
 */
package jet.dataengine.api.query;

import com.mirevo.common.api.JdbcDriversConfig;

import jet.bean.EngSInfo;
import jet.dataengine.api.DSException;
import jet.dataengine.util.DSLog;

public class RawDataQueryOption extends AQueryOption {
	private static String logTag = "RawDataQueryOption";
	/**
	 * setMaxRecords turns any limit at or below this value into this value, and it is also the
	 * default.
	 */
	public static final int Limitless_MaxRow = -1;
	public static final int Default_MaxRows = Limitless_MaxRow;
	public static final boolean Default_IsFastPass = false;
	public static final boolean Default_IsUseFetchSupportInfo = false;
	public static final boolean Default_Pushdown_Filter = false;
	public static final boolean Default_Pushdown_Formula = false;
	public static final boolean Default_Pushdown_Join = true;
	public static final boolean Default_IsNoRecord = false;
	
	/**
	 * The Default_ values are compile-time constants, so this instance's fields already hold them
	 * even though it is built during static initialization; its canBeChange flag is cleared just
	 * after.
	 */
	public static final RawDataQueryOption defaultOption = new RawDataQueryOption();
	static {
		defaultOption.canBeChange = false;
	}
	
	private boolean pushdownFilter = Default_Pushdown_Filter;
	private boolean pushdownFormula = Default_Pushdown_Formula;
	private boolean pushdownJoin = Default_Pushdown_Join;
	private long maxRecords = Default_MaxRows;
	protected boolean isFastPass = Default_IsFastPass;
	private boolean useFetchSupportInfo = Default_IsUseFetchSupportInfo;
	private JdbcDriversConfig jdbcDriversConfig;

	private EngSInfo engineInfo;
	private boolean noRecord = Default_IsNoRecord;

	public boolean isPushdownFilter() {
		return pushdownFilter;
	}

	public void setPushdownFilter(boolean pushdownFilter) throws DSException {
		super.checkCanBeChange();
		this.pushdownFilter = pushdownFilter;
	}

	public boolean isPushdownFormula() {
		return pushdownFormula;
	}

	public void setPushdownFormula(boolean pushdownFormula) throws DSException {
		super.checkCanBeChange();
		this.pushdownFormula = pushdownFormula;
	}

	public boolean isPushdownJoin() {
		return pushdownJoin;
	}

	public void setPushdownJoin(boolean pushdownJoin) throws DSException {
		super.checkCanBeChange();
		this.pushdownJoin = pushdownJoin;
	}

	public long getMaxRecords() {
		return maxRecords;
	}

	/**
	 * Values of -1 or lower all become -1, so -5 is stored as -1; 0 and positive values are stored
	 * as given, so 0 is not treated as limitless.
	 */
	public void setMaxRecords(long maxRecords) throws DSException {
		super.checkCanBeChange();
		if (maxRecords <= Limitless_MaxRow) {
			this.maxRecords = Limitless_MaxRow;
		} else {
			this.maxRecords = (long) maxRecords;
		}
	}

	public boolean isFastPass() {
		return isFastPass;
	}

	public void setFastPass(boolean isFastPass) throws DSException {
		super.checkCanBeChange();
		this.isFastPass = isFastPass;
	}

	/**
	 * True when fast-pass is on or the inherited isLazyRun flag is set: fast-pass false with the
	 * parent flag true gives true. Only fast-pass can be set through this class.
	 */
	public boolean isLazyRun(){
		return this.isFastPass || super.isLazyRun;
	}
	
	public boolean isUseFetchSupportInfo() {
		return useFetchSupportInfo;
	}

	public void setUseFetchSupportInfo(boolean useFetchSupportInfo) throws DSException {
		super.checkCanBeChange();
		this.useFetchSupportInfo = useFetchSupportInfo;
	}

	public EngSInfo getEngineInfo() {
		return engineInfo;
	}

	public void setEngineInfo(EngSInfo engineInfo) throws DSException {
		super.checkCanBeChange();
		this.engineInfo = engineInfo;
	}

	public boolean isNoRecord() {
		return noRecord;
	}
	
	public void setNoRecord(boolean noRecord) throws DSException {
		super.checkCanBeChange();
		this.noRecord = noRecord;
	}
	
	/**
	 * Prints only when ad hoc mode and debug logging are both on; super.dump() runs inside the
	 * indent so the inherited options nest under this heading, and the engine info block appears
	 * only when engineInfo is set.
	 */
	public void dump() {
		if (!DSLog.isAdhoc() || !log.isDebugEnabled())
			return;
		log.debug("RawData query options: ");
		log.indent(logTag);
		super.dump();
		log.debug("pushdownFilter: " + pushdownFilter);
		log.debug("pushdownFormula: " + pushdownFormula);
		log.debug("pushdownJoin: " + pushdownJoin);
		log.debug("maxRecords: " + maxRecords);
		log.debug("isFastPass: " + isFastPass);
		log.debug("isUseFetchSupportInfo: " + useFetchSupportInfo);
		if(null!=engineInfo){
			log.debug("engineInfo: "+engineInfo);
			log.indent(logTag);
			log.debug("url: "+engineInfo.getStrURL());
			log.debug("engineInfo: "+engineInfo.getWhereString());
			log.deIndent(logTag);
			log.debug("end engineInfo"+engineInfo);
			}
		log.debug("isNoRecord: " + noRecord);
		log.deIndent(logTag);
		log.debug("End RawData query options.");
	}

	/**
	 * AQueryOption.copy fills the inherited fields first, then each field here is assigned;
	 * engineInfo and jdbcDriversConfig are shared by reference. isSingleThread is read through its
	 * getter and written straight into the inherited field.
	 */
	public RawDataQueryOption copy() {
		RawDataQueryOption result = new RawDataQueryOption();
		super.copy(result);
		result.pushdownFilter = pushdownFilter;
		result.pushdownFormula = pushdownFormula;
		result.pushdownJoin = pushdownJoin;
		result.maxRecords = maxRecords;
		result.isFastPass = isFastPass;
		result.useFetchSupportInfo = useFetchSupportInfo;
		result.engineInfo = engineInfo;
		result.noRecord = noRecord;
		result.isSingleThread = this.isSingleThread();
		result.jdbcDriversConfig = jdbcDriversConfig;
		return result;
	}

	/**
	 * The settings of the JDBC drivers that the query runs with.
	 */
	public JdbcDriversConfig getjdbcDriversConfig() {
		return jdbcDriversConfig;
	}

	/**
	 * Accepts null, and copy carries whatever is stored here across.
	 */
	public void setJdbcDriversConfig(JdbcDriversConfig config) throws DSException {
		super.checkCanBeChange();
		jdbcDriversConfig = config;
	}

}
