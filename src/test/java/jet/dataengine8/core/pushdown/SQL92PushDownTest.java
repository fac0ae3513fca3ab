/*
 * Checks the SQL-92 push-down path end to end and two rewriting passes it relies on. The first
 * test fills an in-memory HSQLDB table and builds a catalog whose connection points at the same
 * database. Where strings are parsed into expressions, turned back into SQL conditions, and run
 * with a plain SELECT COUNT(*), so the row counts prove the SQL is right. The other two tests
 * build expression trees directly with the factories and compare their printed form after
 * ParameterProcessor or NotProcessor has rewritten them in place. Each catalog file lives in a
 * temporary folder that the finally block removes.
 */
package jet.dataengine8.core.pushdown;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.Vector;

import jet.connect.DbBit;
import jet.dataengine.api.expression.ExpressionFactoryCreator;
import jet.dataengine.api.expression.ExpressionToolKit;
import jet.dataengine.api.expression.IExpression;
import jet.dataengine.api.expression.IExpressionFactory;
import jet.dataengine.api.expression.IOperatorFactory;
import jet.dataengine.api.expression.OperatorTypes;
import jet.dataengine.api.expression.tuple.IBooleanExpression;
import jet.dataengine.api.query.ParameterValueList;
import jet.dataengine8.core.queryengine.sqltoolkit.DataEngineV8NameFinder;
import jet.dataengine8.core.queryengine.sqltoolkit.IExpressionBuilder4WhereString;
import jet.dataengine8.core.queryengine.sqltoolkit.ResourceContainer;
import jet.dataengine8.core.queryengine.transform.QueryTransform;
import jet.formula.ParamDesc;
import jet.universe.JetUDatabase;
import jet.universe.JetUFormula;
import jet.universe.JetUJDBCConnection;
import jet.universe.JetUUniverse;

import org.junit.Test;

/**
 * D6 (push-down): a where string over a catalog's table becomes an expression, and the SQL-92
 * push-down parser writes it back as the SQL condition the database runs.
 */
public class SQL92PushDownTest {
    /**
     * DriverManager and the catalog's JDBC connection both use this URL, so the catalog sees the
     * ORDERS table that the test creates through the statement.
     */
    private static final String URL = "jdbc:hsqldb:mem:d6push";

    @Test
    public void filterIsPushedDownAsSql() throws Exception {
        Connection c = DriverManager.getConnection(URL, "SA", "");
        Statement st = c.createStatement();
        // createTempFile yields a unique name; deleting that file and making a directory of the
        // same name gives a fresh folder for the catalog file.
        File dir = File.createTempFile("d6cat", "");
        dir.delete();
        dir.mkdirs();
        File cat = new File(dir, "d6.cat");
        try {
            st.execute("CREATE TABLE ORDERS (ORDER_ID INTEGER PRIMARY KEY, AMOUNT INTEGER)");
            // Rows get ORDER_ID 1 to 6 and AMOUNT i*50, that is 50, 100, 150, 200, 250 and 300.
            for (int i = 1; i <= 6; i++)
                st.execute("INSERT INTO ORDERS VALUES (" + i + ", " + (i * 50) + ")");
            JetUUniverse u = JetUUniverse.BuildDefaultUniverse(cat.getPath());
            JetUDatabase db = u.getDatabase();
            JetUJDBCConnection jc = new JetUJDBCConnection("conn", "", URL, "SA", "", 0, "org.hsqldb.jdbc.JDBCDriver");
            db.addConnection(jc);
            // All tables of the PUBLIC schema ("%") are added as table views, so ORDERS and its
            // columns can be resolved by the name finder below.
            u.addTableViews(null, db.getResourceName(), "PUBLIC", "%", 1);

            // The container ties the catalog and its database resource to an empty parameter list;
            // the where builder and the push-down parser both resolve names through it.
            ResourceContainer rc = new ResourceContainer(u, db.getResourceName(), new ParameterValueList());
            IExpressionBuilder4WhereString b = new IExpressionBuilder4WhereString(rc);
            b.parser(new DataEngineV8NameFinder(null), "AMOUNT > 100 AND ORDER_ID <> 5");
            // The parser takes the whole parsed expression, the connection's details and the
            // driver's support info, and splits the filter into an SQL condition and a local
            // condition.
            ExpPushDownParser p = ExpPushDownParser.getInstance(b.getAllExpression(), rc,
                QueryTransform.parseConnection(jc), jc.getSupportInfo());
            // The condition is appended after WHERE in a hand-written query, so it must be valid
            // HSQLDB SQL on its own.
            String sql = p.getSQLConditionString();
            assertNotNull(sql);
            // orders 3, 4 and 6 pass
            ResultSet rs = st.executeQuery("SELECT COUNT(*) FROM ORDERS WHERE " + sql);
            rs.next();
            assertEquals(3, rs.getInt(1));

            // an OR of plain columns goes down too: orders 1 and 6
            b = new IExpressionBuilder4WhereString(rc);
            b.parser(new DataEngineV8NameFinder(null), "AMOUNT > 250 OR ORDER_ID = 1");
            sql = ExpPushDownParser.getInstance(b.getAllExpression(), rc,
                QueryTransform.parseConnection(jc), jc.getSupportInfo()).getSQLConditionString();
            assertNotNull(sql);
            rs = st.executeQuery("SELECT COUNT(*) FROM ORDERS WHERE " + sql);
            rs.next();
            assertEquals(2, rs.getInt(1));

            // an OR with a formula inside an AND is not pushed down at all; it stays local
            assertTrue(db.addResource(new JetUFormula("Doubled", "@AMOUNT * 2", "")));
            b = new IExpressionBuilder4WhereString(rc);
            // Only ORDER_ID = 1 could be written as SQL, but pushing it alone would drop rows that
            // the formula branch of the OR lets through. So the whole OR has to be kept out of the
            // SQL.
            b.parser(new DataEngineV8NameFinder(null), "(AMOUNT > 100 AND @Doubled > 500) OR ORDER_ID = 1");
            p = ExpPushDownParser.getInstance(b.getAllExpression(), rc,
                QueryTransform.parseConnection(jc), jc.getSupportInfo());
            assertNull(p.getSQLConditionString());
            assertNotNull(p.getLocalConditionExpression());
        } finally {
            // SHUTDOWN discards the in-memory database and its table, so another run on the same
            // URL starts empty.
            st.execute("SHUTDOWN");
            c.close();
            cat.delete();
            dir.delete();
        }
    }

