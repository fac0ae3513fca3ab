package jet.dataengine8.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import com.mirevo.api.datatypes.Types;
import com.mirevo.datatypes.MirevoDate;

import java.sql.Connection;
import java.util.Calendar;
import java.util.Vector;

import jet.bean.JREngineRunReportTest;
import jet.connect.DbBigInt;
import jet.connect.DbColDesc;
import jet.dataengine.api.DataEngineFactory;
import jet.dataengine.api.Group;
import jet.dataengine.api.JDataEngine;
import jet.dataengine.api.expression.ExpressionFactoryCreator;
import jet.dataengine.api.expression.IExpression;
import jet.dataengine.api.expression.IExpressionFactory;
import jet.dataengine.api.expression.IOperatorFactory;
import jet.dataengine.api.expression.IOperatorInforFactory;
import jet.dataengine.api.expression.OperatorTypes;
import jet.dataengine.api.expression.info.ISortInformationCollector;
import jet.dataengine.api.expression.set.ISetExpression;
import jet.dataengine.api.expression.variable.IVariableExpression;
import jet.dataengine.api.dbbuffer.JRecord;
import jet.dataengine.api.dbbuffer.RecordModelInfo;
import jet.dataengine.api.query.GroupQueryOption;
import jet.dataengine.api.query.JComponentFilterQuery;
import jet.dataengine.api.query.JDataSourceQuery;
import jet.dataengine.api.query.JGroupQuery;
import jet.dataengine.api.query.JQuery;
import jet.dataengine.api.query.ParameterValueList;
import jet.dataengine.groupengine.GroupConstant;
import jet.dataengine.groupengine.LeafGroupModel;
import jet.dataengine8.olap.core.JavaFormulaImpl;
import jet.formula.FormulaQueue;
import jet.formula.ParamDesc;
import jet.universe.JetUDatabase;
import jet.universe.JetUParameter;
import jet.universe.JetUQuery;
import jet.universe.JetUUniverse;
import jet.universe.psql.RptPsqlQuery;

import org.junit.Test;

/**
 * A report's component filter, run by the data engine on the rows of a catalog query (the sales
 * fixture, PRODUCT, AMOUNT and a DECIMAL column PRICE): the conditions and the sort and top N
 * set expressions are evaluated by the engine itself, not by the database.
 */
public class ComponentFilterRunTest {
    /**
     * The order fixes the mapping names and the record columns cols[1] to cols[3]; cells are read
     * back by these names.
     */
    private static final String[] NAMES = { "PRODUCT", "AMOUNT", "PRICE" };

    /**
     * Each run gets its own in-memory database name, so the ALTER TABLE of one run never meets the
     * PRICE column added by an earlier one.
     */
    private static int runs;

    /**
     * The expression is made only inside run, so each run sets its own expression objects on its
     * component query.
     */
    private interface Filter {
        IExpression make() throws Exception;
    }

    /** a condition of a report filter on PRICE, as the report's filter converter builds it */
    private static Filter price(final int op, final String v1, final String v2) {
        return new Filter() {
            public IExpression make() throws Exception {
                IExpressionFactory ef = ExpressionFactoryCreator.getIExpressionFactory();
                IOperatorFactory of = ExpressionFactoryCreator.getIOperatorFactory();
                // A value starting with "@" names a catalog parameter ("@pId" gives pId), any
                // other is a constant; the two-bound form takes constants only.
                if (v2 == null)
                    return ef.createBinaryConditionExp(of.createBinaryConditionOp(op), ef.createReference("PRICE"),
                        v1.startsWith("@") ? (IVariableExpression) ef.createParameter(v1.substring(1), false) : ef.createConstant(v1));
                return ef.createTripleConditionExp(of.createTripleConditionOp(op), ef.createReference("PRICE"),
                    ef.createConstant(v1), ef.createConstant(v2));
            }
        };
    }

