package jet.upgrade.toolkit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;

import jet.jetc.LoaderNoCache;
import jet.jetc.ReportLoader;
import jet.reportLogic.objectLogic.ObjectLogicFactory;
import jet.reportLogic.objectLogic.ReportSetLogic;
import jet.reportset.JetRptReportSet;
import jet.universe.JetUUniverse;

import org.junit.Test;

/**
 * E5: the UpgradeTool command line upgrades a report file of a folder that holds its catalog
 * into the target folder (run as its own program: it ends with System.exit).
 */
public class UpgradeToolTest {

	@Test
	public void upgradesAReportFileIntoTheTargetFolder() throws Exception {
		File dir = File.createTempFile("e5up", "");
		dir.delete();
		File src = new File(dir, "src");
		File out = new File(src, "out");
		src.mkdirs();
		out.mkdirs();
		try {
			JetUUniverse u = JetUUniverse.BuildDefaultUniverse(new File(src, "e5.cat").getPath());
			u.Save();
			ReportSetLogic rsl = ObjectLogicFactory.getReportSetLogic();
			JetRptReportSet rs = rsl.createReportSet(u);
			rsl.addReport(rs, rsl.createReport());
			ReportLoader.save(rs, rs.getInstName(), new File(src, "sales.cls").getPath());

			String java = new File(System.getProperty("java.home"), "bin/java").getPath();
			// the tool takes a path as absolute only with a drive (":"), so it runs in the folder of
			// the report, its source path, and writes under it
			ProcessBuilder pb = new ProcessBuilder(new String[] {java, "-Djava.awt.headless=true", "-Dreporthome=" + dir.getPath(),
				"-cp", System.getProperty("java.class.path"), UpgradeTool.class.getName(), "sales.cls", "upgraded.cls", "-d", "out"});
			pb.directory(src);
			pb.redirectErrorStream(true);
			Process p = pb.start();
			StringBuffer log = new StringBuffer();
			BufferedReader r = new BufferedReader(new InputStreamReader(p.getInputStream()));
			for (String line = r.readLine(); line != null; line = r.readLine())
				log.append(line).append('\n');
			assertEquals(log.toString(), 0, p.waitFor());

			File upgraded = new File(out, "upgraded.cls");
			assertTrue(log.toString(), upgraded.exists());
			Object back = new LoaderNoCache(upgraded.getPath()).load();
			assertTrue(String.valueOf(back), back instanceof JetRptReportSet);
			assertEquals(1, ((JetRptReportSet) back).getAllReportsName().length);
		} finally {
			delete(dir);
		}
	}

	private static void delete(File f) {
		File[] fs = f.listFiles();
		for (int i = 0; fs != null && i < fs.length; i++)
			delete(fs[i]);
		f.delete();
	}
}