    /** a parameter as one operand of an AND of three: its value takes its place */
    @Test
    public void parameterInAnAndOfThreeIsBound() throws Exception {
        IExpressionFactory ef = ExpressionFactoryCreator.getIExpressionFactory();
        IOperatorFactory of = ExpressionFactoryCreator.getIOperatorFactory();
        ParameterValueList params = new ParameterValueList();
        // A Boolean parameter whose value object is a DbBit, which is set to true on the next
        // line.
        ParamDesc pAll = new ParamDesc("pAll", "Boolean", "", new Vector(), new Vector(), null, 0, -1);
        ((DbBit) pAll.getValue()).set(true);
        params.addParameterValue(pAll);
        File dir = File.createTempFile("d6par", "");
        dir.delete();
        dir.mkdirs();
        File cat = new File(dir, "d6par.cat");
        try {
            JetUUniverse u = JetUUniverse.BuildDefaultUniverse(cat.getPath());
            // The AND is one multi-operand node with three children rather than nested binary
            // ANDs, so the parameter is the third of n operands.
            IExpression and = ef.createMultiLogicExp(of.createMultiLogicOp(OperatorTypes.AND), new IExpression[] {
                ExpressionToolKit.binaryCondition(of.createBinaryConditionOp(OperatorTypes.MORE_THAN),
                    ef.createReference("AMOUNT"), ef.createConstant("100")),
                ExpressionToolKit.binaryCondition(of.createBinaryConditionOp(OperatorTypes.NOT_EQUALS),
                    ef.createReference("ORDER_ID"), ef.createConstant("5")),
                ef.createParameter("pAll", false) });
            // processParameters changes the tree in place; the assertion below reads the same and
            // object afterwards.
            new ParameterProcessor(new ResourceContainer(u, u.getDatabase().getResourceName(), params), params)
                .processParameters(and);
            // The parameter operand is printed as its value true, while the two conditions keep
            // their form, with != for NOT_EQUALS.
            assertEquals("(AMOUNT > 100 And ORDER_ID != 5 And true)", and.getStringValue(false));
        } finally {
            cat.delete();
            dir.delete();
        }
    }

    /** a NOT of an OR as one operand of an AND of three: it becomes an AND of the two NOTs */
    @Test
    public void notOfAnOrInAnAndOfThreeIsDistributed() throws Exception {
        IExpressionFactory ef = ExpressionFactoryCreator.getIExpressionFactory();
        IOperatorFactory of = ExpressionFactoryCreator.getIOperatorFactory();
        // or is AMOUNT = 150 OR ORDER_ID = 6, later wrapped in a NOT as the third operand of the
        // AND.
        IExpression or = ExpressionToolKit.buildOrExpression(
            (IBooleanExpression) ExpressionToolKit.binaryCondition(of.createBinaryConditionOp(OperatorTypes.EQUALS),
                ef.createReference("AMOUNT"), ef.createConstant("150")),
            (IBooleanExpression) ExpressionToolKit.binaryCondition(of.createBinaryConditionOp(OperatorTypes.EQUALS),
                ef.createReference("ORDER_ID"), ef.createConstant("6")));
        IExpression and = ef.createMultiLogicExp(of.createMultiLogicOp(OperatorTypes.AND), new IExpression[] {
            ExpressionToolKit.binaryCondition(of.createBinaryConditionOp(OperatorTypes.MORE_THAN),
                ef.createReference("AMOUNT"), ef.createConstant("100")),
            ExpressionToolKit.binaryCondition(of.createBinaryConditionOp(OperatorTypes.NOT_EQUALS),
                ef.createReference("ORDER_ID"), ef.createConstant("5")),
            ExpressionToolKit.buildNotExpression(or) });
        // The NOT over the OR is rewritten in place by De Morgan's law into NOT AMOUNT = 150 AND
        // NOT ORDER_ID = 6.
        new NotProcessor().processNotLogic(and);
        // The distributed NOTs stay as a nested group inside the outer AND instead of being merged
        // into its operand list.
        assertEquals("(AMOUNT > 100 And ORDER_ID != 5 And ( Not AMOUNT = 150 And  Not ORDER_ID = 6))", and.getStringValue(false));
    }
}
