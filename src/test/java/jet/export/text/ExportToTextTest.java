package jet.export.text;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;

import jet.bean.JREngineRunReportTest;
import jet.bean.TextParameter;
import jet.export.ExpException;
import jet.export.ExportResults;

import org.junit.Test;

/**
 * X5: the result of a JREngine run (ExportResults) exported to plain text, the fields in their
 * places, and as delimited (CSV) text, a line a row of fields.
 */
public class ExportToTextTest
{
	@Test(timeout = 60000)
	public void engineResultWithATitleExportsToText() throws Exception
	{
		ExportResults r = new ExportResults("text");
		try
		{
			TextParameter p = new TextParameter();
			p.setResolution(72);
			assertTrue(JREngineRunReportTest.trace(r.engine.getThreadError()), r.engine.exportToText(r.file("r.txt"), p));
			String text = ExportResults.read(new File(r.dir, "r.txt"));
			assertEquals(text, "SalesEastApples1020Pears204030WestPlums510535", text.replaceAll("\\s+", ""));
		}
		finally
		{
			r.close();
		}
	}

	/** the rows and columns of the CSV come from the places of the fields in their sections */
	@Test(timeout = 60000)
	public void engineResultExportsToCsv() throws Exception
	{
		ExportResults r = new ExportResults("csv");
		try
		{
			TextParameter p = new TextParameter();
			p.setNormalTextFile(false);
			p.setDelimiter(',');
			assertTrue(r.engine.exportToText(r.file("r.csv"), p));
			assertEquals("\"Sales\",\"\";\"East\",\"\";\"Apples\",\"10\",\"20\";\"Pears\",\"20\",\"40\";\"30\",\"\";\"West\",\"\";"
				+ "\"Plums\",\"5\",\"10\";\"5\",\"\";\"35\",\"\";", ExportResults.read(new File(r.dir, "r.csv")).replaceAll("\r?\n", ";"));
		}
		finally
		{
			r.close();
		}
	}

	@Test(timeout = 60000, expected = ExpException.class)
	public void exportToAFolderThatDoesNotExistFails() throws Exception
	{
		ExportResults r = new ExportResults("textno");
		try
		{
			new ExportToText(r.engine.getCommunicator(), new TextParameter()).exportToFile("/nonexistent-folder/r.txt");
		}
		finally
		{
			r.close();
		}
	}
}
