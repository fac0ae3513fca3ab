package jet.reportLogic.objectLogic.resourceLogic;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.sql.Connection;
import java.util.Hashtable;
import java.util.Vector;

import jet.bean.JREngineRunReportTest;
import jet.report.JetRptDetailPanel;
import jet.report.JetRptObject;
import jet.report.JetRptSectionObject;
import jet.reportLogic.objectInfo.DetailInfo;
import jet.reportLogic.objectInfo.TableInfo;
import jet.reportLogic.objectLogic.ObjectLogicFactory;
import jet.reportset.JetRptReportSet;
import jet.universe.JetUUniverse;

import org.junit.Test;

/**
 * The query parameters of a data container that takes its data from the container around it:
 * those of the nearest container that does not.
 */
public class DataContainerInfoTest {

	@Test(timeout = 60000)
	public void inheritingTableTakesTheParametersOfItsBandedObject() throws Exception {
		Connection conn = JREngineRunReportTest.salesDb();
		File dir = JREngineRunReportTest.tempDir("dcinfo");
		try {
			JetUUniverse u = JREngineRunReportTest.ordersCatalog(conn, dir);
			// a banded object on qOrders (OCUST = @pCust) in the report body, and in its detail a
			// table on the banded object's data
			JetRptReportSet rs = JREngineRunReportTest.list(u, "qOrders", new String[] {"OID", "AMOUNT"}, null);
			TableInfo ti = new TableInfo(null, null, JREngineRunReportTest.vector(new DetailInfo(
				JREngineRunReportTest.vector(JREngineRunReportTest.field("OID", 0, 300)), false, false, false)), false);
			ObjectLogicFactory.getBasicComponentLogic().add((JetRptDetailPanel) first(rs, JetRptDetailPanel.class), ObjectLogicFactory.getTableLogic().createTable(ti));

			DataContainerInfo info = DataContainerInfoFactory.newInstance().createDataContainerInfo((JetRptSectionObject) first(rs, JetRptSectionObject.class));
			DataContainerInfo table = (DataContainerInfo) info.getChildren().elementAt(0);
			assertTrue(table.getQueryParameters(table, false, new Hashtable(), true).containsKey("PCUST"));
			assertTrue(table.getDirectQueryParameters(table, false, new Hashtable(), true).containsKey("PCUST"));
		} finally {
			JREngineRunReportTest.close(conn, dir);
		}
	}

	/**
	 * The names of a banded object alone stay its own after the names with its table are asked
	 * for; its resource names with its children take the table's.
	 */
	@Test(timeout = 60000)
	public void ownMappingNamesLeaveOutTheTableAfterAllAreRead() throws Exception {
		Connection conn = JREngineRunReportTest.salesDb();
		File dir = JREngineRunReportTest.tempDir("dcnames");
		try {
			JetUUniverse u = JREngineRunReportTest.ordersCatalog(conn, dir);
			JetRptReportSet rs = JREngineRunReportTest.list(u, "qOrders", new String[] {"OID"}, null);
			TableInfo ti = new TableInfo(null, null, JREngineRunReportTest.vector(new DetailInfo(
				JREngineRunReportTest.vector(JREngineRunReportTest.field("AMOUNT", 0, 300)), false, false, false)), false);
			ObjectLogicFactory.getBasicComponentLogic().add((JetRptDetailPanel) first(rs, JetRptDetailPanel.class), ObjectLogicFactory.getTableLogic().createTable(ti));

			DataContainerInfo info = DataContainerInfoFactory.newInstance().createDataContainerInfo((JetRptSectionObject) first(rs, JetRptSectionObject.class));
			assertTrue(info.getMappingNames(true).contains("AMOUNT"));
			assertFalse(info.getMappingNames(false).contains("AMOUNT"));
			assertTrue(info.getResourceNames(true).contains("AMOUNT"));
		} finally {
			JREngineRunReportTest.close(conn, dir);
		}
	}

	/** the first object of the class in the report set's report */
	private static JetRptObject first(JetRptReportSet rs, Class c) {
		Vector v = new Vector();
		ObjectLogicFactory.getBasicComponentLogic().getAllPosterityComponentByClass(rs.getCurReport(), c, v);
		return (JetRptObject) v.elementAt(0);
	}
}
