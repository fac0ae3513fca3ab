package jet.export.text;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.sql.Connection;

import jet.bean.JREngine;
import jet.bean.JREngineRunReportTest;
import jet.bean.TextParameter;
import jet.export.ExpException;
import jet.export.ExportResults;
import jet.universe.JetUUniverse;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * X5: the result of a JREngine run (ExportResults) exported to plain text, the fields in their
 * places, and as delimited (CSV) text, a line a row of fields.
 */
public class ExportToTextTest
{
	private static ExportResults run;

	@BeforeClass
	public static void runReport() throws Exception
	{
		run = new ExportResults("text");
	}

	@AfterClass
	public static void close() throws Exception
	{
		run.close();
	}

	@Test
	public void engineResultWithATitleExportsToText() throws Exception
	{
		TextParameter p = new TextParameter();
		p.setResolution(72);
		// If the export returns false, the message shows the engine thread's error.
		assertTrue(JREngineRunReportTest.trace(run.engine.getThreadError()), run.engine.exportToText(run.file("r.txt"), p));
		String text = ExportResults.read(new File(run.dir, "r.txt"));
		// Plain text puts the fields in their places with spaces and line breaks. With all
		// whitespace removed, what is left is the texts in page order.
		assertEquals(text, "SalesEastApples1020Pears204030WestPlums510535", text.replaceAll("\\s+", ""));
	}

	/** the rows and columns of the CSV come from the places of the fields in their sections */
	@Test
	public void engineResultExportsToCsv() throws Exception
	{
		TextParameter p = new TextParameter();
		p.setNormalTextFile(false);
		p.setDelimiter(',');
		assertTrue(run.engine.exportToText(run.file("r.csv"), p));
		// Line ends of either kind become ";", so each row reads as one piece: "Apples","10","20"
		// is a row of three fields.
		assertEquals("\"Sales\",\"\";\"East\",\"\";\"Apples\",\"10\",\"20\";\"Pears\",\"20\",\"40\";\"30\",\"\";\"West\",\"\";"
			+ "\"Plums\",\"5\",\"10\";\"5\",\"\";\"35\",\"\";", ExportResults.read(new File(run.dir, "r.csv")).replaceAll("\r?\n", ";"));
	}

	/** a report of one column: each CSV line is the value alone, with no delimiter before it */
	@Test
	public void oneColumnExportsToCsvWithoutLeadingDelimiter() throws Exception
	{
		File dir = JREngineRunReportTest.tempDir("text1");
		Connection conn = JREngineRunReportTest.salesDb();
		// The engine stays null until it is built, so the finally block exits only an engine that
		// was made.
		JREngine engine = null;
		try
		{
			JetUUniverse u = JREngineRunReportTest.catalog(dir);
			engine = JREngineRunReportTest.engine(u, dir, "one.cls",
				JREngineRunReportTest.list(u, "qSales", new String[] {"PRODUCT"}, null));
			engine.runReport();
			TextParameter p = new TextParameter();
			p.setNormalTextFile(false);
			p.setDelimiter(',');
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			new SDFText(engine.getCommunicator(), p).exportToStream(out);
			assertEquals("\"Apples\";\"Pears\";\"Plums\";", out.toString("UTF-8").replaceAll("\r?\n", ";"));
		}
		finally
		{
			if (engine != null)
				engine.exit();
			JREngineRunReportTest.close(conn, dir);
		}
	}

	@Test(expected = ExpException.class)
	public void exportToAFolderThatDoesNotExistFails() throws Exception
	{
		new ExportToText(run.engine.getCommunicator(), new TextParameter()).exportToFile("/nonexistent-folder/r.txt");
	}
}
