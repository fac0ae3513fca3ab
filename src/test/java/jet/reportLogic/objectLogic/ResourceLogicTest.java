package jet.reportLogic.objectLogic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.sql.Connection;

import chart.ChartDefinition;
import jet.bean.JREngineRunReportTest;
import jet.report.chart.JetRptChartPlatform;
import jet.reportLogic.action.ChartAction;
import jet.reportset.JetRptDataSet;
import jet.reportset.JetRptReportSet;
import jet.universe.JetUUniverse;

import org.junit.Test;

/**
 * A chart checked against a new version of its data set: what it shows that the data set lacks.
 */
public class ResourceLogicTest {

	/** a chart on a data set of its own is reported; one that inherits its container's data is not */
	@Test(timeout = 60000)
	public void chartOfItsOwnDataSetIsCheckedAndAnInheritingOneIsNot() throws Exception {
		Connection conn = JREngineRunReportTest.salesDb();
		File dir = JREngineRunReportTest.tempDir("reslogic");
		try {
			JetUUniverse u = JREngineRunReportTest.catalog(dir);
			ReportSetLogic rsl = ObjectLogicFactory.getReportSetLogic();
			JetRptReportSet rs = rsl.createReportSet(u);
			JetRptDataSet ds = rsl.addDataSet(rs, rsl.createQueryDataSet(u.getFullFileName(), u.getDatabase().getResourceName(), "qSales", null));
			ChartDefinition def = new ChartDefinition();
			// a category the data set no longer has
			def.setCategory("CITY");
			ChartAction action = new ChartAction();
			action.prepareToCreate(def, null, null, ds.getInstName(), true, true);
			JetRptChartPlatform chart = (JetRptChartPlatform) action.getCreation();
			ResourceLogic logic = new ResourceLogicImpl();
			assertTrue(logic.isDataMatch(chart, def, ds).containsKey(new Integer(ResourceLogic.CHART_CATEGORY)));
			chart.dataInherit.set(true);
			assertEquals(0, logic.isDataMatch(chart, def, ds).size());
		} finally {
			JREngineRunReportTest.close(conn, dir);
		}
	}
}