    /** the rows sorted by AMOUNT (1 ascending, 2 descending) once or twice, cut by a top N of the type given when n >= 0 */
    private static Filter topN(final int sortType, final int sorts, final int topNType, final double n) {
        return new Filter() {
            public IExpression make() throws Exception {
                IExpressionFactory ef = ExpressionFactoryCreator.getIExpressionFactory();
                IOperatorFactory of = ExpressionFactoryCreator.getIOperatorFactory();
                IOperatorInforFactory inf = ExpressionFactoryCreator.getIOperatorInforFactory();
                // With sorts below 1 the loop never runs, and the filter is null when n < 0.
                ISetExpression sorted = null;
                for (int i = 0; i < sorts; i++) {
                    ISortInformationCollector sort = inf.createSortInfoCollector();
                    sort.addSortInformation(inf.createSortInfo(ef.createReference("AMOUNT"), sortType, false));
                    // A second pass wraps the first sort, giving a sort of a sorted set.
                    sorted = sorted == null ? ef.createSortExp(of.createSortOp(sort)) : ef.createSortExp(sorted, of.createSortOp(sort));
                }
                // In the tests, type 0 keeps the first n rows of the sort, 1 the last n, and 2 a
                // percent of the rows.
                return n < 0 ? sorted : ef.createTopNExp(sorted, of.createTopNOp(inf.createTopNInfo(topNType, n)));
            }
        };
    }

    /** PRODUCT=AMOUNT of the filtered rows; "empty" first when the engine reports no rows */
    private static String run(String extraRows, Filter filter) throws Exception {
        String url = "jdbc:hsqldb:mem:cfilter" + (runs++);
        Connection conn = JREngineRunReportTest.salesDb(url);
        File dir = JREngineRunReportTest.tempDir("cfilter");
        try {
            // DECIMAL(20,0) holds 9007199254740993 exactly; a double would round it to
            // 9007199254740992.
            conn.createStatement().execute("ALTER TABLE SALES ADD COLUMN PRICE DECIMAL(20,0)");
            conn.createStatement().execute("UPDATE SALES SET PRICE = ID * 10");
            // The inserted row needs five values, with PRICE last, because ALTER TABLE appends the
            // column.
            if (extraRows != null)
                conn.createStatement().execute("INSERT INTO SALES VALUES " + extraRows);
            JetUUniverse u = JREngineRunReportTest.catalog(dir, url);
            JetUDatabase db = u.getDatabase();
            String ds = db.getResourceName();
            RptPsqlQuery q = new RptPsqlQuery(u);
            q.setUniverse(u, ds);
            for (int i = 0; i < NAMES.length; i++)
                q.addUFieldByName(NAMES[i]);
            db.addQuery(new JetUQuery("qPrice", q));
            // Declared as an Integer with default "0"; run sets its value below.
            db.addResource(new JetUParameter("pId", "", "Id", "Integer", "0"));

            JDataEngine engine = DataEngineFactory.createDataEngine();
            JDataSourceQuery raw = GroupQueryRunTest.rawQuery(engine, u, ds, NAMES);
            // rawQuery names qSales; renamed so the rows carry PRICE.
            raw.setQueryName("qPrice");
            JComponentFilterQuery comp = engine.createComponentFilterQuery(2);
            comp.setJavaFormula(new JavaFormulaImpl());
            // the value of the catalog's parameter pId, an Integer
            ParameterValueList params = new ParameterValueList();
            ParamDesc pId = new ParamDesc("pId", "Integer", "", new Vector(), new Vector(), null, 0, -1);
            // The cast holds only while an Integer ParamDesc gives a DbBigInt value.
            DbBigInt id = (DbBigInt) pId.getValue();
            // 2^53 + 1: the EQUALS test on "@pId" passes only if this value stays a long and is
            // not rounded through a double.
            id.set(9007199254740993L);
            pId.set(id);
            params.addParameterValue(pId);
            comp.setParameterValues(params);
            comp.setBaseId(1);
            comp.setComponentFilter(filter.make());
            // the report's group query on the filter, one group of all records in their order
            DbColDesc[] cols = new DbColDesc[NAMES.length + 1];
            cols[0] = new DbColDesc(null, java.sql.Types.INTEGER, 0, 0, 2);
            for (int i = 0; i < NAMES.length; i++) {
                cols[i + 1] = u.getSQLType(ds, "qPrice", NAMES[i]);
                cols[i + 1].setColName(NAMES[i]);
            }
            // ORIGINAL keeps the rows in the order the filter gives them, so the output shows the
            // sort and the top N.
            LeafGroupModel page = new LeafGroupModel(null, null, null, 0, 0, -1, -1, "page", GroupConstant.ORIGINAL);
            RecordModelInfo record = new RecordModelInfo(cols);
            record.setGroupable(page.getList());
            page.setRecordModelInfo(record);
            JGroupQuery gq = engine.createGroupQuery(3);
            gq.setGroupModel(page);
            gq.setFormulaQueue(new FormulaQueue(1));
            gq.setJavaFormula(new JavaFormulaImpl());
            gq.setParameterValues(new ParameterValueList());
            gq.setOption(new GroupQueryOption());
            gq.setBaseId(2);
            // Ids 1, 2 and 3 chain through the base ids: 2 reads 1 and 3 reads 2.
            engine.prepareQuery(new JQuery[] { raw, comp, gq });

            Group root = engine.getResult(3);
            StringBuffer sb = new StringBuffer();
            // When there are no records, fetchRecord is never called, and the result is just
            // "empty;".
            if (root.isNoRecord())
                sb.append("empty;");
            for (JRecord rec = root.isNoRecord() ? null : root.fetchRecord(); rec != null; rec = root.fetchRecord())
                sb.append(rec.getCell("PRODUCT")).append('=').append(rec.getCell("AMOUNT")).append(';');
            engine.close();
            return sb.toString();
        } finally {
            JREngineRunReportTest.close(conn, dir);
        }
    }

