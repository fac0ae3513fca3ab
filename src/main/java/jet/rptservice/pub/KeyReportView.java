/*
 * Serves as a value key made of a report set name and a view name: keys are equal when both names
 * match, null matching only null, and equal keys always produce the same hash code.
 */
package jet.rptservice.pub;

public class KeyReportView {
	private String rptSetName;
	private String viewName;

	public KeyReportView(String rptSetName, String viewName) {
		this.rptSetName = rptSetName;
		this.viewName = viewName;
	}
	public boolean equals(Object obj) {
		if (obj == this) {
			return true;
		}
		if (!(obj instanceof KeyReportView)) {
			return false;
		}
		KeyReportView o = (KeyReportView) obj;
		return (this.rptSetName == null ? o.rptSetName == null : this.rptSetName.equals(o.rptSetName))
				&& (this.viewName == null ? o.viewName == null : this.viewName.equals(o.viewName));
	}
	public int hashCode() {
		return 31 * (this.rptSetName == null ? 0 : this.rptSetName.hashCode())
			+ (this.viewName == null ? 0 : this.viewName.hashCode());
	}
}
