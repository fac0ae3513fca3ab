package jet.reportLogic.objectLogic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.sql.Connection;

import jet.ReportEnvTest;
import jet.bean.JREngine;
import jet.bean.JREngineRunReportTest;
import jet.report.JetRptDBField;
import jet.report.JetRptDetailPanel;
import jet.report.onTheFlyFormula.JetRptFlyFormula;
import jet.report.onTheFlyFormula.Scope;
import jet.reportset.JetRptDataSet;
import jet.reportset.JetRptReportSet;
import jet.universe.JetUParameter;
import jet.universe.JetUUniverse;
import jet.universe.businesslogic.impl.BusinessLogic;
import jet.universe.businesslogic.BLNode;
import jet.universe.businesslogic.DataElementInfo;
import jet.universe.businesslogic.JBusinessLogic;
import jet.util.TreeIterater;

import org.junit.Test;

/**
 * Formulas made on the fly in a report (the on-the-fly formula logic, as the design service calls
 * it): the formula kept for the engine names the parameter the user wrote, and an edit that only
 * changes the case of a text is kept.
 */
public class OnTheFlyFormulaLogicTest {

	@Test(timeout = 60000)
	public void addAndEditFormulas() throws Exception {
		Connection conn = JREngineRunReportTest.salesDb();
		File dir = JREngineRunReportTest.tempDir("fly");
		// the formula class is written to the report home's temporary folder
		String[] saved = ReportEnvTest.useHome(dir);
		try {
			JetUUniverse u = JREngineRunReportTest.catalog(dir);
			// The parameter must be in the catalog before a formula names it.
			assertTrue(u.getDatabase().addResource(new JetUParameter("pFactor", "", "Factor", "Integer", "2")));
			JetRptReportSet rs = JREngineRunReportTest.report(u);
			// The scope is the current report with the first data set of the report set.
			Scope scope = new Scope(rs.getCurReport(), (JetRptDataSet) rs.getDataSets().getChildren().elementAt(0));
			OnTheFlyFormulaMeasureLogic logic = ObjectLogicFactory.getOnTheFlyFormulaMeasureLogic();

			JetRptFlyFormula f = logic.addOnTheFlyFormula(scope, "Scaled", "@pFactor * 2");
			String script = f.getJetUFormula().getExpression();
			// The expression kept for the engine quotes the name as written, so @pFactor becomes
			// @"pFactor". It is searched with indexOf because the script may hold more than this
			// text.
			assertTrue(script, script.indexOf("@\"pFactor\" * 2") >= 0);

			JetRptFlyFormula g = logic.addOnTheFlyFormula(scope, "Label", "\"east\"");
			// Only the case of the string changes, from "east" to "East", and the edit must not be
			// dropped as a no-op.
			g = logic.modifyOnTheFlyFormula(scope, "Label", "Label", "\"East\"");
			// getFormulaExpression gives the text as the user wrote it, quotes included.
			assertEquals("\"East\"", g.getFormulaExpression());
		} finally {
			JREngineRunReportTest.close(conn, dir);
			ReportEnvTest.leaveHome(saved);
		}
	}

	/** a formula of the report on a field (AMOUNT), shown in the detail: its values in the pages */
	@Test(timeout = 60000)
	public void runsReportWithFormulaOnAField() throws Exception {
		// A named in-memory database of its own, so its rows are not shared with the default sales
		// database of the other test.
		Connection conn = JREngineRunReportTest.salesDb("jdbc:hsqldb:mem:flyrun");
		File dir = JREngineRunReportTest.tempDir("flyrun");
		String[] saved = ReportEnvTest.useHome(dir);
		try {
			JetUUniverse u = JREngineRunReportTest.catalog(dir, "jdbc:hsqldb:mem:flyrun");
			// a formula of the report names the fields of its business view
			BusinessLogic bl = new BusinessLogic();
			// The business view is set on the query before the report is built from it, because
			// listReport names the view by bl's name.
			u.GetQueryByResourceName(u.getDatabase().getResourceName(), "qSales").setBL(bl);
			String[] columns = {"PRODUCT", "AMOUNT"};
			for (int i = 0; i < columns.length; i++) {
				// The first column becomes a dimension and the second a measure. Their display
				// names are lower case, which is why the formula writes @amount.
				DataElementInfo e = (DataElementInfo) bl.getNewNode(bl, i == 0 ? JBusinessLogic.DIMENSION : JBusinessLogic.MEASURE);
				e.setRefMappingName(columns[i]);
				((BLNode) e).setDisplayName(columns[i].toLowerCase());
				bl.addNode(bl.getName(), e);
			}
			JetRptReportSet rs = JREngineRunReportTest.listReport(u, "qSales", bl.getName(), new String[] {"PRODUCT"}, null);
			Scope scope = new Scope(rs.getCurReport(), (JetRptDataSet) rs.getDataSets().getChildren().elementAt(0));
			JetRptFlyFormula f = ObjectLogicFactory.getOnTheFlyFormulaMeasureLogic().addOnTheFlyFormula(scope, "Tripled", "@amount * 3");
			TreeIterater it = new TreeIterater(rs.getCurReport(), false);
			// The formula's field goes into every detail panel the walk over the report finds.
			for (Object o = it.next(); o != null; o = it.next())
				if (o instanceof JetRptDetailPanel) {
					JetRptDBField field = ObjectLogicFactory.getSimpleComponentLogic().createDBField(f.getMappingName());
					// Placed at x 6000, as AMOUNT is placed in the table test, with PRODUCT at 0.
					field.iNX = 6000;
					ObjectLogicFactory.getBasicComponentLogic().add((JetRptDetailPanel) o, field);
				}
			JREngine engine = JREngineRunReportTest.engine(u, dir, "flyrun.cls", rs);
			engine.runReport();
			// The trace of the thread error is the message, so a failed run shows its cause.
			assertEquals(JREngineRunReportTest.trace(engine.getThreadError()), null, engine.getThreadError());
			// Tripled is AMOUNT * 3: Apples 10 gives 30, Pears 20 gives 60, Plums 5 gives 15.
			assertEquals("Apples|30|Pears|60|Plums|15|", JREngineRunReportTest.texts(engine.getCommunicator()));
		} finally {
			JREngineRunReportTest.close(conn, dir);
			ReportEnvTest.leaveHome(saved);
		}
	}
}
