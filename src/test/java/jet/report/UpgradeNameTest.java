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
		// UPDATENAME is a static flag. It is saved and put back so that other tests see its old
		// value.
		boolean updateName = JetObject.UPDATENAME;
		try {
			save(dir, file);
			// upgrade runs the steps that follow main's licence check. The empty Vector names no
			// further files.
			UpgradeName.upgrade(dir.getPath(), new Vector());
			JetObject loaded = new ReportLoader(file.getAbsolutePath()).loadNoInit();
			// All three fields show the column Amount. The two named after their type become
			// Amount and Amount1, so names stay unique. Total keeps its name.
			assertNotNull(loaded.nameToObject("Amount"));
			assertNotNull(loaded.nameToObject("Amount1"));
			assertNotNull(loaded.nameToObject("Total"));
			// No object keeps the old type-based name.
			assertEquals(null, loaded.nameToObject("DBField1"));
		} finally {
			JetObject.UPDATENAME = updateName;
			delete(dir);
		}
	}

	/** UpgradeName <folder> <file.cls>: the reports of the folder and the report named are upgraded */
	@Test
	public void upgradesTheFolderAndTheFileNamed() throws Exception {
		File dir = Files.createTempDirectory("upn").toFile();
		// The named file sits outside the folder that is scanned. It is upgraded only because it
		// is listed.
		File other = Files.createTempDirectory("upn").toFile();
		File inFolder = new File(dir, "r.cls");
		File named = new File(other, "n.cls");
		boolean updateName = JetObject.UPDATENAME;
		try {
			save(dir, inFolder);
			save(other, named);
			Vector files = new Vector();
			// as main queues a .cls file given after the folder
			files.add(named.getAbsolutePath());
			UpgradeName.upgrade(dir.getPath(), files);
			assertNotNull(new ReportLoader(inFolder.getAbsolutePath()).loadNoInit().nameToObject("Amount"));
			assertNotNull(new ReportLoader(named.getAbsolutePath()).loadNoInit().nameToObject("Amount"));
		} finally {
			JetObject.UPDATENAME = updateName;
			delete(dir);
			delete(other);
		}
	}

	/** a report set of the folder's catalog saved to the file, its fields named as a report of an older version names them */
	private static void save(File dir, File file) throws Exception {
		// Each folder gets its own catalog r.cat, which is deleted with the folder.
		JetUUniverse u = JetUUniverse.BuildDefaultUniverse(new File(dir, "r.cat").getPath());
		ReportSetLogic rsl = ObjectLogicFactory.getReportSetLogic();
		JetRptReportSet rs = rsl.createReportSet(u);
		JetRptReport report = rsl.addReport(rs, rsl.createReport());
		BasicComponentLogic bcl = ObjectLogicFactory.getBasicComponentLogic();
		String[] names = {"DBField1", "DBField2", "Total"};
		for (int i = 0; i < names.length; i++) {
			// Every field is made on the column Amount, so all of them would take the same name.
			JetObject f = ObjectLogicFactory.getSimpleComponentLogic().createSimpleField("Amount", null, 10, 0);
			bcl.add(report.getRptBody(), f);
			f.setInstName(names[i]);
		}
		ReportLoader.save(rs, rs.getInstName(), file.getPath());
	}

	private static void delete(File dir) {
		File[] fs = dir.listFiles();
		for (int i = 0; fs != null && i < fs.length; i++)
			fs[i].delete();
		dir.delete();
	}
}
