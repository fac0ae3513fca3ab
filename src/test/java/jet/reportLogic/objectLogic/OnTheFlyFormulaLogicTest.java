package jet.reportLogic.objectLogic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.sql.Connection;

import jet.ReportEnvTest;
import jet.bean.JREngineRunReportTest;
import jet.report.onTheFlyFormula.JetRptFlyFormula;
import jet.report.onTheFlyFormula.Scope;
import jet.reportset.JetRptDataSet;
import jet.reportset.JetRptReportSet;
import jet.universe.JetUParameter;
import jet.universe.JetUUniverse;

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
			assertTrue(u.getDatabase().addResource(new JetUParameter("pFactor", "", "Factor", "Integer", "2")));
			JetRptReportSet rs = JREngineRunReportTest.report(u);
			Scope scope = new Scope(rs.getCurReport(), (JetRptDataSet) rs.getDataSets().getChildren().elementAt(0));
			OnTheFlyFormulaMeasureLogic logic = ObjectLogicFactory.getOnTheFlyFormulaMeasureLogic();

			JetRptFlyFormula f = logic.addOnTheFlyFormula(scope, "Scaled", "@pFactor * 2");
			String script = f.getJetUFormula().getExpression();
			assertTrue(script, script.indexOf("@\"pFactor\" * 2") >= 0);

			JetRptFlyFormula g = logic.addOnTheFlyFormula(scope, "Label", "\"east\"");
			g = logic.modifyOnTheFlyFormula(scope, "Label", "Label", "\"East\"");
			assertEquals("\"East\"", g.getFormulaExpression());
		} finally {
			JREngineRunReportTest.close(conn, dir);
			ReportEnvTest.leaveHome(saved);
		}
	}
}
