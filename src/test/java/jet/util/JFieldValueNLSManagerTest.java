/*
 * Tests the cache of field-value texts kept per folder and locale. setUp writes one German
 * properties file into a new temporary folder, the tests fetch managers for that folder, and
 * tearDown drops the German manager and deletes the folder. The first test reads a value, replaces
 * the texts of the status prefix, and writes the same manager twice into one stream to check what
 * comes back. The second test fetches and drops managers for several locales in turn and checks
 * that a later fetch still gives a manager.
 */
package jet.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertNotNull;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.Locale;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * R11: the texts that field values are shown as, per locale, are read from the properties files
 * of a folder, changed, and written with the managers into one stream and read back.
 */
public class JFieldValueNLSManagerTest {
	private File dir;

	@Before
	public void setUp() throws Exception {
		// Each test gets a folder of its own, so the managers cached under this path are not
		// shared with any other test.
		dir = Files.createTempDirectory("nls").toFile();
		FileOutputStream out = new FileOutputStream(new File(dir, "status_de_DE.properties"));
		// The file name joins the prefix status and the locale de_DE, and each key carries the
		// FIELD_VALUE. category. The lookup of status and A under Locale.GERMANY expects Aktiv
		// from this file.
		out.write("FIELD_VALUE.A=Aktiv\nFIELD_VALUE.C=Geschlossen\n".getBytes("ISO-8859-1"));
		out.close();
	}

	@After
	public void tearDown() {
		// Drops the German manager fetched for this folder before the folder itself is deleted.
		JFieldValueNLSManager.destoryFieldValueNLSManager(dir.getPath(), Locale.GERMANY);
		File[] files = dir.listFiles();
		// File.delete refuses a folder that is not empty, so each file is deleted before
		// dir.delete.
		for (int i = 0; files != null && i < files.length; i++)
			files[i].delete();
		dir.delete();
	}

	@Test
	public void readsChangesWritesAndReadsBack() throws Exception {
		JFieldValueNLSManager m = JFieldValueNLSManager.getFieldValueNLSManager(dir.getPath(), Locale.GERMANY);
		// A second fetch with the same path and locale gives the same instance.
		assertSame(m, JFieldValueNLSManager.getFieldValueNLSManager(dir.getPath(), Locale.GERMANY));
		assertEquals("Aktiv", m.getFieldBindNLSValue("status", "A"));

		NLSResourceBundle changed = new NLSResourceBundle();
		changed.put(JFieldValueNLSManager.CATEGORY_FIELD_VALUE, "A", "Offen");
		// The new bundle replaces all of the status texts, not just A, so C no longer gives
		// Geschlossen and returns null.
		m.setFieldValueContentUsePrefix("status", changed);
		assertEquals("Offen", m.getFieldBindNLSValue("status", "A"));
		assertEquals(null, m.getFieldBindNLSValue("status", "C"));

		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		// The same manager is written twice, and the two entries read back are one object that
		// holds the changed text.
		JFieldValueNLSManager.writeFieldValueNLSManager(new JFieldValueNLSManager[] { m, m }, bytes);
		JFieldValueNLSManager[] read = JFieldValueNLSManager.readFieldValueNLSManager(
				new ByteArrayInputStream(bytes.toByteArray()));
		assertEquals(2, read.length);
		assertSame(read[0], read[1]);
		assertEquals("Offen", read[0].getFieldBindNLSValue("status", "A"));
	}

	@Test
	public void aDestroyedManagerIsNotPickedForEvictionLater() {
		// The folder has no French file. The French manager is fetched and dropped at once, and
		// then GERMANY and ITALY are fetched after it.
		JFieldValueNLSManager.getFieldValueNLSManager(dir.getPath(), Locale.FRANCE);
		JFieldValueNLSManager.destoryFieldValueNLSManager(dir.getPath(), Locale.FRANCE);
		JFieldValueNLSManager.getFieldValueNLSManager(dir.getPath(), Locale.GERMANY);
		// ITALY must still give a manager after FRANCE was dropped. ITALY is dropped here, and
		// GERMANY is left for tearDown.
		assertNotNull(JFieldValueNLSManager.getFieldValueNLSManager(dir.getPath(), Locale.ITALY));
		JFieldValueNLSManager.destoryFieldValueNLSManager(dir.getPath(), Locale.ITALY);
	}
}
