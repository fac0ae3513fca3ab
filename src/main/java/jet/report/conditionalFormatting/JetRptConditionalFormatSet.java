/*
 * A report container for conditional formats that gives its instance prefix and is never
 * browsable.
 */
package jet.report.conditionalFormatting;

import jet.report.JetRptContainer;

public class JetRptConditionalFormatSet extends JetRptContainer
{
	public java.lang.String getInstancePrefix()
	{
	   return "ConditionalFormatSet";
	}

   public boolean canBeBrowse()
	{
	   return false;
	}
}
