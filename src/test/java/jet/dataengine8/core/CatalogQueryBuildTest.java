package jet.dataengine8.core;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.sql.Connection;

import jet.bean.JREngineRunReportTest;
import jet.dataengine.api.expression.ExpressionFactoryCreator;
import jet.dataengine.api.expression.ExpressionToolKit;
import jet.dataengine.api.expression.IExpressionFactory;
import jet.dataengine.api.expression.IOperatorFactory;
import jet.dataengine.api.expression.OperatorTypes;
import jet.dataengine8.core.queryengine.sqltoolkit.ParseParametersForQuery;
import jet.dataengine8.core.queryengine.transform.JoinArithmetic;
import jet.dataengine8.core.queryengine.transform.JoinObject;
import jet.dataengine8.core.queryengine.transform.QueryTransform;
import jet.universe.JetUDatabase;
import jet.universe.JetUFormula;
import jet.universe.JetUParameter;
import jet.universe.JetUUniverse;
import jet.universe.JetUWherePortion;

import org.junit.Test;

/**
 * How the data engine builds the query of a catalog query: the joins between its tables and the
 * references in its where clause (the sales fixture).
 */
public class CatalogQueryBuildTest {

    /** two joins between the same two tables, as the joins of a query come to the engine: both conditions stay */
    @Test
    public void twoJoinsBetweenTheSameTables() throws Exception {
        IExpressionFactory ef = ExpressionFactoryCreator.getIExpressionFactory();
        IOperatorFactory of = ExpressionFactoryCreator.getIOperatorFactory();
        JoinObject[] joins = new JoinObject[2];
        // Each join compares one SALES column with one PRICES column.
        String[][] columns = { { "REGION", "P_REGION" }, { "PRODUCT", "P_PRODUCT" } };
        for (int i = 0; i < 2; i++)
            joins[i] = new JoinObject("SALES", "PRICES", ef.createBinaryConditionExp(of.createBinaryConditionOp(OperatorTypes.EQUALS),
                ef.createReference(columns[i][0]), ef.createReference(columns[i][1])), 0);
        JoinObject[][] sorted = new JoinArithmetic(joins).getSortedJoin();
        // Both joins collapse into one group holding one join. Its expression keeps both
        // conditions, in join order.
        assertEquals(1, sorted.length);
        assertEquals(1, sorted[0].length);
        assertArrayEquals(new String[] { "REGION", "P_REGION", "PRODUCT", "P_PRODUCT" },
            ExpressionToolKit.getDependentRefNames(sorted[0][0].getJoinExp()));
    }

    /** a full outer join and an inner join between the same two tables: the full outer join stays, with both conditions */
    @Test
    public void fullOuterAndInnerJoinBetweenTheSameTables() throws Exception {
        IExpressionFactory ef = ExpressionFactoryCreator.getIExpressionFactory();
        IOperatorFactory of = ExpressionFactoryCreator.getIOperatorFactory();
        JoinObject[] joins = new JoinObject[2];
        String[][] columns = { { "REGION", "P_REGION" }, { "PRODUCT", "P_PRODUCT" } };
        // Full outer first, inner second.
        int[] types = { JoinObject.FULL_OUTER_JOIN, JoinObject.INNER_JOIN };
        for (int i = 0; i < 2; i++)
            joins[i] = new JoinObject("SALES", "PRICES", ef.createBinaryConditionExp(of.createBinaryConditionOp(OperatorTypes.EQUALS),
                ef.createReference(columns[i][0]), ef.createReference(columns[i][1])), types[i]);
        JoinObject[][] sorted = new JoinArithmetic(joins).getSortedJoin();
        assertEquals(1, sorted.length);
        assertEquals(1, sorted[0].length);
        // The merged join stays full outer rather than becoming inner.
        assertTrue(sorted[0][0].isFullOuterJoin());
        assertArrayEquals(new String[] { "REGION", "P_REGION", "PRODUCT", "P_PRODUCT" },
            ExpressionToolKit.getDependentRefNames(sorted[0][0].getJoinExp()));
    }

    /** a where portion and then a parameter in a condition: the where portion is expanded, the parameter kept */
    @Test
    public void referencesOfAConditionAreAllExpanded() throws Exception {
        // Each test uses its own in-memory database name, so fixtures are not shared.
        String url = "jdbc:hsqldb:mem:cqwhere";
        Connection conn = JREngineRunReportTest.salesDb(url);
        File dir = JREngineRunReportTest.tempDir("cqwhere");
        try {
            JetUUniverse u = JREngineRunReportTest.catalog(dir, url);
            JetUDatabase db = u.getDatabase();
            // wpBig expands to "AMOUNT > 5". pRegion has default East.
            db.addResource(new JetUWherePortion("wpBig", "", "AMOUNT > 5"));
            db.addResource(new JetUParameter("pRegion", "", "Region", "String", "East"));
            String sql = new ParseParametersForQuery(u, db.getResourceName(), "qSales").getFullString("@wpBig AND REGION = @pRegion");
            // The where portion is replaced by its text. @pRegion is left for binding.
            assertEquals("AMOUNT > 5 AND REGION = @pRegion", sql.trim());
            // a field in a condition stands for its column
            assertEquals("PRODUCT <> REGION", new ParseParametersForQuery(u, db.getResourceName(), "qSales")
                .getFullString("PRODUCT <> @REGION").trim());
        } finally {
            // The connection is closed and the folder removed even when an assertion fails.
            JREngineRunReportTest.close(conn, dir);
        }
    }

    /** formulas in a condition: two on the same base formula both get it, one on itself stops */
    @Test
    public void formulasOfAConditionAreExpanded() throws Exception {
        String url = "jdbc:hsqldb:mem:cqformula";
        Connection conn = JREngineRunReportTest.salesDb(url);
        File dir = JREngineRunReportTest.tempDir("cqformula");
        try {
            JetUUniverse u = JREngineRunReportTest.catalog(dir, url);
            JetUDatabase db = u.getDatabase();
            // UpOne and DownOne both refer to Doubled. By the expected text it expands to AMOUNT *
            // 2 in each.
            db.addResource(new JetUFormula("UpOne", "@Doubled + 1", ""));
            db.addResource(new JetUFormula("DownOne", "@Doubled - 1", ""));
            db.addResource(new JetUFormula("Again", "@Again + 1", ""));
            assertEquals("AMOUNT * 2 + 1 > AMOUNT * 2 - 1", new ParseParametersForQuery(u, db.getResourceName(), "qSales")
                .getFullString("@UpOne > @DownOne").trim());
            // Again refers to itself. Expansion stops, and the self-reference drops out, leaving
            // "+ 1".
            assertEquals("+ 1 > 0", new ParseParametersForQuery(u, db.getResourceName(), "qSales")
                .getFullString("@Again > 0").trim());
        } finally {
            JREngineRunReportTest.close(conn, dir);
        }
    }

    /** a condition on a parameter whose value is not null is no condition on a null parameter */
    @Test(timeout = 60000)
    public void conditionOnAParameterThatIsNotNull() throws Exception {
        java.util.List nullParams = new java.util.ArrayList();
        nullParams.add("PMIN");
        // Only PMIN is in the null list, so a condition on pRegion alone does not count, while the
        // BETWEEN that names PMIN does.
        assertFalse(QueryTransform.containNullValueParameter("= @pRegion", nullParams));
        assertTrue(QueryTransform.containNullValueParameter("BETWEEN @pRegion AND @PMIN", nullParams));
    }
}
