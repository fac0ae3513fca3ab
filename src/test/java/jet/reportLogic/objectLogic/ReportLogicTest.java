package jet.reportLogic.objectLogic;

import static org.junit.Assert.assertTrue;

import java.io.File;
import java.sql.Connection;
import java.util.Stack;
import java.util.Vector;

import jet.bean.JREngineRunReportTest;
import jet.jetc.ReportLoader;
import jet.report.JetRptDBField;
import jet.report.JetRptSubReport;
import jet.reportset.JetRptReportSet;
import jet.universe.JetUUniverse;

import org.junit.Test;

/**
 * The fonts a report asks for (the report logic's getFontNames): the user fonts ("*...") of its
 * fields and of the sub reports it shows.
 */
public class ReportLogicTest {

	@Test(timeout = 60000)
	public void fontNamesOfAReportAndItsSubReport() throws Exception {
		Connection conn = JREngineRunReportTest.salesDb();
		File dir = JREngineRunReportTest.tempDir("fonts");
		try {
			JetUUniverse u = JREngineRunReportTest.catalog(dir);
			// the sub report, in the catalog's folder, shows its products in a font of the user's
			JetRptReportSet sub = JREngineRunReportTest.report(u);
			// The "*" prefix marks a user font, the kind getFontNames collects.
			fields(sub).fontName.set("*SubFont");
			// Saved as sub.cls in the catalog's folder, the name the sub report below points to.
			ReportLoader.save(sub, sub.getInstName(), new File(dir, "sub.cls").getPath());

			JetRptReportSet main = JREngineRunReportTest.report(u);
			fields(main).fontName.set("*MainFont");
			JetRptSubReport s = new JetRptSubReport();
			s.setEditable();
			// The sub report is read from its file, so its font is found only because the save
			// above comes first.
			s.report.set("sub.cls");
			ObjectLogicFactory.getBasicComponentLogic().add(main.getCurReport().getRptBody(), s);

			Stack fonts = ObjectLogicFactory.getReportLogic().getFontNames(main.getCurReport());
			// The font list is part of the message, so a failure shows what was found.
			assertTrue(fonts.toString(), fonts.contains("*MainFont"));
			assertTrue(fonts.toString(), fonts.contains("*SubFont"));
		} finally {
			JREngineRunReportTest.close(conn, dir);
		}
	}

	/** the first DB field of the report set's report */
	private static JetRptDBField fields(JetRptReportSet rs) {
		// The first DB field in the order the walk collects them. This fails if the report has
		// none.
		Vector v = new Vector();
		ObjectLogicFactory.getBasicComponentLogic().getAllPosterityComponentByClass(rs.getCurReport(), JetRptDBField.class, v);
		return (JetRptDBField) v.elementAt(0);
	}
}
