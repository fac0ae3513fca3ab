package jet.report;

import java.util.Date;

/**
 * The run-time values that system fields show: the user running the report, when the report
 * (or its catalog) was last modified and when its data was fetched.
 */
public class JetRptSystemVariable {
	/**
	 * Each value is null until set.
	 */
	private String userName;
	private Date modifiedDate;
	private Date fetchDate;

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public Date getModifiedDate() {
		return modifiedDate;
	}

	/**
	 * The given Date is kept itself, not copied, so later changes to it show here.
	 */
	public void setModifiedDate(Date modifiedDate) {
		this.modifiedDate = modifiedDate;
	}

	public Date getFetchDate() {
		return fetchDate;
	}

	public void setFetchDate(Date fetchDate) {
		this.fetchDate = fetchDate;
	}
}
