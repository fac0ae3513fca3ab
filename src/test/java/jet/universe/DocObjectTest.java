/*
 * Builds a default catalog in each test and checks DocObject over its report folders: a folder
 * lists its children in creation order, both as names and as DocObjects; a report can be created
 * at a path inside an existing folder; and a path with no separator has a null parent.
 */
package jet.universe;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.Vector;

import org.junit.Test;

/**
 * A report folder of a catalog lists its children, by name and as objects.
 */
public class DocObjectTest
{
	@Test
	public void testFolderListsItsChildren() throws Exception
	{
		JetUUniverse u = JetUUniverse.BuildDefaultUniverse("docs.cat");
		u.createReportFolder("/sales");
		u.createReportEntity("/sales", "q1");
		u.createReportEntity("/sales", "q2");
		DocObject folder = new DocObject(u, "/sales");
		Vector names = folder.list();
		assertEquals(2, names.size());
		assertEquals("q1", names.elementAt(0));
		assertEquals("q2", names.elementAt(1));
		Vector objects = folder.listObjects();
		assertEquals(2, objects.size());
		// A DocObject built anew on the same catalog and path equals the listed one, so the
		// comparison does not depend on identity.
		assertEquals(new DocObject(u, "/sales/q2"), objects.elementAt(1));
	}

	@Test
	public void testReportIsCreatedInItsFolder() throws Exception
	{
		JetUUniverse u = JetUUniverse.BuildDefaultUniverse("docs.cat");
		u.createReportFolder("/sales");
		DocObject report = new DocObject(u, "/sales/q3");
		assertTrue(report.createReport());
		assertTrue(new DocObject(u, "/sales/q3").isReport());
	}

	@Test
	public void testParentObjectOfAPathWithoutSeparatorIsNull() throws Exception
	{
		JetUUniverse u = JetUUniverse.BuildDefaultUniverse("docs.cat");
		assertNull(new DocObject(u, "q3").getParentObject());
	}
}
