package jet.export.html;

import static org.junit.Assert.assertTrue;

import java.io.File;
import java.util.List;

import jet.bean.HtmlParameter;
import jet.export.ExportResults;

import org.junit.Test;

/**
 * X1: a result of two pages of fields exported to HTML: the page, its style sheet and the texts.
 */
public class HtmlExporterTest
{
	@Test
	public void pagesAreWrittenWithTheirTextsAndStyles() throws Exception
	{
		File dir = ExportResults.tempDir("html");
		HtmlParameter params = new HtmlParameter();
		List files = new HtmlExporter(ExportResults.result(new String[][] {{"Sales 2024"}, {"Total 1234"}}), params).exportToFile(new File(dir, "report.html").getPath());
		StringBuffer all = new StringBuffer();
		for (int i = 0; i < files.size(); i++)
			all.append(ExportResults.read(new File((String)files.get(i))));
		String html = all.toString();
		assertTrue(html, html.indexOf("<html") >= 0 && html.indexOf("Sales 2024") > 0 && html.indexOf("Total 1234") > 0);
		assertTrue(html, html.indexOf("{") > 0 && html.indexOf("class=") > 0);
		ExportResults.delete(dir);
	}
}
