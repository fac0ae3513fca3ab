package jet.bean;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.awt.Frame;
import java.io.File;
import java.nio.file.Files;
import java.sql.Connection;

import javax.swing.JFrame;
import javax.swing.SwingUtilities;

import jet.datastream.Communicator;
import jet.datastream.DSSection;
import jet.datastream.JRObjectResult;
import jet.ie.RSTLoadControler;
import jet.reportset.JetRptReportSet;
import jet.universe.JetUUniverse;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * E4 (with K6's RST side): the result of a report that JREngine runs is saved as an RST file by
 * the engine itself (saveRunnableResult, exportRST), read back by RSTLoadControler with the same
 * page texts, and JRSetResultViewer opens the file and shows its pages in a window.
 */
public class JRSetResultViewerTest {
	private Connection conn;
	private File dir;
	private Frame frame;
	private JRSetResultViewer set;

	@Before
	public void data() throws Exception {
		conn = JREngineRunReportTest.salesDb();
		dir = JREngineRunReportTest.tempDir("e4rst");
	}

	@BeforeClass
	public static void awtFileDialogs() {
		JRResultViewerTest.awtFileDialogs();
	}

	@AfterClass
	public static void gtkFileDialogs() {
		JRResultViewerTest.gtkFileDialogs();
	}

	@After
	public void close() throws Exception {
		if (set != null)
			set.exit();
		if (frame != null)
			frame.dispose();
		JREngineRunReportTest.close(conn, dir);
	}

	private static String regions(JRObjectResult r, StringBuffer sb) {
		if (r instanceof DSSection)
			sb.append(((DSSection) r).getRecord().getCell("REGION")).append('|');
		for (int i = 0; r.getChildren() != null && i < r.getChildren().size(); i++)
			regions((JRObjectResult) r.getChildren().elementAt(i), sb);
		return sb.toString();
	}

	@Test
	public void savedResultOpensInSetResultViewer() throws Exception {
		JetUUniverse u = JREngineRunReportTest.catalog(dir);
		JREngine engine = JREngineRunReportTest.engine(u, dir, "e4.cls", JREngineRunReportTest.report(u));
		engine.runReport();
		assertEquals(JREngineRunReportTest.trace(engine.getThreadError()), null, engine.getThreadError());
		Communicator c = engine.getCommunicator();
		String texts = JREngineRunReportTest.texts(c);
		assertTrue(texts, texts.indexOf("West|Plums|5|10|5|") >= 0);

		// saved as the design service's saveRSD saves it, and by exportRST to the file named first
		JetRptReportSet rs = engine.getReportSet();
		String rpt = rs.getCurReportId();
		String view = rs.getReport(rpt).getCurViewName();
		File rst = new File(dir, "e4.rst");
		engine.saveRunnableResult(rst.getPath(), false);
		File rst2 = new File(dir, "e4b.rst");
		engine.setRstName(rst2.getPath());
		assertTrue(engine.exportRST());
		assertEquals(rst.length(), rst2.length());

		RSTLoadControler loader = new RSTLoadControler(rst.getPath());
		loader.openFile();
		Communicator back = loader.getCommunicator(rpt, view);
		assertEquals(c.getNumberOfPages(), back.getNumberOfPages());
		assertEquals(texts, JREngineRunReportTest.texts(back));
		// the records read back hold the values of their groups (REGION of the group by)
		assertEquals("East|East|East|East|East|West|West|West|West|", regions(back.getPage(1), new StringBuffer()));
		loader.clear();

		// the same file zipped, read from a stream
		File zip = new File(dir, "e4.zip");
		java.util.zip.ZipOutputStream zout = new java.util.zip.ZipOutputStream(new java.io.FileOutputStream(zip));
		zout.putNextEntry(new java.util.zip.ZipEntry(rst.getName()));
		zout.write(Files.readAllBytes(rst.toPath()));
		zout.close();
		java.io.InputStream zin = new java.io.FileInputStream(zip);
		loader = new RSTLoadControler(zin, true);
		loader.openFile();
		assertEquals(texts, JREngineRunReportTest.texts(loader.getCommunicator(rpt, view)));
		loader.clear();
		zin.close();

		set = new JRSetResultViewer(rst.getPath());
		assertTrue(set.getReportInfo().containsKey(rpt));
		final JRResultViewer viewer = set.getResultViewer(rpt, view);
		assertNotNull(viewer);
		final Object[] got = new Object[3];
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
				frame = new Frame("e4");
				frame.add(viewer);
				frame.setSize(700, 600);
				frame.setVisible(true);
				viewer.runReport();
				got[0] = viewer.getStatus();
				got[1] = new Integer(viewer.getTotalPageNumber());
				got[2] = new Integer(viewer.getCurrentPageNumber());
			}
		});
		assertEquals("OK", got[0]);
		assertEquals(new Integer(c.getNumberOfPages()), got[1]);
		assertEquals(new Integer(1), got[2]);
	}

	/**
	 * groups that the engine sorts itself (the query has the user's own SQL, rows in no order),
	 * saved as RST: the records read back hold the values of their own groups
	 */
	@Test(timeout = 120000)
	public void savedResultOfGroupsTheEngineSorts() throws Exception {
		java.sql.Statement st = conn.createStatement();
		st.execute("INSERT INTO SALES VALUES (4, 'North', 'Figs', 7)");
		st.execute("INSERT INTO SALES VALUES (5, 'Central', 'Kiwis', 3)");
		st.close();
		JetUUniverse u = JREngineRunReportTest.catalog(dir);
		u.GetQueryByResourceName(u.getDatabase().getResourceName(), "qSales").getPsqlQuery().userDefinedQueryStmt =
			"SELECT SALES.REGION, SALES.PRODUCT, SALES.AMOUNT FROM SALES";
		JREngine engine = JREngineRunReportTest.engine(u, dir, "e4.cls", JREngineRunReportTest.report(u));
		engine.runReport();
		assertEquals(JREngineRunReportTest.trace(engine.getThreadError()), null, engine.getThreadError());
		File rst = new File(dir, "e4.rst");
		engine.saveRunnableResult(rst.getPath(), false);
		JetRptReportSet rs = engine.getReportSet();
		RSTLoadControler loader = new RSTLoadControler(rst.getPath());
		loader.openFile();
		Communicator back = loader.getCommunicator(rs.getCurReportId(), rs.getReport(rs.getCurReportId()).getCurViewName());
		assertEquals("Central|Central|Central|Central|East|East|East|East|North|North|North|West|West|West|West|",
			regions(back.getPage(1), new StringBuffer()));
		loader.clear();
	}

	/** a report's temp file dropped once it is read (a file of this version has none): the file reads on */
	@Test(timeout = 120000)
	public void droppingAReportsTempFileKeepsTheFileReadable() throws Exception {
		JetUUniverse u = JREngineRunReportTest.catalog(dir);
		JREngine engine = JREngineRunReportTest.engine(u, dir, "e4.cls", JREngineRunReportTest.report(u));
		engine.runReport();
		File rst = new File(dir, "e4.rst");
		engine.saveRunnableResult(rst.getPath(), false);
		String rpt = engine.getReportSet().getCurReportId();
		String view = engine.getReportSet().getReport(rpt).getCurViewName();
		RSTLoadControler loader = new RSTLoadControler(rst.getPath());
		loader.openFile();
		String texts = JREngineRunReportTest.texts(loader.getCommunicator(rpt, view));
		loader.delTempFileByReport(rpt, view);
		assertEquals(texts, JREngineRunReportTest.texts(loader.getCommunicator(rpt, view)));
		loader.clear();
	}

	/**
	 * Save As of the set's result: a copy of the same bytes, which the set viewer opens; a Save As
	 * cancelled in the file dialog writes nothing
	 */
	@Test(timeout = 120000)
	public void saveAsCopiesTheResultFile() throws Exception {
		JetUUniverse u = JREngineRunReportTest.catalog(dir);
		JREngine engine = JREngineRunReportTest.engine(u, dir, "e4.cls", JREngineRunReportTest.report(u));
		engine.runReport();
		assertEquals(JREngineRunReportTest.trace(engine.getThreadError()), null, engine.getThreadError());
		File rst = new File(dir, "e4.rst");
		engine.saveRunnableResult(rst.getPath(), false);
		String rpt = engine.getReportSet().getCurReportId();
		set = new JRSetResultViewer(rst.getPath());
		JFrame owner = new JFrame("e4");
		frame = owner;
		File copy = new File(dir, "e4copy.rst");
		Thread user = JRResultViewerTest.user("Save", copy.getPath());
		assertEquals("OK", set.saveAs(owner));
		user.join(10000);
		assertTrue(rst.length() + " " + copy.length(), java.util.Arrays.equals(Files.readAllBytes(rst.toPath()), Files.readAllBytes(copy.toPath())));
		JRSetResultViewer opened = new JRSetResultViewer(copy.getPath());
		assertTrue(opened.getReportInfo().containsKey(rpt));
		opened.exit();

		// the dialog opens in the working folder; the user presses its Cancel button
		File work = new File(System.getProperty("user.dir"));
		String[] before = work.list();
		user = JRResultViewerTest.user("Cancel", null);
		assertEquals("Cancel", set.saveAs(owner));
		user.join(10000);
		String[] after = work.list();
		java.util.Arrays.sort(before);
		java.util.Arrays.sort(after);
		assertEquals(java.util.Arrays.asList(before), java.util.Arrays.asList(after));
	}
}
