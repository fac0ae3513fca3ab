package jet.export.excel.v7x;

import jet.bean.ExcelParameter;
import jet.datastream.Communicator;

/**
 * Writes a report as an Excel 97 workbook (the BIFF8 format, ExcelParameter.isBiff8()): the
 * workbook that ExportToXls lays out, whose records (jet.report.xls.Workbook) are those of BIFF8,
 * with Unicode strings, the shared string table and the drawings of its pictures and charts.
 */
public class ExportToXlsBiff8 extends ExportToXls
{
	/**
	 * All of the layout and record writing comes from ExportToXls; this class only gives the BIFF8
	 * exporter its own type.
	 */
	public ExportToXlsBiff8(Communicator communicator, ExcelParameter parameter)
	{
		super(communicator, parameter);
	}
}
