package jet.export.html;

import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.FileInputStream;
import java.util.List;

import jet.bean.HtmlParameter;
import jet.export.ExportResults;

import org.junit.Test;

/**
 * X1: a result of two pages of fields exported to HTML: the page, its style sheet and the texts.
 */
public class HtmlExporterTest
{

	private static String read(File f) throws Exception
	{
		FileInputStream in = new FileInputStream(f);
		byte[] b = new byte[(int)f.length()];
		in.read(b);
		in.close();
		return new String(b, "UTF-8");
	}

	@Test
	public void pagesAreWrittenWithTheirTextsAndStyles() throws Exception
	{
		File dir = File.createTempFile("html", "");
		dir.delete();
		dir.mkdirs();
		HtmlParameter params = new HtmlParameter();
		List files = new HtmlExporter(ExportResults.result(new String[][] {{"Sales 2024"}, {"Total 1234"}}), params).exportToFile(new File(dir, "report.html").getPath());
		StringBuffer all = new StringBuffer();
		for (int i = 0; i < files.size(); i++)
			all.append(read(new File((String)files.get(i))));
		String html = all.toString();
		assertTrue(html, html.indexOf("<html") >= 0 && html.indexOf("Sales 2024") > 0 && html.indexOf("Total 1234") > 0);
		assertTrue(html, html.indexOf("{") > 0 && html.indexOf("class=") > 0);
		File[] fs = dir.listFiles();
		for (int i = 0; fs != null && i < fs.length; i++)
			fs[i].delete();
		dir.delete();
	}
}
