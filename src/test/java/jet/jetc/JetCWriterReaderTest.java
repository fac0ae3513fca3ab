/*
 * Builds a small security tree of a root, one user and one filter under that user. It checks that
 * the binary JetCWriter/JetCReader pair and the text ReportSaver/LoaderNoCache pair both bring the
 * tree back with the same names, properties and children. It also checks which folder a loader
 * takes from its file name, and that truncated or foreign bytes raise ReadFailureException. Each
 * test gets its own temp folder from setUp, and tearDown empties and removes it.
 */
package jet.jetc;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.util.Vector;

import jet.controls.JetObject;
import jet.rcdsecurity.JetRecordSecurity;
import jet.rcdsecurity.JetSecuFilterInfo;
import jet.rcdsecurity.JetUserInfo;
import junit.framework.TestCase;

/**
 * C1: an object tree built in code is saved in the binary JetC form and in the text form, and
 * loaded back with its properties and children; a damaged file gives the loader's error.
 */
public class JetCWriterReaderTest extends TestCase
{
	/**
	 * A fresh folder under the system temp folder for each test, so files written by one test
	 * never meet another's.
	 */
	private File dir;

	protected void setUp()
	{
		// nanoTime in the name keeps the folder of each test distinct.
		dir = new File(System.getProperty("java.io.tmpdir"), "jetc-core-" + System.nanoTime());
		dir.mkdirs();
	}

	protected void tearDown()
	{
		File[] files = dir.listFiles();
		// listFiles gives null if the folder could not be made or read, hence the null check; only
		// files directly in the folder are deleted, and no test here writes deeper.
		for (int i = 0; files != null && i < files.length; i++)
			files[i].delete();
		dir.delete();
	}

	private JetRecordSecurity buildTree()
	{
		JetRecordSecurity root = new JetRecordSecurity();
		root.setInstName("Security1");
		// The user is made with one filter (column, operator, value); that filter becomes the
		// user's first child, which the next line names and assertSameTree reads back.
		JetUserInfo user = (JetUserInfo) root.addUserSecu("alice", new JetSecuFilterInfo("Region", "=", "East"));
		user.setInstName("alice");
		((JetObject) user.getChildren().elementAt(0)).setInstName("filter1");
		return root;
	}

	/**
	 * Properties are fetched by their names through nameToProperty, so a loaded tree passes only
	 * if the saver wrote name, columnname, operator and value under those same names.
	 */
	private void assertSameTree(JetObject loaded)
	{
		assertTrue(loaded instanceof JetRecordSecurity);
		Vector users = loaded.getChildren();
		assertEquals(1, users.size());
		JetObject user = (JetObject) users.elementAt(0);
		assertEquals("alice", user.getInstName());
		assertEquals("alice", user.nameToProperty("name").toString());
		JetObject filter = (JetObject) user.getChildren().elementAt(0);
		assertEquals("filter1", filter.getInstName());
		assertEquals("Region", filter.nameToProperty("columnname").toString());
		assertEquals("=", filter.nameToProperty("operator").toString());
		assertEquals("East", filter.nameToProperty("value").toString());
	}

	public void testBinaryFormRoundTrip() throws Exception
	{
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		new JetCWriter().write(buildTree(), out, "Security1");
		JetCReader reader = new JetCReader();
		JetObject loaded = reader.read(new ByteArrayInputStream(out.toByteArray()));
		// A freshly written stream must report the version the writer currently produces,
		// BinaryJetC.currentVersion.
		assertEquals(BinaryJetC.currentVersion, reader.getVersion());
		assertSameTree(loaded);
	}

	public void testTextFormRoundTrip() throws Exception
	{
		File f = new File(dir, "security.rpt");
		FileOutputStream os = new FileOutputStream(f);
		ReportSaver.save(buildTree(), os, "Security1");
		// The loader gets the path both when it is made and when it loads; unlike the binary round
		// trip, the root's instance name is also checked here.
		JetObject loaded = new LoaderNoCache(f.getPath()).loadFromTextFile(f.getPath());
		assertEquals("Security1", loaded.getInstName());
		assertSameTree(loaded);
	}

	public void testFolderOfABareFileNameIsEmpty() throws Exception
	{
		// A bare file name gives an empty folder; a folder given separately comes back with the
		// platform separator added, e.g. "/tmp/x" gives "/tmp/x/".
		assertEquals("", new LoaderNoCache("security.rpt").getFilePath());
		assertEquals(dir.getPath() + File.separator, new LoaderNoCache(dir.getPath(), "security.rpt").getFilePath());
	}

	public void testDamagedFileGivesReadFailure() throws Exception
	{
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		new JetCWriter().write(buildTree(), out, "Security1");
		byte[] bytes = out.toByteArray();
		File f = new File(dir, "damaged.cls");
		FileOutputStream os = new FileOutputStream(f);
		// Only the first half of the bytes is written, e.g. 300 bytes become 150, so the file ends
		// partway and the reader must fail rather than return part of a tree.
		os.write(bytes, 0, bytes.length / 2);
		os.close();
		try
		{
			new JetCReader().read(f.getPath());
			fail("a damaged file must not load");
		} catch (ReadFailureException e)
		{
			// Any key of 200030 or more is accepted rather than one exact key, since where the cut
			// falls may decide which read error is raised.
			assertTrue(e.getErrorKey() >= 200030);
		}
	}

	public void testBadMagicNumberIsRefused() throws Exception
	{
		try
		{
			// A stream of 64 zero bytes does not begin as a JetC stream and must be refused with
			// key 200034.
			new JetCReader().read(new ByteArrayInputStream(new byte[64]));
			fail("not a JetC file");
		} catch (ReadFailureException e)
		{
			assertEquals(200034, e.getErrorKey());
		}
	}
}
