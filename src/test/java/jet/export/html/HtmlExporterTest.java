package jet.export.html;

import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;

import jet.bean.ExportInfo;
import jet.bean.HtmlParameter;
import jet.export.ExportResults;

import org.junit.Test;

/**
 * X1: the result of a JREngine run of two pages (ExportResults) exported to HTML from the engine:
 * the pages, their style sheet and the texts.
 */
public class HtmlExporterTest
{
	@Test(timeout = 60000)
	public void pagesAreWrittenWithTheirTextsAndStyles() throws Exception
	{
		ExportResults r = new ExportResults("html", 9000);
		try
		{
			// The engine writes more than one file for an export and getAllHtmlFile lists them
			// all. They are read together, so each text or style is found whichever file holds it.
			assertTrue(r.engine.exportToHtml(r.file("report.html"), new HtmlParameter()));
			StringBuffer all = new StringBuffer();
			for (int i = 0; i < r.engine.getAllHtmlFile().size(); i++)
				all.append(ExportResults.read(new File((String)r.engine.getAllHtmlFile().elementAt(i))));
			String html = all.toString();
			// Plums is on the second page, so finding it after Apples checks that the pages keep
			// their order.
			assertTrue(html, html.indexOf("<html") >= 0 && html.indexOf("Apples") > 0 && html.indexOf("Plums") > html.indexOf("Apples"));
			assertTrue(html, html.indexOf("{") > 0 && html.indexOf("class=") > 0);
		}
		finally
		{
			r.close();
		}
	}

	/** the viewer's HTML body stream is written in the report's encoding */
	@Test(timeout = 60000)
	public void bodyStreamTakesTheReportEncoding() throws Exception
	{
		ExportResults r = new ExportResults("htmlbody");
		try
		{
			r.engine.setEncoding("UTF-16LE");
			r.engine.runReport();
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			assertTrue(r.engine.exportHtmlBodyToStream(new ExportInfo(), out, new HtmlParameter(), null));
			// Decoding as UTF-16LE gives back "Apples" only if the body was written in that
			// encoding.
			String body = out.toString("UTF-16LE");
			assertTrue(body, body.indexOf("Apples") > 0);
		}
		finally
		{
			r.close();
		}
	}
}
