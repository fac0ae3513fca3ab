package jet;

import java.io.File;

import junit.framework.TestCase;

/**
 * C2: the environment takes its paths from the report home, and its licence checks refuse as an
 * unlicensed install does.
 */
public class ReportEnvTest extends TestCase
{
	private String saved;
	private String[] paths;

	protected void setUp()
	{
		saved = System.getProperty("reporthome");
		paths = new String[] {Env.homePath, Env.binPath, Env.libPath, Env.temporaryPath, Env.templatePath,
				Env.stylePath, Env.helpPath, Env.dmPath};
	}

	protected void tearDown()
	{
		if (saved == null)
			System.clearProperty("reporthome");
		else
			System.setProperty("reporthome", saved);
		Env.homePath = paths[0]; Env.binPath = paths[1]; Env.libPath = paths[2]; Env.temporaryPath = paths[3];
		Env.templatePath = paths[4]; Env.stylePath = paths[5]; Env.helpPath = paths[6]; Env.dmPath = paths[7];
	}

	public void testPathsComeFromReportHome()
	{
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
