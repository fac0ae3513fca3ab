package jet.export.rtf;

import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;

import jet.bean.RtfParameter;
import jet.export.ExpException;
import jet.export.ExportResults;

import org.junit.Test;

/**
 * X4: a result of two pages of fields exported to RTF: a document of two pages with the texts.
 */
public class RTFExporterTest
{


	@Test
	public void pagesAreWrittenWithTheirTexts() throws Exception
	{
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		new RTFExporter(ExportResults.result(new String[][] {{"Sales 2024"}, {"Total 1234"}}), new RtfParameter()).exportToStream(out);
		String rtf = out.toString("ISO-8859-1");
		assertTrue(rtf, rtf.startsWith("{\\rtf"));
		assertTrue(rtf, rtf.indexOf("Sales 2024") > 0 && rtf.indexOf("Total 1234") > rtf.indexOf("Sales 2024"));
	}

	@Test(expected = ExpException.class)
	public void exportToAFolderThatDoesNotExistFails() throws Exception
	{
		new RTFExporter(ExportResults.result(new String[][] {{"a"}}), new RtfParameter()).exportToFile("/nonexistent-folder/r.rtf");
	}
}
