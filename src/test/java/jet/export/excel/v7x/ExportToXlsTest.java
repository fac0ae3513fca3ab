/*
 * Exports the two-page run to an Excel workbook in memory and reads it back with POI, checking
 * that the report's texts arrive in page order. The run is shared by all tests of the class: it is
 * built once before them and closed after them. A second test points the file export at a folder
 * that does not exist and expects an ExpException.
 */
package jet.export.excel.v7x;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.List;

import jet.bean.ExcelParameter;
import jet.export.ExpException;
import jet.export.ExportResults;
import jet.export.ExportEngine;

import org.apache.poi.hssf.usermodel.HSSFSheet;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.ss.usermodel.Row;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * X3: the result of a JREngine run of two pages (ExportResults: East on the first, West on the
 * second), exported through the export engine, read back by POI.
 */
public class ExportToXlsTest
{
	private static ExportResults run;

	@BeforeClass
	public static void runReport() throws Exception
	{
		run = new ExportResults("xls", 9000);
	}

	@AfterClass
	public static void close() throws Exception
	{
		run.close();
	}

	@Test
	public void cellsOfTheFieldsAreReadBack() throws Exception
	{
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ExportEngine.exportToExcelStream(run.engine.getCommunicator(), out, new ExcelParameter(), null);
		HSSFWorkbook book = new HSSFWorkbook(new ByteArrayInputStream(out.toByteArray()));
		StringBuffer texts = new StringBuffer();
		// Every cell of every sheet is gathered as text ended by '|', sheet by sheet and row by
		// row, so the checks below see the texts in workbook order; rows and cells that are absent
		// (null) are skipped.
		for (int s = 0; s < book.getNumberOfSheets(); s++)
		{
			HSSFSheet sheet = book.getSheetAt(s);
			for (int r = sheet.getFirstRowNum(); r <= sheet.getLastRowNum(); r++)
			{
				Row row = sheet.getRow(r);
				for (int c = 0; row != null && c < row.getLastCellNum(); c++)
					if (row.getCell(c) != null)
						texts.append(row.getCell(c).toString()).append('|');
			}
		}
		String s = texts.toString();
		// The '|' after each word makes it match only the end of a cell's text; Sales must come
		// first, then East, then West.
		assertTrue(s, s.indexOf("Sales|") >= 0 && s.indexOf("East|") > s.indexOf("Sales|") && s.indexOf("West|") > s.indexOf("East|"));
	}

	@Test(expected = ExpException.class)
	public void exportToAFolderThatDoesNotExistFails() throws Exception
	{
		List files = ExportEngine.exportToExcelFile(run.engine.getCommunicator(), new File("/nonexistent-folder/r.xls").getPath(),
			new ExcelParameter(), null);
		assertEquals(0, files.size());
	}
}
