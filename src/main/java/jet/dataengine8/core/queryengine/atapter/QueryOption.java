/*
 * Holds the settings for one query run as a mutable bean: row, record, page and duration limits,
 * execution flags, engine info, JDBC driver configuration and a cache-zip flag. A new instance has
 * every number at 0 and every flag false, and callers fill it through setters, either field by
 * field as QueryOptionAtapter does from a raw option or through getUnlimitedOption. Nothing here
 * checks or combines the values, so the code reading the getters decides what 0 or UNLIMITE_VALUE
 * means.
 */
package jet.dataengine8.core.queryengine.atapter;

import com.mirevo.common.api.JdbcDriversConfig;

import jet.bean.EngSInfo;
import jet.dataengine.api.DSException;

public class QueryOption {
	/**
	 * Marker -1 that getUnlimitedOption stores in the row, record and duration limits; this class
	 * never tests for it itself.
	 */
	public static final long UNLIMITE_VALUE = -1;
	private boolean fetchSupportInfo;
	private long maxDuration;
	private long maxPageNumber;

	private long maxRows;

	private long recordsPerPage;

	private boolean lazyRun;
	private boolean singleThread;
	private EngSInfo engSInfo;
	private boolean fastPass;
	private boolean noRecord;
	private long maxRecords;
	
	private JdbcDriversConfig jdbcDriversConfig;
	private boolean cacheZip;
	
	/**
	 * Sets only maxRows, maxRecords and maxDuration to UNLIMITE_VALUE; maxPageNumber and
	 * recordsPerPage stay 0 and every flag stays false, so a caller that needs paging or flags
	 * must still set them.
	 */
	public static QueryOption getUnlimitedOption(){
		QueryOption option = new QueryOption();
		option.setMaxRows(UNLIMITE_VALUE);
		option.setMaxRecords(UNLIMITE_VALUE);
		option.setMaxDuration(UNLIMITE_VALUE);
		return option;
	}

	public final EngSInfo getEngSInfo() {
		return engSInfo;
	}

	public final long getMaxDuration() {
		return maxDuration;
	}

	public final long getMaxPageNumber() {
		return maxPageNumber;
	}

	public final long getMaxRows() {
		return maxRows;
	}

	public final long getRecordsPerPage() {
		return recordsPerPage;
	}

	public final boolean isFetchSupportInfo() {
		return fetchSupportInfo;
	}

	public final boolean isLazyRun() {
		return lazyRun;
	}

	public final boolean isSingleThread() {
		return singleThread;
	}

	public final void setEngSInfo(EngSInfo engSInfo) {
		this.engSInfo = engSInfo;
	}

	public final void setFetchSupportInfo(boolean fetchSupportInfo) {
		this.fetchSupportInfo = fetchSupportInfo;
	}

	public final void setLazyRun(boolean lazyRun) {
		this.lazyRun = lazyRun;
	}

	public final void setMaxDuration(long maxDuration) {
		this.maxDuration = maxDuration;
	}

	public final void setMaxPageNumber(long maxPageNumber) {
		this.maxPageNumber = maxPageNumber;
	}

	public final void setMaxRows(long maxRows) {
		this.maxRows = maxRows;
	}

	public final void setRecordsPerPage(long recordsPerPage) {
		this.recordsPerPage = recordsPerPage;
	}

	public final void setSingleThread(boolean singleThread) {
		this.singleThread = singleThread;
	}

	public final boolean isFastPass() {
		return fastPass;
	}

	public final void setIsFastPass(boolean fastPass) {
		this.fastPass = fastPass;
	}

	public final void setIsNoRecrod(boolean noRecord) {
		this.noRecord = noRecord;
	}

	public final boolean isNoRecrod() {
		return noRecord;
	}

	public final long getMaxRecords() {
		return maxRecords;
	}

	public final void setMaxRecords(long maxRecords) {
		this.maxRecords = maxRecords;
	}

	/**
	 * Only stores the reference, yet declares DSException, which forces callers such as
	 * QueryOptionAtapter.getOption to declare or handle it too.
	 */
	public void setJdbcDriversConfig(JdbcDriversConfig jdbcDriversConfig) throws DSException {
		this.jdbcDriversConfig = jdbcDriversConfig;

	}

	public JdbcDriversConfig getjdbcDriversConfig() {
		return this.jdbcDriversConfig;
	}

	public boolean isCacheZip() {
		return cacheZip;
	}

	public void setCacheZip(boolean cacheZip) {
		this.cacheZip = cacheZip;
	}
	
}
