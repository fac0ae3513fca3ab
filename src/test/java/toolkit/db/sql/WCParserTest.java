/*
 * Tests WCParser, which turns a where-clause text into a tree of CritNode objects, using a
 * NameFinder that marks Region as a parameter with the value 'East'. The first test parses a
 * condition that has a parameter and a bracketed OR. It then checks the rebuilt condition text and
 * the table and column of the first comparison's column. The second test checks that a malformed
 * condition makes parse return null and leaves errors behind.
 */
package toolkit.db.sql;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import jet.dataengine8.core.queryengine.sqltoolkit.MappingName;
import jet.dataengine8.core.queryengine.sqltoolkit.NameFinder;
import jet.dataengine8.core.queryengine.sqltoolkit.Subquery;

import org.junit.Test;

public class WCParserTest {

    /**
     * Knows one parameter, Region, and takes every other name for a column.
     */
    static class Finder implements NameFinder {
        public boolean isLocalName(MappingName mn) {
            // The finder marks the parameter by filling in the MappingName it is handed, and it
            // still returns false in every case.
            if ("Region".equalsIgnoreCase(mn.name)) {
                mn.type = MappingName.Parameter;
                mn.paramVal = "'East'";
            }
            return false;
        }
        public String getParameterValue(String name) {
            return "";
        }
        public String getFieldName(MappingName mn) {
            return null;
        }
        public Object prepareSubquery(Subquery subquery) {
            return null;
        }
        public String getResolvedStatement(Subquery subquery) {
            return null;
        }
    }

    @Test
    public void parsesAndResolvesParameters() {
        WCParser parser = new WCParser(10000);
        CritNode root = parser.parse(new Finder(), "Orders.region = @Region AND (amount > 100 OR amount IS NULL)");
        assertNull(parser.getErrors());
        assertNotNull(root);
        root.isLocal(true);
        // the parameter is written as its value, the column as its qualified name
        assertEquals("Orders.region='East' AND ( amount>100 OR amount IS NULL  )",
            root.getConditionString().trim());
        // The first child holds the comparison Orders.region = @Region, whose rowVal1 carries the
        // column split into table and column name.
        ColumnReference col = (ColumnReference) ((PredicateComparison) ((CritNode) root.getChildren()
            .elementAt(0)).thePrd.obj).rowVal1.getMappingName();
        assertEquals("Orders", col.tab);
        assertEquals("region", col.col);
    }

    @Test
    public void wrongConditionGivesErrors() {
        WCParser parser = new WCParser(10000);
        assertNull(parser.parse(new Finder(), "amount > AND 3"));
        assertNotNull(parser.getErrors());
    }
}
