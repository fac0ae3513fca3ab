/*
 * Holds the report-wide special values: user name, print, fetch and modified dates and times,
 * record, group and page counters, and the SQL text, each in a jet.connect value holder. Each
 * holder is created once in the constructor and never replaced. Setters pass the incoming value to
 * setValue on the existing holder, and getters hand out that same holder, so changing a returned
 * object changes this instance. check requires the modified date and time to be non-null, and copy
 * carries over only the user name and the modified date and time.
 */
package jet.dataengine.api.query;

import jet.connect.DbBigInt;
import jet.connect.DbChar;
import jet.connect.DbDate;
import jet.connect.DbTime;
import jet.dataengine.api.DSException;
import jet.dataengine.util.DSLog;

public class SpecialFields {

	public static final String USERNAME = "USERNAME";
	public static final String MODIFIEDDATE = "MODIFIEDDATE";
	public static final String MODIFIEDTIME = "MODIFIEDTIME";

	private static String logTag = "SpecialFields";

	private final DSLog log;

	private DbChar userName;
	private DbDate printDate;
	private DbTime printTime;
	private DbDate fetchDate;
	private DbTime fetchTime;
	private DbDate modifiedDate;
	private DbTime modifiedTime;
	private DbBigInt recordNumber;
	private DbChar groupName;
	private DbBigInt groupNumber;
	private DbBigInt totalGroupNumber;
	private DbBigInt pageNumber;
	private DbBigInt totalPageNumber;
	private DbChar sqlStatement;

	/**
	 * Every holder is built here and the fields are assigned nowhere else, so no getter returns
	 * null.
	 */
	public SpecialFields() {
		this.log = DSLog.getDSLog(this.getClass().getName());
		userName = new DbChar();
		printDate = new DbDate();
		printTime = new DbTime();
		fetchDate = new DbDate();
		fetchTime = new DbTime();
		modifiedDate = new DbDate();
		modifiedTime = new DbTime();
		recordNumber = new DbBigInt();
		groupName = new DbChar();
		groupNumber = new DbBigInt();
		totalGroupNumber = new DbBigInt();
		pageNumber = new DbBigInt();
		totalPageNumber = new DbBigInt();
		sqlStatement = new DbChar();
	}

	public DbChar getUserName() {
		return userName;
	}

	/**
	 * The argument goes to setValue on the existing holder instead of replacing the field, so a
	 * holder obtained earlier from getUserName stays the one in use; every setter below follows
	 * the same pattern.
	 */
	public void setUserName(DbChar userName) {
		this.userName.setValue(userName);
	}

	public DbDate getPrintDate() {
		return printDate;
	}

	public void setPrintDate(DbDate printDate) {
		this.printDate.setValue(printDate);
	}

	public DbTime getPrintTime() {
		return printTime;
	}

	public void setPrintTime(DbTime printTime) {
		this.printTime.setValue(printTime);
	}

	public DbDate getFetchDate() {
		return fetchDate;
	}

	public void setFetchDate(DbDate fetchDate) {
		this.fetchDate.setValue(fetchDate);
	}

	public DbTime getFetchTime() {
		return fetchTime;
	}

	public void setFetchTime(DbTime fetchTime) {
		this.fetchTime.setValue(fetchTime);
	}

	public DbDate getModifiedDate() {
		return modifiedDate;
	}

	public void setModifiedDate(DbDate modifiedDate) {
		this.modifiedDate.setValue(modifiedDate);
	}

	public DbTime getModifiedTime() {
		return modifiedTime;
	}

	public void setModifiedTime(DbTime modifiedTime) {
		this.modifiedTime.setValue(modifiedTime);
	}

	public DbBigInt getRecordNumber() {
		return recordNumber;
	}

	public void setRecordNumber(DbBigInt recordNumber) {
		this.recordNumber.setValue(recordNumber);
	}

	public DbChar getGroupName() {
		return groupName;
	}

	public void setGroupName(DbChar groupName) {
		this.groupName.setValue(groupName);
	}

	public DbBigInt getGroupNumber() {
		return groupNumber;
	}

	public void setGroupNumber(DbBigInt groupNumber) {
		this.groupNumber.setValue(groupNumber);
	}

	public DbBigInt getTotalGroupNumber() {
		return totalGroupNumber;
	}

	public void setTotalGroupNumber(DbBigInt totalGroupNumber) {
		this.totalGroupNumber.setValue(totalGroupNumber);
	}

	public DbBigInt getPageNumber() {
		return pageNumber;
	}

	public void setPageNumber(DbBigInt pageNumber) {
		this.pageNumber.setValue(pageNumber);
	}

	public DbBigInt getTotalPageNumber() {
		return totalPageNumber;
	}

	public void setTotalPageNumber(DbBigInt totalPageNumber) {
		this.totalPageNumber.setValue(totalPageNumber);
	}

	public DbChar getSQLStatement() {
		return sqlStatement;
	}

	public void setSQLStatement(DbChar sqlStatement) {
		this.sqlStatement.setValue(sqlStatement);
	}

	/**
	 * The date is checked first: error 1113 when modifiedDate is null, then 1114 when modifiedTime
	 * is null; no other field is checked.
	 */
	public void check() throws DSException {
		if (modifiedDate.isNull()) {
			throw new DSException(1113);
		}

		if (modifiedTime.isNull()) {
			throw new DSException(1114);
		}
	}

	/**
	 * Only userName, modifiedDate and modifiedTime are passed into the new instance; the print,
	 * fetch, record, group, page and SQL holders keep whatever a newly built SpecialFields starts
	 * with.
	 */
	public SpecialFields copy() {
		SpecialFields result = new SpecialFields();
		result.userName.setValue(this.userName);
		result.modifiedDate.setValue(this.modifiedDate);
		result.modifiedTime.setValue(this.modifiedTime);
		return result;
	}

	/**
	 * Writes all fourteen holders through their string form, and only when debug logging is
	 * enabled.
	 */
	public void dump() {
		if (!log.isDebugEnabled())
			return;
		log.debug("Special Fields:");
		log.indent(logTag);
		log.debug("userName: " + userName);
		log.debug("printDate: " + printDate);
		log.debug("printTime: " + printTime);
		log.debug("fetchDate: " + fetchDate);
		log.debug("fetchTime: " + fetchTime);
		log.debug("modifiedDate: " + modifiedDate);
		log.debug("modifiedTime: " + modifiedTime);
		log.debug("recordNumber: " + recordNumber);
		log.debug("groupName: " + groupName);
		log.debug("groupNumber: " + groupNumber);
		log.debug("totalGroupNumber: " + totalGroupNumber);
		log.debug("pageNumber: " + pageNumber);
		log.debug("totalPageNumber: " + totalPageNumber);
		log.debug("SQLStatement: " + sqlStatement);
		log.deIndent(logTag);
		log.debug("End Special Fields.");
	}

}
