/*
 * Extends the universe formula with a data source name and with SQL type and precision properties,
 * which start as VARCHAR and 0. getDatabase resolves that source through the report holding this
 * formula. setParsedOK lets callers set the inherited parse flag directly.
 */
package jet.report.conditionalFormatting;

import jet.controls.JetNumber;
import jet.controls.JetString;
import jet.reportset.JetRptReport;
import jet.universe.JetUDatabase;
import jet.universe.JetUFormula;

/**
 * 用户定义的公式扩展JetUFormula，加入了一个dataSourceName的名字，用于区分这个公式应该属于哪个数据源。
 */
public class JetRptUFormula extends JetUFormula
{
	private JetString dataSourceName = new JetString(this,"DataSourceName");
	/** the SQL type and precision of the value, as the compile of the formula found them */
	public JetNumber sqlType = new JetNumber(this, "SqlType", java.sql.Types.VARCHAR);
	public JetNumber precision = new JetNumber(this, "Precision", 0);

	public String getInstancePrefix() {
		return "JetRptUFormula";
	}

	public JetRptUFormula()
	{
	}

	public JetRptUFormula(String name,String expression,String description,String dataSourceName)
	{
		super(name,expression,description);
		this.dataSourceName.set(dataSourceName);
	}

	public JetUDatabase getDatabase()
	{
		// Goes from this object to its report, then to the report's universe, and looks up the
		// database by the stored name. The result therefore depends on which report this formula
		// belongs to.
		return JetRptReport.getReport(this).getUniverse().getDatabase(dataSourceName.get());
	}

	public void setParsedOK(boolean bParsedOK)
	{
		this.bParsedOK = bParsedOK;
	}
}
