package jet.export.excel.v7x.xlsAffix;

import jet.datastream.JRObjectResult;

/**
 * A summary object of the grid and the formula text that computes it in the sheet.
 */
public class SumInfo
{
	public JRObjectResult o;
	public String formulaInfo;

	public SumInfo(JRObjectResult o, String formulaInfo)
	{
		this.o = o;
		this.formulaInfo = formulaInfo;
	}
}
