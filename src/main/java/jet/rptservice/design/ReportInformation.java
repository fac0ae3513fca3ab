/*
 * Holds a report instance's name, display name, integer status and bursting flag as plain mutable
 * fields with getters and setters; the constructor sets only the instance name, so the display
 * name starts null, status zero and bursting false.
 */
package jet.rptservice.design;

public class ReportInformation {
	private String rptInstName;
	private String rptDisplayName;
	private int status;
	private boolean burstingReport = false;
	public ReportInformation(String name)
	{
		setRptInstName(name);
	}
	public String getRptDisplayName() {
		return rptDisplayName;
	}
	public void setRptDisplayName(String rptDisplayName) {
		this.rptDisplayName = rptDisplayName;
	}
	public String getRptInstName() {
		return rptInstName;
	}
	public void setRptInstName(String rptInstName) {
		this.rptInstName = rptInstName;
	}
	public int getStatus() {
		return status;
	}
	public void setStatus(int status) {
		this.status = status;
	}
	
	public void setBurstingReport(boolean v)
	{
		this.burstingReport = v;
	}
	
	public boolean isBurstingReport()
	{
		return this.burstingReport;
	}
}
