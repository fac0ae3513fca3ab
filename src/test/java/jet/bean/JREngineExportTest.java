package jet.bean;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.sql.Connection;
import java.util.Vector;

import jet.datastream.Communicator;
import jet.export.ExpException;
import jet.export.ExportEngine;
import jet.export.ExportResults;
import jet.reportLogic.objectInfo.GroupInfo;
import jet.reportLogic.objectInfo.SortInfo;
import jet.reportset.JetRptReportSet;
import jet.universe.JetUUniverse;

import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.ss.usermodel.Sheet;
import org.junit.Test;

/**
 * The result of a JREngine run exported to Excel: texts, numbers and totals in their cells (no
 * field is taken for a summary whose template the communicator doesn't know,
 * JCommunicator.getFldSummaryInfo); and a failed export (XML into no folder) leaves the result to
 * the others.
 */
public class JREngineExportTest {

	@Test
	public void excelHoldsTheValuesAndAFailedExportKeepsTheResult() throws Exception {
		File dir = JREngineRunReportTest.tempDir("engexp");
		Connection conn = JREngineRunReportTest.salesDb();
		try {
			JetUUniverse u = JREngineRunReportTest.catalog(dir);
			JREngine engine = JREngineRunReportTest.engine(u, dir, "engexp.cls", JREngineRunReportTest.report(u));
			engine.runReport();

			ExportInfo nowhere = new ExportInfo();
			nowhere.setFileName("/nonexistent-folder/r.xml");
			// The folder doesn't exist, so this export must fail and record a thread error, yet
			// keep the communicator for the XLS export below.
			assertFalse(engine.exportToXML(nowhere, new XmlParameter()));
			assertNotNull(engine.getThreadError());
			assertNotNull(engine.getCommunicator());

			ExportInfo info = new ExportInfo();
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			info.setStream(out);
			assertTrue(engine.exportToXls(info, new ExcelParameter()));
			Sheet sheet = new HSSFWorkbook(new ByteArrayInputStream(out.toByteArray())).getSheetAt(0);
			// the rows of the sheet, each cell in its column (the title is two columns wide)
			StringBuffer cells = new StringBuffer();
			// The ';' goes in the loop's update step, so every row ends with one, even a missing
			// row.
			for (int r = sheet.getFirstRowNum(); r <= sheet.getLastRowNum(); r++, cells.append(';'))
				for (int c = 0; sheet.getRow(r) != null && c < sheet.getRow(r).getLastCellNum(); c++)
					cells.append(sheet.getRow(r).getCell(c) != null ? sheet.getRow(r).getCell(c).toString() : "").append('|');
			// Row totals leave the first cell empty. East's 30.0 is 10.0 + 20.0, and the grand
			// total 35.0 is East's 30.0 plus West's 5.0.
			assertEquals("Sales|;East|;Apples|10.0|20.0|;Pears|20.0|40.0|;|30.0|;West|;Plums|5.0|10.0|;|5.0|;|35.0|;", cells.toString());
			// the report body stands at the printable area's origin: PDF/HTML add the page margins once
			assertEquals(0, ((jet.datastream.JRVisiableResult) engine.getCommunicator().getPage(1).getObject(0)).getX());
			engine.exit();
		} finally {
			JREngineRunReportTest.close(conn, dir);
		}
	}

	/** PostScript draws every text of the result, the title label too, at its place on the page */
	@Test(timeout = 60000)
	public void postScriptDrawsTheTitleAndTheValues() throws Exception {
		ExportResults r = new ExportResults("engps");
		try {
			assertTrue(r.engine.exportToPS(r.file("r.ps"), new PSParameter()));
			String ps = ExportResults.read(new File(r.dir, "r.ps"));
			int title = ps.indexOf("(Sales) show");
			// The order in the file follows the page: the title, then the group East, then the
			// grand total 35.
			assertTrue(ps, title > 0 && ps.indexOf("(East) show") > title && ps.indexOf("(35) show") > ps.indexOf("(East) show"));
		} finally {
			r.close();
		}
	}

