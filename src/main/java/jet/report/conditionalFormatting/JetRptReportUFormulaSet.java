/*
 * A report container of user formulas tied to one data source, whose name lives in the
 * DataSourceName property. The no-argument constructor leaves that property untouched, while the
 * other constructor sets it.
 */
package jet.report.conditionalFormatting;

import java.util.HashMap;

import jet.controls.JetString;
import jet.report.JetRptContainer;

public class JetRptReportUFormulaSet extends JetRptContainer
{
	private JetString  dataSourceName = new JetString(this,"DataSourceName");
		
	public JetRptReportUFormulaSet()
	{		
	}		

	public java.lang.String getInstancePrefix()
	{
	   return "ReportUFormulaSet";
	}
	
	public JetRptReportUFormulaSet(String dsrName)
	{
		this.dataSourceName.set(dsrName);
	}
	public String getDataSourceName()
	{
		return dataSourceName.get();
	}

	public boolean canBeBrowse()
	{
	   return false;
	}
	
	/**
	 * Built once per class and shared by every instance through getIndecialMap; DataSourceName
	 * gets index 0.
	 */
	private static final HashMap fieldIndexMap = new HashMap(1);
	static
	{
		int i=0;
		fieldIndexMap.put("DataSourceName",new Integer(i++));
	}
	public HashMap getIndecialMap()
	{
		return fieldIndexMap;
	}
}
