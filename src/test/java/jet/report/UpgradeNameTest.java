package jet.report;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import java.io.File;
import java.nio.file.Files;
import java.util.Vector;

import jet.controls.JetObject;
import jet.jetc.ReportLoader;
import jet.reportLogic.objectLogic.BasicComponentLogic;
import jet.reportLogic.objectLogic.ObjectLogicFactory;
import jet.reportLogic.objectLogic.ReportSetLogic;
import jet.reportset.JetRptReport;
import jet.reportset.JetRptReportSet;
import jet.universe.JetUUniverse;

import org.junit.Test;

/**
 * R13: UpgradeName gives the objects of a saved report set that are still named after their type
 * the names of what they show (a DB field its column, in the column's case), unique in the report,
 * and saves the report set back over its file. main() stops at the licence check, so the test runs
 * the steps after it on the folder of the file.
 */
public class UpgradeNameTest {

	@Test
	public void renamesFieldsOfASavedReportSetAfterTheirColumns() throws Exception {
		File dir = Files.createTempDirectory("upn").toFile();
		File file = new File(dir, "r.cls");
		boolean updateName = JetObject.UPDATENAME;
		try {
			JetUUniverse u = JetUUniverse.BuildDefaultUniverse(new File(dir, "r.cat").getPath());
			ReportSetLogic rsl = ObjectLogicFactory.getReportSetLogic();
			JetRptReportSet rs = rsl.createReportSet(u);
			JetRptReport report = rsl.addReport(rs, rsl.createReport());
			BasicComponentLogic bcl = ObjectLogicFactory.getBasicComponentLogic();
			String[] names = {"DBField1", "DBField2", "Total"};
			for (int i = 0; i < names.length; i++) {
				JetObject f = ObjectLogicFactory.getSimpleComponentLogic().createSimpleField("Amount", null, 10, 0);
				bcl.add(report.getRptBody(), f);
				// named as a report of an older version names them
				f.setInstName(names[i]);
			}
			ReportLoader.save(rs, rs.getInstName(), file.getPath());

			UpgradeName.upgrade(dir.getPath(), new Vector());
			JetObject loaded = new ReportLoader(file.getAbsolutePath()).loadNoInit();
			assertNotNull(loaded.nameToObject("Amount"));
			assertNotNull(loaded.nameToObject("Amount1"));
			assertNotNull(loaded.nameToObject("Total"));
			assertEquals(null, loaded.nameToObject("DBField1"));
		} finally {
			JetObject.UPDATENAME = updateName;
			File[] fs = dir.listFiles();
			for (int i = 0; fs != null && i < fs.length; i++)
				fs[i].delete();
			dir.delete();
		}
	}
}