	/** a bare file name (no folder) exports into the working folder: text, PostScript, XML */
	@Test(timeout = 60000)
	public void bareFileNamesExportToTheWorkingFolder() throws Exception {
		ExportResults r = new ExportResults("engbare");
		String[] names = {"engbare-export.txt", "engbare-export.ps", "engbare-export.xml"};
		try {
			ExportInfo[] infos = new ExportInfo[names.length];
			for (int i = 0; i < names.length; i++) {
				infos[i] = new ExportInfo();
				infos[i].setFileName(names[i]);
			}
			assertTrue(r.engine.exportToText(infos[0], new TextParameter()));
			assertTrue(r.engine.exportToPS(infos[1], new PSParameter()));
			assertTrue(r.engine.exportToXML(infos[2], new XmlParameter()));
			for (int i = 0; i < names.length; i++)
				assertTrue(names[i], ExportResults.read(new File(names[i])).indexOf("Apples") > 0);
		} finally {
			for (int i = 0; i < names.length; i++)
				new File(names[i]).delete();
			// The XML export writes this schema file beside the XML, in the working folder.
			new File("engbare-export.xsd").delete();
			r.close();
		}
	}
	/** an HTML export that fails (its temporary folder is gone) is refused with its error, as PDF's is */
	@Test(timeout = 60000)
	public void failedHtmlExportIsRefused() throws Exception {
		ExportResults r = new ExportResults("enghtmlfail");
		// temporaryPath is static, so it is restored in finally to keep other tests from seeing
		// the missing folder.
		String saved = jet.ReportEnv.temporaryPath;
		try {
			jet.ReportEnv.temporaryPath = new File(r.dir, "gone").getPath();
			ExportInfo info = r.file("r.html");
			assertFalse(r.engine.exportToHtml(info, new HtmlParameter()));
			assertNotNull(r.engine.getThreadError());
			assertFalse(new File(r.dir, "r.html").exists());
		} finally {
			jet.ReportEnv.temporaryPath = saved;
			r.close();
		}
	}

	/**
	 * PDF and RTF exports of the result that getCommunicator() hands out while the run goes (as the
	 * report service and a viewer make them) are refused with the run's error when the run then
	 * fails (the report sorts by a column its data lacks: grouped, it fails while laying out; a
	 * list fails while its records are grouped, after its root was handed to the layout)
	 */
	@Test(timeout = 60000)
	public void exportsDuringARunThatFailsAreRefused() throws Exception {
		File dir = JREngineRunReportTest.tempDir("engfail");
		Connection conn = JREngineRunReportTest.salesDb();
		try {
			JetUUniverse u = JREngineRunReportTest.catalog(dir);
			Vector nosuch = JREngineRunReportTest.vector(new SortInfo("NOSUCH", 0));
			JetRptReportSet[] reports = {JREngineRunReportTest.report(u, 1440, new GroupInfo(null, "REGION", 0), "RegionTotal", nosuch),
				JREngineRunReportTest.listReport(u, "qSales", null, new String[] {"PRODUCT"}, null, nosuch)};
			for (int r = 0; r < reports.length; r++) {
				// Each report gets its own class file name.
				final JREngine engine = JREngineRunReportTest.engine(u, dir, "engfail" + r + ".cls", reports[r]);
				Thread run = new Thread(new Runnable() {
					public void run() {
						engine.runReport();
					}
				});
				run.start();
				Communicator c;
				// Exports must start while runReport is still going, so spin until the engine
				// hands out its communicator rather than waiting for the thread to end.
				while ((c = engine.getCommunicator()) == null)
					Thread.yield();
				// One slot for PDF and one for RTF, each left null unless its export throws.
				ExpException[] refused = new ExpException[2];
				try {
					ExportEngine.exportToPDFStream(c, new ByteArrayOutputStream(), null, null);
				} catch (ExpException e) {
					refused[0] = e;
				}
				try {
					ExportEngine.exportToRtfStream(c, new ByteArrayOutputStream(), null, null);
				} catch (ExpException e) {
					refused[1] = e;
				}
				// Join before reading getThreadError, which is only certain to be set once the run
				// has ended.
				run.join();
				assertNotNull(engine.getThreadError());
				// the refusal's causes hold the run's error
				for (int i = 0; i < refused.length; i++) {
					Throwable t = refused[i];
					// Walk the cause chain comparing by identity. If an export did not throw, its
					// slot stays null, t stays null and the assertion below fails.
					while (t != null && t != engine.getThreadError())
						t = t.getCause();
					assertNotNull("report " + r + ": " + JREngineRunReportTest.trace(engine.getThreadError()), t);
				}
				engine.exit();
			}
		} finally {
			JREngineRunReportTest.close(conn, dir);
		}
	}
}
