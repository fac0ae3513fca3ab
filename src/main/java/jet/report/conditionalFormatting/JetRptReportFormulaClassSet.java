/*
 * A report container for report formula classes that gives its instance prefix and is never
 * browsable.
 */
package jet.report.conditionalFormatting;

import jet.report.JetRptContainer;

public class JetRptReportFormulaClassSet extends JetRptContainer
{
    public String getInstancePrefix()
	{
	   return "ReportFormulaClassSet";
	}
	public boolean canBeBrowse()
	{
	   return false;
	}

}
