/*
 * Tests the builder that turns a where string into condition expressions and splits it into a
 * local part and a push-down part, using a name finder that marks each name as a formula or a
 * column. In the first test the finder is wrapped in the engine's own name finder; in the second
 * it is passed bare. The second test also reuses one builder for a second parse, which must throw
 * on bad syntax.
 */
package jet.dataengine8.core.queryengine.sqltoolkit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import jet.dataengine.api.DSException;
import jet.dataengine.api.expression.ExpressionToolKit;
import jet.dataengine.api.expression.IExpression;
import jet.dataengine8.core.queryengine.transform.AttributeContainer;

import org.junit.Test;

/**
 * D6: a where string becomes a condition expression; the part without local names (formulas)
 * stays SQL for the database.
 */
public class IExpressionBuilder4WhereStringTest {

    /** Names starting with F_ are formulas the engine computes; the rest are columns. */
    static class Finder implements NameFinder {
        /**
         * For a ColumnReference only its column part counts, and that plain name is written back
         * into the mapping name, so later steps see it without any qualifier.
         */
        public boolean isLocalName(MappingName mn) {
            String n = mn instanceof ColumnReference ? ((ColumnReference) mn).col : mn.name;
            mn.name = n;
            // The prefix check ignores case, so f_x counts as a formula as well; a formula is
            // local and is not sent to the database.
            if (n.toUpperCase().startsWith("F_")) {
                mn.type = MappingName.Formula;
                return true;
            }
            // Every other name is a column, with the name itself as its object.
            mn.type = MappingName.Column;
            mn.obj = n;
            return false;
        }
        public String getParameterValue(String name) { return null; }
        public String getFieldName(MappingName mn) { return mn.name; }
        public Object prepareSubquery(Subquery subquery) { return null; }
        public String getResolvedStatement(Subquery subquery) { return null; }
    }

    @Test
    public void splitsLocalFormulasFromPushDown() throws Exception {
        // No attribute container is needed, since the finder alone decides what each name is.
        IExpressionBuilder4WhereString b = new IExpressionBuilder4WhereString((AttributeContainer) null);
        b.parser(new DataEngineV8NameFinder(new Finder()), "a = 1 AND F_total > 10 AND b BETWEEN 2 AND 5");

        // Spaces are collapsed first because only the terms and their order matter here, not how
        // the builder spaces them.
        assertEquals("a=1 AND b BETWEEN 2 AND 5", b.getPushDownExpString().replaceAll("\\s+", " "));
        IExpression all = b.getAllExpression();
        assertNotNull(all);
        // Only the columns a and b are counted as references; F_total is a formula, not a
        // reference.
        assertEquals(2, ExpressionToolKit.getDependentRefNames(all).length);
        assertEquals("F_total", ExpressionToolKit.getDependentForNames(b.getLocalExpression())[0]);
        // The push-down part must hold no formula, since the database cannot compute one.
        assertEquals(0, ExpressionToolKit.getDependentForNames(b.getPushDownExpression()).length);
    }

    @Test
    public void orWithLocalNameStaysLocalAndBadSyntaxFails() throws Exception {
        IExpressionBuilder4WhereString b = new IExpressionBuilder4WhereString((AttributeContainer) null);
        b.parser(new Finder(), "a IN (1, 2) OR F_x > 3");
        // an OR over a local name cannot go to the database at all
        assertEquals("", b.getPushDownExpString());
        assertNull(b.getPushDownExpression());
        // The whole condition stays one logic expression, the OR over both terms.
        assertTrue(ExpressionToolKit.isLogicExp(b.getAllExpression().expressionType()));
        try {
            // Parsing again on the same builder must fail on the doubled operator rather than keep
            // the earlier result.
            b.parser(new Finder(), "a = = 1");
            fail("syntax error expected");
        } catch (DSException expected) {
        }
    }
}
