/*
 * Tests how PsqlQuery turns where-clause groups into an expression and back, and how a query
 * leaves out the predicates of empty parameters. Each group is a vector of rows, and each row
 * holds a logic word, a column, an operator and a value.
 */
package toolkit.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Vector;

import jet.dataengine.api.expression.IExpression;

import org.junit.Test;

public class PsqlQueryTest {

    /**
     * Wraps the condition rows into one group vector, keeping their order.
     */
    private static Vector group(String[][] conds) {
        Vector g = new Vector();
        for (int i = 0; i < conds.length; i++)
            g.addElement(conds[i]);
        return g;
    }

    @Test
    public void searchConditionGroupsRoundTrip() {
        Vector groups = new Vector();
        // The first row of a group has an empty logic word, and the second row joins it with OR.
        groups.addElement(group(new String[][] { {"", "a", "=", "1"}, {"OR", "b", ">", "@P"} }));
        groups.addElement(group(new String[][] { {"", "c", "IS NULL", ""} }));
        IExpression e = PsqlQuery.scGroup2scExpression(groups);
        String sql = PsqlQuery.getStringOfWPGroups(e);
        // the groups are joined by AND, the conditions of a group by their own logic
        assertEquals("((a=1ORb>@P)ANDcISNULL)", sql.replace(" ", ""));
        // Turning the expression back into groups gives the same text as the original groups, and
        // rebuilding an expression from those groups gives the same SQL again.
        Vector back = PsqlQuery.convertExpression2Vector(e);
        assertEquals(PsqlQuery.getStringOfWPGroups(groups), PsqlQuery.getStringOfWPGroups(back));
        assertEquals(sql, PsqlQuery.getStringOfWPGroups(PsqlQuery.scGroup2scExpression(back)));
    }

    @Test
    public void predicatesOfEmptyParametersAreLeftOut() {
        PsqlQuery q = new PsqlQuery();
        Vector groups = new Vector();
        groups.addElement(group(new String[][] { {"", "a", "=", "@P"} }));
        groups.addElement(group(new String[][] { {"", "b", "=", "2"} }));
        q.searchConditionExpression = PsqlQuery.scGroup2scExpression(groups);
        Vector empty = new Vector();
        empty.addElement("P");
        // By default, listing P as empty still leaves @P in the text.
        assertTrue(q.getStringOfSearchConditionGroups(empty).indexOf("@P") >= 0);
        // With the flag set, the predicate on @P is dropped together with its AND, which leaves
        // only b=2.
        q.bIgnorePredicateIfParamIsNull = true;
        String s = q.getStringOfSearchConditionGroups(empty);
        assertFalse(s, s.indexOf("@P") >= 0);
        assertEquals("b=2", s.replace(" ", "").replace("(", "").replace(")", ""));
    }
}
