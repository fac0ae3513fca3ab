/*
 * Tests the SQL text helpers of DbTools: quoting a name only when it needs quotes, making a string
 * literal, naming the copy of a table in a self-join, and cutting parameter names out of query
 * text one at a time.
 */
package toolkit.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.util.Vector;

import org.junit.Test;

public class DbToolsTest {

    @Test
    public void quotesNamesOnlyWhenNeeded() {
        // ORDERS stays bare. A space (Order Items) or a leading digit (1st) wraps the name in the
        // given quote sign.
        assertEquals("ORDERS", DbTools.quotedWhenNeed("ORDERS", "", "\"", ""));
        assertEquals("\"Order Items\"", DbTools.quotedWhenNeed("Order Items", "", "\"", ""));
        assertEquals("\"1st\"", DbTools.quotedWhenNeed("1st", "", "\"", ""));
        // extra name characters and keywords of the database
        assertEquals("A#B", DbTools.quotedWhenNeed("A#B", "#", "\"", ""));
        // The last argument is a comma-separated keyword list that includes USER, so USER is
        // quoted, and the opening [ is matched by a closing ].
        assertEquals("[USER]", DbTools.quotedWhenNeed("USER", "", "[", "DATE,USER"));
        // A single quote inside the value is doubled, and the whole value is wrapped in single
        // quotes.
        assertEquals("'it''s'", DbTools.makeSqlString("it's"));
    }

    @Test
    public void namesSelfJoinCopyOfQuotedQualifiedTable() {
        // Only the bare name Orders is kept from the quoted, schema-qualified name, and 2 is
        // appended for the copy.
        assertEquals("Orders2", DbTools.getCorrelationNameOfTable(100, "\"Sales\".\"Orders\""));
    }

    @Test
    public void splitsParametersOutOfText() {
        StringBuffer src = new StringBuffer("region=@Region and name='a@b' and d=@\"Start Date\"");
        StringBuffer region = new StringBuffer();
        Vector names = new Vector();
        StringBuffer rebuilt = new StringBuffer();
        String name;
        // Each call returns the next name and puts the text before it into region, consuming src
        // up to the end of that name. The loop rebuilds the text with ? in place of each name.
        while ((name = DbTools.getFirstParameterNameInString(src, region)) != null) {
            names.addElement(name);
            rebuilt.append(region).append('?');
        }
        // After the last name, region holds the trailing text, and src is left empty.
        rebuilt.append(region);
        assertEquals(2, names.size());
        assertEquals("Region", names.elementAt(0));
        assertEquals("Start Date", names.elementAt(1));
        // the @ inside the literal is text
        assertEquals("region=? and name='a@b' and d=?", rebuilt.toString());
        assertEquals(0, src.length());
        // username gives 0 as a special field, and an ordinary name gives -1.
        assertEquals(0, DbTools.isSpecialField("username"));
        assertEquals(-1, DbTools.isSpecialField("Region"));
        // When the text holds no name, the call returns null and puts the whole text into region.
        assertNull(DbTools.getFirstParameterNameInString(new StringBuffer("no names"), region));
        assertEquals("no names", region.toString());
    }
}
