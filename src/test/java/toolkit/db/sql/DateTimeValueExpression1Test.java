/*
 * Chains a date literal term to one link holding a sign and an empty IntervalTerm, then checks
 * that toString and toFmlString both print the three parts joined without spaces, with the link
 * ending the chain, and that isLocal(null) is false.
 */
package toolkit.db.sql;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import org.junit.Test;

public class DateTimeValueExpression1Test {

    @Test
    public void theLastLinkEndsTheChain() {
        DateTimeTerm term = new DateTimeTerm();
        term.type = DateTimeTerm.DateTimeLit;
        term.obj = "DATE '2020-01-01'";
        DateTimeValueExpression1 link = new DateTimeValueExpression1();
        link.sign = "+";
        link.interTerm = new IntervalTerm();
        DateTimeValueExpression exp = new DateTimeValueExpression();
        exp.dtTerm = term;
        exp.dtVal1 = link;
        assertEquals("DATE '2020-01-01'+IntervalTerm", exp.toString());
        assertEquals("DATE '2020-01-01'+IntervalTerm", exp.toFmlString());
        assertFalse(exp.isLocal(null));
    }
}
