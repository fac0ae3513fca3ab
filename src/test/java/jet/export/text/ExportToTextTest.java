package jet.export.text;

import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;

import jet.bean.TextParameter;
import jet.export.ExpException;
import jet.export.ExportResults;

import org.junit.Test;

/**
 * X5: a result of fields exported to plain text, the fields in their places, and as delimited (CSV) text.
 */
public class ExportToTextTest
{


	@Test
	public void textHoldsTheFieldsInTheirOrder() throws Exception
	{
		String[][] texts = {{"Sales 2024", "East"}, {"Total 1234"}};
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		TextParameter plain = new TextParameter();
		plain.setResolution(72);
		new ExportToText(ExportResults.result(texts), plain).exportToStream(out);
		String text = out.toString("UTF-8");
		assertTrue(text, text.indexOf("Sales 2024") >= 0 && text.indexOf("East") > text.indexOf("Sales 2024")
			&& text.indexOf("Total 1234") > text.indexOf("East"));
		TextParameter csv = new TextParameter();
		csv.setDelimiter(',');
		out = new ByteArrayOutputStream();
		new SDFText(ExportResults.result(texts), csv).exportToStream(out);
		String delimited = out.toString("UTF-8");
		assertTrue(delimited, delimited.indexOf("Sales 2024") >= 0 && delimited.indexOf("Total 1234") > delimited.indexOf("Sales 2024"));
	}

	@Test(expected = ExpException.class)
	public void exportToAFolderThatDoesNotExistFails() throws Exception
	{
		new ExportToText(ExportResults.result(new String[][] {{"a"}}), new TextParameter()).exportToFile("/nonexistent-folder/r.txt");
	}
}
