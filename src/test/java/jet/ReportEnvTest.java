package jet;

import java.io.File;

import junit.framework.TestCase;

/**
 * C2: the environment takes its paths from the report home, and its licence checks refuse as an
 * unlicensed install does.
 */
public class ReportEnvTest extends TestCase
{
	/**
	 * Both reporthome and the static Env paths are global; setUp saves them and tearDown puts them
	 * back, so later tests see the first environment.
	 */
	private String saved;
	private String[] paths;

	protected void setUp()
	{
		saved = System.getProperty("reporthome");
		paths = paths();
	}

	private static String[] paths()
	{
		// restore reads this array by position, so its order and restore's must change together.
		return new String[] {Env.homePath, Env.binPath, Env.libPath, Env.temporaryPath, Env.templatePath,
				Env.stylePath, Env.helpPath, Env.dmPath};
	}

	/**
	 * Makes dir the report home, with its temporary folder as an install has it: the program takes
	 * all its paths from it. Returns the paths it replaced, for restore.
	 */
	public static String[] useHome(File dir)
	{
		String[] old = paths();
		// The old paths are taken before checkEnv, because checkEnv overwrites the Env path fields
		// from dir.
		Env.checkEnv(dir.getPath());
		// Made now, so code that writes temporary files under the home finds the folder.
		new File(Env.temporaryPath).mkdirs();
		return old;
	}

	/** Deletes the report home useHome made and puts back the paths it replaced. */
	public static void leaveHome(String[] paths)
	{
		delete(new File(Env.homePath));
		restore(paths);
	}

	private static void delete(File f)
	{
		File[] children = f.listFiles();
		for (int i = 0; children != null && i < children.length; i++)
			delete(children[i]);
		f.delete();
	}

	private static void restore(String[] paths)
	{
		Env.homePath = paths[0]; Env.binPath = paths[1]; Env.libPath = paths[2]; Env.temporaryPath = paths[3];
		Env.templatePath = paths[4]; Env.stylePath = paths[5]; Env.helpPath = paths[6]; Env.dmPath = paths[7];
	}

	protected void tearDown()
	{
		// System.setProperty throws a NullPointerException on a null value, so a property that was
		// absent is cleared instead.
		if (saved == null)
			System.clearProperty("reporthome");
		else
			System.setProperty("reporthome", saved);
		restore(paths);
	}

	public void testPathsComeFromReportHome()
	{
		// checkEnv(null) takes the home from the reporthome property. Every path ends in the
		// separator, as <home>/bin/ and <home>/temp/.
		File home = new File(System.getProperty("java.io.tmpdir"), "rh-core");
		System.setProperty("reporthome", home.getPath());
		assertNull(Env.checkEnv(null));
		String sep = File.separator;
		assertEquals(home.getPath() + sep, ReportEnv.homePath);
		assertEquals(home.getPath() + sep + "bin" + sep, ReportEnv.binPath);
		assertEquals(home.getPath() + sep + "temp" + sep, ReportEnv.temporaryPath);
		assertEquals(ReportEnv.homePath, Env.getReportHome());
	}

	public void testLicenceChecksRefuse()
	{
		Object stamp = new Object();
		Object[] result = ReportEnv.checkEnv(stamp, System.getProperty("java.io.tmpdir"), 0);
		int expected = stamp.hashCode() % 126342217 + 126344669;
		assertTrue(((Integer) result[0]).intValue() != expected);
		assertNotNull(result[1]);
		assertNotNull(ReportEnv.checkEnv(System.getProperty("java.io.tmpdir")));
		assertTrue(ReportEnv.ie());
		assertTrue(ReportEnv.isKeyChanged());
		assertFalse(ReportEnv.isVirtualLicence());
		assertFalse(ReportEnv.getTextFile());
	}
}
