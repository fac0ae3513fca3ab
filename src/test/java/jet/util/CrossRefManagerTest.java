/*
 * Runs a CrossRefManager over a fresh temporary directory in each test, watching data source DS1
 * and three of the four type codes below; references are added as pairs of a referring and a
 * referred object and read back from either side. tearDown exits the manager before deleting the
 * files. The tests cover reference counting, export to text, import of relations, rejection of an
 * unwatched data source, debug output, and editing a report across two data sources.
 */
package jet.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.File;
import java.nio.file.Files;
import java.util.Vector;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * R9: the cross reference store of a catalog (an HSQLDB database beside the catalog) adds, gets,
 * deletes, exports and imports references between catalog objects.
 */
public class CrossRefManagerTest {
	/**
	 * Distinct type codes chosen by the test; REPORT stays out of the manager's types until a test
	 * adds it with addType.
	 */
	private static final int QUERY = 3, FIELD = 5, FORMULA = 7, REPORT = 11;

	private File dir;

	private CrossRefManager manager;

	@Before
	public void setUp() throws Exception {
		dir = Files.createTempDirectory("xref").toFile();
		Vector sources = new Vector();
		sources.add("DS1");
		Vector types = new Vector();
		types.add(Integer.valueOf(QUERY));
		types.add(Integer.valueOf(FIELD));
		types.add(Integer.valueOf(FORMULA));
		manager = new CrossRefManager("sales", dir.getPath() + File.separator, sources, types);
	}

	@After
	public void tearDown() throws Exception {
		manager.exit();
		File[] files = dir.listFiles();
		for (int i = 0; files != null && i < files.length; i++)
			files[i].delete();
		dir.delete();
	}

	/**
	 * True when any ReferObject in the vector has both the name and the type, so the order of the
	 * vector does not matter.
	 */
	private static boolean holds(Vector objs, String name, int type) {
		for (int i = 0; i < objs.size(); i++) {
			ReferObject o = (ReferObject) objs.elementAt(i);
			if (o.objName.equals(name) && o.objType == type)
				return true;
		}
		return false;
	}

	@Test
	public void addGetDeleteExportImport() throws Exception {
		manager.addReference("Orders", QUERY, "Amount", FIELD, "DS1");
		manager.addReference("Tax", FORMULA, "Amount", FIELD, "DS1");
		// The same pair is added twice, yet the size check below counts just Orders and Tax, so
		// Orders is listed once among the referrers.
		manager.addReference("Orders", QUERY, "Amount", FIELD, "DS1");

		Vector by = manager.getReferredByObject("Amount", FIELD, "DS1");
		assertEquals(2, by.size());
		assertTrue(holds(by, "Orders", QUERY));
		assertTrue(holds(manager.getReferObjects("Tax", FORMULA, "DS1"), "Amount", FIELD));

		// added twice, so one delete keeps the reference
		manager.delReference("Orders", QUERY, "Amount", FIELD, "DS1");
		assertTrue(holds(manager.getReferredByObject("Amount", FIELD, "DS1"), "Orders", QUERY));
		manager.delReference("Orders", QUERY, "Amount", FIELD, "DS1");
		// After the second delete, only Tax as FORMULA still refers to Amount.
		assertEquals(1, manager.getReferredByObject("Amount", FIELD, "DS1").size());

		File out = new File(dir, "refs.txt");
		manager.exportReferences(out.getPath());
		String text = new String(Files.readAllBytes(out.toPath()));
		assertTrue(text, text.indexOf("Tax") >= 0 && text.indexOf("Amount") >= 0);

		Vector relations = new Vector();
		relations.add(new ReferRelation("DS1", "Orders", QUERY, "Tax", FORMULA));
		manager.importReferences(relations);
		assertTrue(holds(manager.getReferredByObject("Tax", FORMULA, "DS1"), "Orders", QUERY));

		try {
			manager.addReference("X", QUERY, "Y", FIELD, "OTHER");
			fail("a data source that is not monitored was accepted");
		} catch (CrossRefException e) {
			// expected
		}
	}

	@Test
	public void debugOutputOutlivesTheDatabaseShutdown() throws Exception {
		manager.setDebug();
		manager.addReference("Orders", QUERY, "Amount", FIELD, "DS1");
		manager.exit();
		// The two-argument constructor opens the store again without a source or type list, and it
		// replaces the exited manager so that tearDown has one to exit.
		manager = new CrossRefManager("sales", dir.getPath() + File.separator);
		boolean kept = false;
		File[] files = dir.listFiles();
		for (int i = 0; i < files.length; i++)
			kept |= files[i].isFile() && new String(Files.readAllBytes(files[i].toPath())).indexOf("Initial") >= 0;
		assertTrue("no debug output left beside the database", kept);
	}

	@Test
	public void reportEditKeepsReferencesOfOtherDataSources() throws Exception {
		manager.addDataSource("DS2");
		manager.addType(REPORT);
		manager.addReference("R", REPORT, "Amount", FIELD, "DS1");
		manager.addReference("R", REPORT, "Tax", FORMULA, "DS2");
		manager.closeReport("R", true);

		// editing the report again, in one data source, keeps what it refers to in the other
		manager.addReference("R", REPORT, "Orders", QUERY, "DS1");
		assertTrue(holds(manager.getReferObjects("R", REPORT, "DS2"), "Tax", FORMULA));
		manager.saveReport("R");
		manager.closeReport("R", false);
		// The DS2 reference survives both saveReport and the second closeReport.
		assertTrue(holds(manager.getReferObjects("R", REPORT, "DS2"), "Tax", FORMULA));
	}
}