    @Test(timeout = 60000)
    public void sortAndTopN() throws Exception {
        // a null AMOUNT comes first in an ascending sort, whatever the order the rows came in
        assertEquals("Figs=NULL;Plums=5;Apples=10;Pears=20;", run("(4, 'West', 'Figs', NULL, 0)", topN(1, 1, 0, -1)));
        // the two highest amounts: the last two rows of the ascending sort
        assertEquals("Apples=10;Pears=20;", run(null, topN(1, 1, 1, 2)));
        // a top N over a sort of a sorted set
        assertEquals("Pears=20;Apples=10;", run(null, topN(2, 2, 0, 2)));
        // a top percent of 100 takes every row
        assertEquals("Plums=5;Apples=10;Pears=20;", run(null, topN(1, 1, 2, 100)));
    }

    @Test(timeout = 60000)
    public void conditionsOnADecimalColumn() throws Exception {
        // the bounds of NOT BETWEEN are inside the range, as those of BETWEEN
        assertEquals("Apples=10;", run(null, price(OperatorTypes.NOT_BETWEEN, "20", "30")));
        // a constant, or an Integer parameter, above 2^53 keeps its last digit
        assertEquals("Figs=1;", run("(4, 'West', 'Figs', 1, 9007199254740993)", price(OperatorTypes.EQUALS, "9007199254740993", null)));
        assertEquals("Figs=1;", run("(4, 'West', 'Figs', 1, 9007199254740993)", price(OperatorTypes.EQUALS, "@pId", null)));
    }

    @Test
    public void dayAndTypeRules() {
        // a date filter compares days: 10 o'clock on 31 December 1969 is that day, not the next
        Calendar day = Calendar.getInstance();
        // clear() zeroes the time fields, so getTimeInMillis is local midnight.
        day.clear();
        day.set(1969, Calendar.DECEMBER, 31);
        // 10 * 3600000 ms = 36,000,000 ms, ten hours after that day's midnight.
        MirevoDate morning = new MirevoDate(day.getTimeInMillis() + 10 * 3600000L);
        assertTrue(morning.equals(new MirevoDate(day.getTimeInMillis())));
        // 24 * 3600000 ms is the next midnight, a later day.
        assertTrue(morning.before(new MirevoDate(day.getTimeInMillis() + 24 * 3600000L)));
        // a byte and an integer compare as integers
        assertEquals(Types.INTEGER, Types.getCompatibleNumaricType(Types.BYTE, Types.INTEGER));
        // a double and a long compare as doubles
        assertEquals(Types.DOUBLE, Types.getCompatibleNumaricType(Types.DOUBLE, Types.LONG));
    }
}
