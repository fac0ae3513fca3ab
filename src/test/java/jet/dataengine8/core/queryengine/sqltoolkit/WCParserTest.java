/*
 * Parses where clauses into a CritNode tree and checks the tree's shape, its predicates, and the
 * SQL and formula text it gives back. Each parse uses a fresh parser, which reports problems
 * through its error text. One test parses with a Turkish default locale and restores the old
 * locale afterwards, so the other tests run as before.
 */
package jet.dataengine8.core.queryengine.sqltoolkit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.Locale;
import java.util.Vector;

import org.junit.Test;

public class WCParserTest {

    /**
     * Fails on any parser error, using the error text as the message, so every caller gets a tree
     * that is not null.
     */
    private CritNode parse(String where) {
        WCParser parser = new WCParser(10000);
        CritNode root = parser.parse(null, where);
        assertNull(parser.getErrors(), parser.getErrors());
        assertNotNull(root);
        return root;
    }

    @Test
    public void parsesWhereClauseToTreeAndBack() {
        // The top-level OR and AND leave three children at the root: the comparison, the bracketed
        // group and the BETWEEN, whose upper bound is the expression 3+4.
        CritNode root = parse("a.x = 1 AND (b LIKE 'A%' OR c IS NOT NULL) OR d BETWEEN 2 AND 3+4");
        Vector children = root.getChildren();
        assertEquals(3, children.size());
        CritNode first = (CritNode) children.elementAt(0);
        assertEquals(CritNode.NODE_AND, first.getType());
        assertEquals(Predicate.COMPARISON, first.thePrd.getType());
        assertEquals(CritNode.NODE_MORE, ((CritNode) children.elementAt(1)).getType());
        assertEquals(CritNode.NODE_OR, ((CritNode) children.elementAt(2)).getType());

        // The expected text keeps the extra spaces the tree writes around NOT NULL, so it is
        // compared after trimming only.
        String sql = root.getConditionString();
        assertEquals("a.x=1 AND ( b LIKE 'A%' OR c IS  NOT NULL  ) OR d BETWEEN 2 AND 3+4", sql.trim());
        // the text the tree gives back parses to the same text again
        assertEquals(sql.trim(), parse(sql).getConditionString().trim());
        // the formula form names columns alone and quotes strings with "
        assertEquals("x==1&&(bLIKE\"A%\"||!IsNull(c))||dBETWEEN2AND3+4",
                root.getFormulaString().replace(" ", ""));
    }

    @Test
    public void parsesInListsNamesAndNegation() {
        // The leading NOT sets notId on the IN node rather than adding a node of its own; the @
        // and : names are kept as they were written.
        CritNode root = parse("NOT status IN ('A', 'B') AND @Region <> :p AND f(x, 2) >= 10");
        Vector children = root.getChildren();
        assertEquals(3, children.size());
        CritNode in = (CritNode) children.elementAt(0);
        assertTrue(in.notId);
        assertEquals(Predicate.IN, in.thePrd.getType());
        assertEquals("statusIN('A','B')", in.thePrd.toString().replace(" ", ""));
        // The second child's predicate object is a PredicateComparison, and its operator type
        // tells <> apart from the other comparisons.
        PredicateComparison pc = (PredicateComparison) ((CritNode) children.elementAt(1)).thePrd.obj;
        assertEquals("@Region<>:p", pc.toString());
        assertEquals(CompOprt.NE, pc.operator.type);
    }

    @Test
    public void keywordsInLowerCaseParseInATurkishLocale() {
        // the engine's logging is set up in the usual locale first, as it is at a start
        parse("a = 1");
        // The old default is kept so it can be restored in the finally block whatever the
        // assertion does.
        Locale locale = Locale.getDefault();
        // In the Turkish locale, upper-casing a lowercase i gives a dotted capital I, so keywords
        // such as like, is and time must still be matched when written in lowercase.
        Locale.setDefault(new Locale("tr", "TR"));
        try {
            assertEquals("b LIKE 'A%' OR c IS  NOT NULL  AND t>TIME '10:00:00'",
                parse("b like 'A%' or c is not null and t > time '10:00:00'").getConditionString().trim());
        } finally {
            Locale.setDefault(locale);
        }
    }

    @Test
    public void reportsSyntaxErrors() {
        // On a syntax error parse returns null and leaves the reason in getErrors.
        WCParser parser = new WCParser(10000);
        assertNull(parser.parse(null, "a = = 1"));
        assertNotNull(parser.getErrors());
        // A new parser is used so that errors from the previous parse cannot satisfy the check on
        // the unclosed bracket.
        WCParser unclosed = new WCParser(10000);
        assertNull(unclosed.parse(null, "(a = 1"));
        assertTrue(unclosed.getErrors().length() > 0);
    }
}
