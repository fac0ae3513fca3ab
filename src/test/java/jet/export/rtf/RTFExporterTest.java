/*
 * Exports the two-page run, built once for the class and closed after it, to RTF with RTFExporter.
 * The export to memory is checked for the RTF header and for Apples before Plums. The export to a
 * file in a folder that does not exist must throw ExpException.
 */
package jet.export.rtf;

import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;

import jet.bean.RtfParameter;
import jet.export.ExpException;
import jet.export.ExportResults;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * X4: the result of a JREngine run of two pages (ExportResults) exported to RTF: a document with
 * the texts of both pages.
 */
public class RTFExporterTest
{
	private static ExportResults run;

	@BeforeClass
	public static void runReport() throws Exception
	{
		run = new ExportResults("rtf", 9000);
	}

	@AfterClass
	public static void close() throws Exception
	{
		run.close();
	}


	@Test
	public void pagesAreWrittenWithTheirTexts() throws Exception
	{
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		new RTFExporter(run.engine.getCommunicator(), new RtfParameter()).exportToStream(out);
		// ISO-8859-1 maps each byte to exactly one char, so the text can be searched whatever
		// bytes the RTF holds.
		String rtf = out.toString("ISO-8859-1");
		assertTrue(rtf, rtf.startsWith("{\\rtf"));
		assertTrue(rtf, rtf.indexOf("Apples") > 0 && rtf.indexOf("Plums") > rtf.indexOf("Apples"));
	}

	@Test(expected = ExpException.class)
	public void exportToAFolderThatDoesNotExistFails() throws Exception
	{
		new RTFExporter(run.engine.getCommunicator(), new RtfParameter()).exportToFile("/nonexistent-folder/r.rtf");
	}
}
