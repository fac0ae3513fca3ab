package jet.convertrpt;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;

import jet.ReportEnvTest;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Job E8: converting a Crystal report runs the converter program found beside convert.exe in
 * the bin folder (here the stand-in of stubs/jet/convertrpt/convert).
 */
public class CrystalConverterTest {

	// CrystalConverter keeps the folder of the program it found, so all tests share one.
	private static File home;
	private static String[] saved;

	@BeforeClass
	public static void install() throws Exception {
		// createTempFile reserves a fresh name; deleting the file frees that name for the folder
		// made below.
		home = File.createTempFile("crystal", "");
		home.delete();
		File bin = new File(home, "bin");
		bin.mkdirs();
		copy(new File("stubs/jet/convertrpt/convert"), new File(bin, "convert"));
		// Copying does not keep the file mode, so the stub has to be made executable again.
		new File(bin, "convert").setExecutable(true);
		// An empty convert.exe is enough to mark the bin folder where the program is looked for.
		new FileOutputStream(new File(bin, "convert.exe")).close();
		// The previous home is kept so uninstall can put it back for other test classes.
		saved = ReportEnvTest.useHome(home);
	}

	@AfterClass
	public static void uninstall() {
		ReportEnvTest.leaveHome(saved);
	}

	@Test
	public void convertsAReportIntoACatalog() throws Exception {
		File rpt = new File(home, "orders.rpt");
		write(rpt, "crystal");
		File cat = new File(home, "orders.cat");

		assertTrue(CrystalConverter.convertReport(rpt.getAbsolutePath(), cat.getAbsolutePath(), null));

		assertTrue(cat.exists());
		BufferedReader r = new BufferedReader(new InputStreamReader(new FileInputStream(cat)));
		String line = r.readLine();
		r.close();
		// The line is also the failure message, so a wrong catalog shows what it held.
		assertTrue(line, line.indexOf(rpt.getAbsolutePath()) >= 0);
	}

	/** a catalog given by its bare name is made by the program in its own folder */
	@Test
	public void convertsIntoACatalogGivenByItsName() throws Exception {
		File rpt = new File(home, "names.rpt");
		write(rpt, "crystal");

		// A bare catalog name is resolved in bin, the program's folder, not in the report's
		// folder.
		assertTrue(CrystalConverter.convertReport(rpt.getAbsolutePath(), "names.cat", null));

		assertTrue(new File(new File(home, "bin"), "names.cat").exists());
	}

	@Test
	public void aMissingReportIsRefusedBeforeTheProgramRuns() {
		File cat = new File(home, "none.cat");
		// The report does not exist, so no catalog may appear.
		assertFalse(CrystalConverter.convertReport(new File(home, "none.rpt").getAbsolutePath(),
				cat.getAbsolutePath(), null));
		assertFalse(cat.exists());
	}

	private static void write(File f, String s) throws Exception {
		OutputStream out = new FileOutputStream(f);
		out.write(s.getBytes("UTF-8"));
		out.close();
	}

	private static void copy(File from, File to) throws Exception {
		FileInputStream in = new FileInputStream(from);
		OutputStream out = new FileOutputStream(to);
		byte[] b = new byte[4096];
		int n;
		// read returns -1 at the end of the file; the loop also stops on 0.
		while ((n = in.read(b)) > 0)
			out.write(b, 0, n);
		in.close();
		out.close();
	}
}
