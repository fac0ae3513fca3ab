package jet.report;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import java.io.File;
import java.nio.file.Files;

import jet.controls.JetObject;
import jet.jetc.ReportLoader;
import jet.reportLogic.objectLogic.ObjectLogicFactory;
import jet.reportset.JetRptReport;

import org.junit.Test;

/**
 * R13: UpgradeName gives the objects of a report that are still named after their type the names
 * of what they show (a DB field its column), unique in the report, and the report is saved and read
 * back with them. main() stops at the licence check, so the test runs the step after it.
 */
public class UpgradeNameTest {

	private static JetRptDBField field(String instName, String column) {
		JetRptDBField f = new JetRptDBField();
		f.setEditable();
		// as a report file gives it: the column name keeps its case for display
		f.columnName.set(column);
		f.setPrimUnit(f.columnName.getName(), column);
		f.setInstName(instName);
		return f;
	}

	@Test
	public void renamesFieldsAfterTheirColumnsAndSaves() throws Exception {
		JetRptReport report = ObjectLogicFactory.getReportSetLogic().createReport();
		JetRptReportBody body = null;
		for (int i = 0; i < report.getChildren().size(); i++)
			if (report.getChildren().elementAt(i) instanceof JetRptReportBody)
				body = (JetRptReportBody) report.getChildren().elementAt(i);
		JetRptDBField a = field("DBField1", "Amount");
		JetRptDBField b = field("DBField2", "Amount");
		JetRptDBField kept = field("Total", "Amount");
		body.add(a);
		body.add(b);
		body.add(kept);

		UpgradeName.updateName(report);
		assertEquals("Amount", a.getInstName());
		assertEquals("Amount1", b.getInstName());
		assertEquals("Total", kept.getInstName());

		File dir = Files.createTempDirectory("upn").toFile();
		File file = new File(dir, "r.cls");
		try {
			ReportLoader.save(report, report.getInstName(), file.getPath());
			JetObject loaded = new ReportLoader(file.getAbsolutePath()).loadNoInit();
			assertNotNull(loaded.nameToObject("Amount1"));
			assertNotNull(loaded.nameToObject("Total"));
		} finally {
			file.delete();
			dir.delete();
		}
	}
}
