package jet.report;

/**
 * Told when a report's data source is reloaded (JetRptReportPanel.setLevel).
 */
public interface JReportChangeListener {
	/**
	 * report is the panel whose data source was just reloaded.
	 */
	public void reportChanged(JetRptReportPanel report);
}
