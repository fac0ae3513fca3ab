package jet.bean;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.FileInputStream;
import java.sql.Connection;

import jet.universe.JetUUniverse;

import org.junit.Test;

/**
 * The README's example: a catalog on an in-process HSQLDB (a SALES table, a formula, two
 * summaries) and a report grouped by region with totals (both made by JREngineRunReportTest),
 * run through JREngine and exported by the engine to target/example/sales.html and
 * target/example/sales.pdf.
 */
public class SalesReportExample {

	@Test
	public void runAndExport() throws Exception {
		File dir = new File("target/example").getAbsoluteFile();
		dir.mkdirs();
		// Files left from an earlier run are deleted, so the checks below only see what this run
		// wrote.
		new File(dir, "sales.html").delete();
		new File(dir, "sales.pdf").delete();
		Connection conn = JREngineRunReportTest.salesDb();
		try {
			JetUUniverse catalog = JREngineRunReportTest.catalog(dir);
			JREngine engine = new JREngine();
			engine.setCatName(catalog.getFullFileName());
			engine.setUniverse(catalog);
			engine.setReportName(new File(dir, "sales.cls").getPath());
			engine.setReportSet(JREngineRunReportTest.report(catalog));
			engine.runReport();
			assertEquals(null, engine.getThreadError());

			ExportInfo html = new ExportInfo();
			html.setFileName(new File(dir, "sales.html").getPath());
			HtmlParameter oneFile = new HtmlParameter();
			oneFile.setIsExportToMultiFiles(false);
			assertTrue(engine.exportToHtml(html, oneFile));
			ExportInfo pdf = new ExportInfo();
			pdf.setFileName(new File(dir, "sales.pdf").getPath());
			assertTrue(engine.exportToPDF(pdf, new PDFParameter()));
			engine.exit();

			// the values of the page in the HTML: groups, details, formula, group and grand totals
			String text = read(new File(dir, "sales.html")).replaceAll("<[^>]*>|&nbsp;", " ").replaceAll("\\s+", " ");
			assertTrue(text, text.indexOf("East Apples 10 20 Pears 20 40 30 West Plums 5 10 5 35") >= 0);
			// The PDF bytes are decoded as UTF-8 too; only the ASCII "%PDF" at its start is
			// checked.
			assertTrue(read(new File(dir, "sales.pdf")).startsWith("%PDF"));
		} finally {
			// The in-process HSQLDB is shut down before the connection closes, so the next run
			// starts on a new database.
			conn.createStatement().execute("SHUTDOWN");
			conn.close();
		}
	}

	private static String read(File f) throws Exception {
		FileInputStream in = new FileInputStream(f);
		byte[] b = new byte[(int) f.length()];
		in.read(b);
		in.close();
		return new String(b, "UTF-8");
	}
}
