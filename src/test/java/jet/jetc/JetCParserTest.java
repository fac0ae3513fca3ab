/*
 * Parses the text form of an object tree from a string through JetCParser and checks the result.
 * One test walks the built tree. Another cuts the text short and expects a ParseException whose
 * message starts with a line reference. A third gives a class whose base is not an object type and
 * expects a ParseException.
 */
package jet.jetc;

import java.io.StringReader;

import jet.controls.JetObject;
import jet.universe.psql.JetPsqlAndCondition;
import jet.universe.psql.JetSCGroup;
import junit.framework.TestCase;

/**
 * The text form that ReportSaver writes is read back into an object tree; a damaged text gives
 * the parser's error.
 */
public class JetCParserTest extends TestCase
{
	/**
	 * A group holding two conditions: the first is declared by a plain name, the second by a
	 * quoted name with a space in it, and Right is written as two adjacent quoted chunks.
	 */
	private static final String TEXT = "class Group1 extends jet.universe.psql.JetSCGroup {\n"
			+ "    declare jet.universe.psql.JetPsqlAndCondition cond1 = {\n"
			+ "        set Left = \"amount\";\n"
			+ "        set operator = \">\";\n"
			+ "        set Right = \"line one\\n\"\n"
			+ "                    \"line two\\n\";\n"
			+ "    };\n"
			+ "    declare jet.universe.psql.JetPsqlAndCondition \"second cond\" = {\n"
			+ "        set Left = \"$$Price\007\007\";\n"
			+ "    };\n"
			+ "}\n";

	public void testTextFormBuildsTree() throws Exception
	{
		JetObject root = (JetObject) new JetCParser(new StringReader(TEXT)).parse(65553);
		assertTrue(root instanceof JetSCGroup);
		assertEquals("Group1", root.getInstName());
		assertEquals(2, root.getChildren().size());
		JetPsqlAndCondition c1 = (JetPsqlAndCondition) root.getChildren().elementAt(0);
		assertEquals("cond1", c1.getInstName());
		assertEquals("amount", c1.left.get());
		assertEquals(">", c1.operator.get());
		// quoted chunks ending in \n are the lines of a multi-line text
		assertEquals("line one\nline two", c1.right.get());
		JetPsqlAndCondition c2 = (JetPsqlAndCondition) root.getChildren().elementAt(1);
		assertEquals("second cond", c2.getInstName());
		// "$$" marks a value driven by another object
		assertTrue(c2.left.isChangeByOther());
		assertEquals("Price", c2.left.getChangeByObject());
		// Lookup by instance name returns the very child object that was parsed, as assertSame
		// requires.
		assertSame(c1, root.nameToObject("cond1"));
	}

	public void testDamagedTextGivesParseError() throws Exception
	{
		// Cutting at the first closing of a declaration leaves both cond1 and the class open, so
		// the parser reaches the end of input in the middle of a declaration.
		String damaged = TEXT.substring(0, TEXT.indexOf("    };"));
		try
		{
			new JetCParser(new StringReader(damaged)).parse(65553);
			fail("a damaged text must not load");
		} catch (ParseException e)
		{
			assertTrue(e.getMessage(), e.getMessage().startsWith("line "));
		}
	}

	public void testClassThatIsNoObjectIsRefused() throws Exception
	{
		try
		{
			new JetCParser(new StringReader("class X extends java.lang.String {\n}\n")).parse(65553);
			fail();
		} catch (ParseException e)
		{
		}
	}
}
