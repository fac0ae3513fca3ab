package jet.export.excel.type1;

import jet.bean.ExcelParameter;
import jet.datastream.Communicator;
import jet.export.excel.v7x.ExportToXls;

/**
 * Writes a report to Excel with the new layout (ExcelParameter.isNewExcelLayout()): the cells are
 * cut from the pages as ExportToXls cuts them, and reports with predefined columns are laid out
 * by their columns; the workbook is written in the one format the writer has.
 */
public class ExportToXlsType1 extends ExportToXls
{
	public ExportToXlsType1(Communicator communicator, ExcelParameter parameter)
	{
		// Every behaviour comes from ExportToXls; this constructor only passes on the communicator
		// and parameters.
		super(communicator, parameter);
	}
}
