/*
 * Builds small object trees and checks generated names, lookup by name, deep copies, property
 * copying and property groups. The trees are a JetSCGroup of two conditions and a JetRptSection
 * with two fields. The deep-copy tests change or inspect the copy and then check the source, to
 * show the two trees no longer share children, values or referrer lists.
 */
package jet.controls;

import java.util.Vector;

import jet.report.JetRptDBField;
import jet.report.JetRptSection;
import jet.universe.psql.JetPsqlAndCondition;
import jet.universe.psql.JetSCGroup;
import junit.framework.TestCase;

/**
 * The rules of the object tree that loading and saving rest on: names unique in a tree, lookup
 * by name, copies with their properties and children.
 */
public class JetObjectTest extends TestCase
{
	private JetSCGroup buildGroup()
	{
		Vector conditions = new Vector();
		// The second element of each array becomes the child's left value, as the copy test reads
		// back "amount".
		conditions.addElement(new String[] { "AND", "amount", ">", "100" });
		conditions.addElement(new String[] { "OR", "region", "=", "East" });
		return new JetSCGroup(conditions);
	}

	public void testGeneratedNamesAreUniqueInTree()
	{
		JetSCGroup group = buildGroup();
		JetObject first = (JetObject) group.getChildren().elementAt(0);
		JetObject second = (JetObject) group.getChildren().elementAt(1);
		// The children are named in order, and the OR entry still gets an AndCondition name.
		assertEquals("AndCondition1", first.getInstName());
		assertEquals("AndCondition2", second.getInstName());
		assertSame(second, group.nameToObject("AndCondition2"));
		assertNull(group.nameToObject("none"));
	}

	public void testDeepDupCopiesPropertiesAndChildren()
	{
		JetSCGroup group = buildGroup();
		group.setInstName("G");
		((JetObject) group.getChildren().elementAt(0)).setInstName("c1");
		// deepDupWithName keeps the source's instance names (G, c1) instead of generating new
		// ones.
		JetSCGroup copy = (JetSCGroup) group.deepDupWithName();
		assertNotSame(group, copy);
		assertEquals("G", copy.getInstName());
		assertEquals(2, copy.getChildren().size());
		JetPsqlAndCondition c = (JetPsqlAndCondition) copy.getChildren().elementAt(0);
		assertEquals("c1", c.getInstName());
		assertEquals("amount", c.left.get());
		// The copied child's parent is the copy, not the source group.
		assertSame(copy, c.getParent());
		// the copy is independent of the source
		c.left.set("price");
		assertEquals("amount", ((JetPsqlAndCondition) group.getChildren().elementAt(0)).left.get());
	}

	public void testCopyPropertiesKeepsChangeBy()
	{
		JetPsqlAndCondition a = new JetPsqlAndCondition("AND", "x", "=", "1");
		a.right.setChangeByObject("Formula1");
		JetPsqlAndCondition b = new JetPsqlAndCondition();
		// The target comes first and the source second; the ChangeBy setting of a property is
		// copied along with its value.
		JetObject.copyProperties(b, a);
		assertEquals("x", b.left.get());
		assertEquals("Formula1", b.right.getChangeByObject());
	}

	public void testPropertyGroupsByName()
	{
		JetPsqlAndCondition a = new JetPsqlAndCondition();
		a.addPropertyToGroup("Left", "General");
		a.addPropertyToGroup("Right", "General");
		assertTrue(a.getPropertyGroup("General").getProperties().contains("Right"));
		assertNull(a.getPropertyGroup("Other"));
		// Removing a property also drops its name from the group that listed it.
		a.remove("Right");
		assertNull(a.nameToProperty("Right"));
		assertFalse(a.getPropertyGroup("General").getProperties().contains("Right"));
	}

	public void testDeepDupLeavesTheReferrersOfTheSource()
	{
		JetRptSection section = new JetRptSection();
		JetRptDBField a = new JetRptDBField();
		JetRptDBField b = new JetRptDBField();
		section.add(a);
		section.add(b);
		// Setting a's Next property to b records a among b's referrers.
		a.nameToProperty("Next").setObject(b);
		JetObject copy = section.deepDupWithName();
		// The copy does not add referrers to the source's b. The copied b has a list of its own
		// with one entry.
		assertEquals(1, b.getRefObjects().size());
		assertSame(a, b.getRefObjects().elementAt(0));
		JetObject bCopy = (JetObject) copy.getChildren().elementAt(1);
		assertEquals(1, bCopy.getRefObjects().size());
	}
}
