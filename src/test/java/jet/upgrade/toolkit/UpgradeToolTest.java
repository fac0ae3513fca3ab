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
 * E5: the UpgradeTool command line upgrades a report file of a folder that holds its catalog,
 * both named by absolute paths, into a target folder that does not exist yet: one file by name,
 * and every report file of the folder (run as its own program: it ends with System.exit).
 */
public class UpgradeToolTest {

	@Test
	public void upgradesAReportFileIntoTheTargetFolder() throws Exception {
		// createTempFile followed by delete gives a unique name that is free for a folder.
		File dir = File.createTempFile("e5up", "");
		dir.delete();
		File src = new File(dir, "src");
		src.mkdirs();
		try {
			// The catalog is saved in src, beside the report file that uses it.
			JetUUniverse u = JetUUniverse.BuildDefaultUniverse(new File(src, "e5.cat").getPath());
			u.Save();
			ReportSetLogic rsl = ObjectLogicFactory.getReportSetLogic();
			JetRptReportSet rs = rsl.createReportSet(u);
			rsl.addReport(rs, rsl.createReport());
			// A report set with one report; assertUpgraded checks for exactly one.
			ReportLoader.save(rs, rs.getInstName(), new File(src, "sales.cls").getPath());

			File one = new File(dir, "one");
			// The folder "one" does not exist yet, so the tool must create it.
			String log = run(dir, new String[] {"-sourcepath", src.getPath(), "sales.cls", "upgraded.cls", "-d", one.getPath()});
			assertUpgraded(new File(one, "upgraded.cls"), log);
			// without a target name the file keeps its name and extension
			File same = new File(dir, "same");
			log = run(dir, new String[] {"-sourcepath", src.getPath(), "sales.cls", "-d", same.getPath()});
			assertUpgraded(new File(same, "sales.cls"), log);
			File all = new File(dir, "all");
			// ProcessBuilder does no shell globbing, so "*.cls" reaches the tool as literal text
			// and the tool does the matching.
			log = run(dir, new String[] {"-sourcepath", src.getPath(), "*.cls", "-d", all.getPath()});
			assertUpgraded(new File(all, "sales.cls"), log);
		} finally {
			delete(dir);
		}
	}

	/** the output of the tool run in the folder with the arguments */
	private static String run(File dir, String[] args) throws Exception {
		String java = new File(System.getProperty("java.home"), "bin/java").getPath();
		// 6 is the length of head.
		String[] cmd = new String[args.length + 6];
		// the class path as absolute paths, the tool running in another folder
		String[] cp = System.getProperty("java.class.path").split(File.pathSeparator);
		StringBuffer classPath = new StringBuffer();
		for (int i = 0; i < cp.length; i++)
			classPath.append(i == 0 ? "" : File.pathSeparator).append(new File(cp[i]).getAbsolutePath());
		// Headless, so no display is needed. reporthome points at the temporary folder.
		String[] head = {java, "-Djava.awt.headless=true", "-Dreporthome=" + dir.getPath(), "-cp", classPath.toString(),
			UpgradeTool.class.getName()};
		System.arraycopy(head, 0, cmd, 0, head.length);
		System.arraycopy(args, 0, cmd, head.length, args.length);
		ProcessBuilder pb = new ProcessBuilder(cmd);
		pb.directory(dir);
		// Merges standard error into the log, so a failure message shows in the assertion text.
		pb.redirectErrorStream(true);
		Process p = pb.start();
		StringBuffer log = new StringBuffer();
		BufferedReader r = new BufferedReader(new InputStreamReader(p.getInputStream()));
		// All output is read before waitFor. Otherwise a full pipe could block the child, and
		// waitFor would never return.
		for (String line = r.readLine(); line != null; line = r.readLine())
			log.append(line).append('\n');
		// The tool ends with System.exit; any code other than 0 fails the test, with the log as
		// the message.
		assertEquals(log.toString(), 0, p.waitFor());
		return log.toString();
	}

	private static void assertUpgraded(File upgraded, String log) throws Exception {
		assertTrue(log, upgraded.exists());
		// LoaderNoCache reads the upgraded file itself.
		Object back = new LoaderNoCache(upgraded.getPath()).load();
		assertTrue(String.valueOf(back), back instanceof JetRptReportSet);
		assertEquals(1, ((JetRptReportSet) back).getAllReportsName().length);
	}

	private static void delete(File f) {
		File[] fs = f.listFiles();
		// listFiles is null for a plain file, which ends the recursion.
		for (int i = 0; fs != null && i < fs.length; i++)
			delete(fs[i]);
		f.delete();
	}
}
