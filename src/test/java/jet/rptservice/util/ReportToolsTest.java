package jet.rptservice.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.fail;

import java.io.File;
import java.sql.Connection;
import java.util.Vector;

import jet.bean.JREngine;
import jet.bean.JREngineElementsTest;
import jet.bean.JREngineRunReportTest;
import jet.jetc.ReadFailureException;
import jet.report.table.JetRptNewTable;
import jet.reportLogic.objectInfo.DetailInfo;
import jet.reportLogic.objectInfo.TableInfo;
import jet.reportLogic.objectLogic.ObjectLogicFactory;
import jet.reportLogic.objectLogic.ReportSetLogic;
import jet.reportset.JetRptDataSet;
import jet.reportset.JetRptReport;
import jet.reportset.JetRptReportSet;
import jet.universe.JetUUniverse;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * ReportTools on the PARTS data of JREngineElementsTest.
 */
public class ReportToolsTest {
	private Connection conn;
	private File dir;

	/**
	 * Each test gets a fresh PARTS database and temporary directory, and the After method closes
	 * both even when the test fails.
	 */
	@Before
	public void data() throws Exception {
		conn = JREngineElementsTest.partsDb();
		dir = JREngineRunReportTest.tempDir("rpttools");
	}

	@After
	public void close() throws Exception {
		JREngineRunReportTest.close(conn, dir);
	}

	/**
	 * The report set made for a container that lies on no page panel (a table alone in
	 * the report body) holds that container, so its run shows the records.
	 */
	@Test(timeout = 60000)
	public void reportSetOfAContainerOnNoPage() throws Exception {
		JetUUniverse u = JREngineElementsTest.catalog(dir);
		ReportSetLogic rsl = ObjectLogicFactory.getReportSetLogic();
		JetRptReportSet rs = rsl.createReportSet(u);
		JetRptDataSet ds = rsl.addDataSet(rs, rsl.createQueryDataSet(u.getFullFileName(), u.getDatabase().getResourceName(), "qParts", null));
		JetRptReport rpt = rsl.addReport(rs, rsl.createReport());
		Vector fields = JREngineRunReportTest.vector(JREngineRunReportTest.field("PNAME", 0, 1440));
		TableInfo ti = new TableInfo(ds, null, JREngineRunReportTest.vector(new DetailInfo(fields, false, false, false)), false);
		// The table is given ds itself rather than taking a data set from the object it is placed
		// in.
		ti.setInheritDataSet(false);
		JetRptNewTable table = ObjectLogicFactory.getTableLogic().createTable(ti);
		// The table goes straight into the report body, on no page panel, which is the case under
		// test.
		ObjectLogicFactory.getBasicComponentLogic().add(rpt.getRptBody(), table);

		// The copy is cut down to rpt and the container named by the table's instance name.
		JetRptReportSet copy = ReportTools.createReportSet(rs, rpt, table.getInstName(), null);
		JREngine engine = JREngineElementsTest.run(u, copy, dir);
		try {
			// One PNAME field per PARTS record, each text followed by a bar.
			assertEquals("Bolt|Nut|Gear|Shaft|Spring|", JREngineRunReportTest.texts(engine.getCommunicator()));
		} finally {
			// The engine is stopped in finally so that a failed assertion does not leave it
			// running.
			engine.exit();
		}
	}

	/**
	 * A report set file that cannot be read leaves the current catalog as it was, so
	 * later loads do not run on the catalog of the failed one.
	 */
	@Test
	public void failedLoadKeepsTheCurrentCatalog() throws Exception {
		JetUUniverse u = JREngineElementsTest.catalog(dir);
		// The current catalog is taken before the load, so the check compares it with the state
		// the load started from.
		JetUUniverse before = JetUUniverse.GetCurrentUniverse();
		try {
			ReportTools.loadReportSet(new File(dir, "missing.cls").getPath(), null, false, u);
			fail("a missing file is read");
		} catch (ReadFailureException expected) {
			assertSame(before, JetUUniverse.GetCurrentUniverse());
		} finally {
			// The catalog is put back in any case, so a load that did change it cannot carry over
			// into other tests.
			JetUUniverse.setUniverse(before);
		}
	}
}
