package jet.dataengine8.core;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.Statement;

import jet.bean.JREngineRunReportTest;
import jet.connect.DbColDesc;
import jet.dataengine.api.DataEngineFactory;
import jet.dataengine.api.Group;
import jet.dataengine.api.JDataEngine;
import jet.dataengine.api.dbbuffer.JRecord;
import jet.dataengine.api.group.GroupTool;
import jet.dataengine.api.dbbuffer.RecordModelInfo;
import jet.dataengine.api.query.GroupQueryOption;
import jet.dataengine.api.query.JComponentFilterQuery;
import jet.dataengine.api.query.JDataSourceQuery;
import jet.dataengine.api.query.JGroupQuery;
import jet.dataengine.api.query.JIterativeQuery;
import jet.dataengine.api.query.JQuery;
import jet.dataengine.api.query.ParameterValueList;
import jet.dataengine.api.query.RawDataQueryOption;
import jet.dataengine.api.query.SpecialFields;
import jet.dataengine.groupengine.GroupConstant;
import jet.dataengine.groupengine.GroupModel;
import jet.dataengine.groupengine.LeafGroupModel;
import jet.dataengine8.olap.core.JavaFormulaImpl;
import jet.formula.Aggregation;
import jet.formula.FormulaQueue;
import jet.formula.SpecFormula;
import jet.formula.SpecFormulaValueChange;
import jet.universe.JetUDatabase;
import jet.universe.JetUJDBCConnection;
import jet.universe.JetUQuery;
import jet.universe.JetUUniverse;
import jet.universe.psql.RptPsqlQuery;

import org.junit.Test;

/**
 * D1 (the group step), built as the report engine's query builder builds it: a catalog query run
 * by the data engine (raw query), a component query on it and a group query on that, grouping by
 * REGION with the records of a group sorted by AMOUNT descending and a Sum of AMOUNT per region,
 * the sort not pushed to the database (the sort in the group of a report run: JREngineGroupsTest).
 */
public class GroupQueryRunTest {
    private static final String URL = "jdbc:hsqldb:mem:d1group";

    @Test
    public void groupEngineSortsRowsTheDatabaseDidNot() throws Exception {
        assertEquals("East: Pears=20 Apples=10 (30);West: Plums=5 (5); top [East, West]|WestPlums5;EastApples10;EastPears20;", run());
    }

    /** the raw query (id 1) of the catalog query qSales, as the report engine sets it */
    public static JDataSourceQuery rawQuery(JDataEngine engine, JetUUniverse u, String ds, String[] names) throws Exception {
        JDataSourceQuery raw = engine.createDataSourceQuery(1);
        raw.setCatalog(u);
        raw.setDataSourceName(ds);
        raw.setQueryName("qSales");
        raw.setMappingNames(names);
        raw.setParameterValues(new ParameterValueList());
        SpecialFields special = new SpecialFields();
        special.setModifiedDate(new jet.connect.DbDate(new java.sql.Date(0L)));
        special.setModifiedTime(new jet.connect.DbTime(new java.sql.Time(0L)));
        raw.setSpecialFields(special);
        // runs when the query on it asks for its records
        RawDataQueryOption option = new RawDataQueryOption();
        option.setLazyRun(true);
        raw.setOption(option);
        raw.setJavaFormula(new JavaFormulaImpl());
        return raw;
    }

    /** the groups with their records and sums, then the raw rows; the sort not pushed to the database */
    private String run() throws Exception {
        String url = URL;
        Connection c = DriverManager.getConnection(url, "SA", "");
        Statement st = c.createStatement();
        File dir = File.createTempFile("d1grp", "");
        dir.delete();
        dir.mkdirs();
        try {
            st.execute("CREATE TABLE SALES (ID INTEGER PRIMARY KEY, REGION VARCHAR(20), PRODUCT VARCHAR(20), AMOUNT INTEGER)");
            st.execute("INSERT INTO SALES VALUES (1, 'West', 'Plums', 5)");
            st.execute("INSERT INTO SALES VALUES (2, 'East', 'Apples', 10)");
            st.execute("INSERT INTO SALES VALUES (3, 'East', 'Pears', 20)");
            JetUUniverse u = JetUUniverse.BuildDefaultUniverse(new File(dir, "d1g.cat").getPath());
            JetUDatabase db = u.getDatabase();
            String ds = db.getResourceName();
            db.addConnection(new JetUJDBCConnection("conn", "", url, "SA", "", 0, "org.hsqldb.jdbc.JDBCDriver"));
            u.addTableViews(null, ds, "PUBLIC", "%", 1);
            RptPsqlQuery rq = new RptPsqlQuery(u);
            rq.setUniverse(u, ds);
            String[] names = { "REGION", "PRODUCT", "AMOUNT" };
            for (int i = 0; i < names.length; i++)
                rq.addUFieldByName(names[i]);
            db.addQuery(new JetUQuery("qSales", rq));

            JDataEngine engine = DataEngineFactory.createDataEngine();
            engine.prepareQuery(new JQuery[] { rawQuery(engine, u, ds, names) });

            // the record of the groups: the leaf's sibling slot, then the columns as the catalog types them
            DbColDesc[] cols = new DbColDesc[names.length + 1];
            cols[0] = new DbColDesc(null, java.sql.Types.INTEGER, 0, 0, 2);
            for (int i = 0; i < names.length; i++) {
                cols[i + 1] = u.getSQLType(ds, "qSales", names[i]);
                cols[i + 1].setColName(names[i]);
            }
            // the page (all records) and the REGION groups, their records by AMOUNT descending
            GroupModel page = new GroupModel(null, null, null, 0, 0, -1, -1, "page", GroupConstant.ASCENDING);
            LeafGroupModel region = new LeafGroupModel(cols[1], null, page, 1, 1, -1, -1, "REGION", GroupConstant.ASCENDING);
            region.setSortGroupInLeaf(new LeafGroupModel(new DbColDesc(cols[3]), null, null, 0, -1, -1, -1, null, GroupConstant.DESCENDING));
            RecordModelInfo record = new RecordModelInfo(cols);
            record.setGroupable(region.getList());
            page.setRecordModelInfo(record);
            // Sum(AMOUNT) of each region
            FormulaQueue queue = new FormulaQueue(2);
            Aggregation sum = Aggregation.mapCode("Sum", "AMOUNT", "REGION", false)[0];
            queue.addSumFunc(0, 1, sum);

            JComponentFilterQuery comp = engine.createComponentFilterQuery(2);
            comp.setJavaFormula(new JavaFormulaImpl());
            comp.setParameterValues(new ParameterValueList());
            comp.setBaseId(1);
            JGroupQuery gq = engine.createGroupQuery(3);
            gq.setGroupModel(page);
            gq.setFormulaQueue(queue);
            gq.setJavaFormula(new JavaFormulaImpl());
            gq.setParameterValues(new ParameterValueList());
            GroupQueryOption groupOption = new GroupQueryOption();
            groupOption.setPushdownOrder(false);
            gq.setOption(groupOption);
            gq.setBaseId(2);
            engine.prepareQuery(new JQuery[] { comp, gq });

            Group root = engine.getResult(3);
            // read as the report engine reads it: group by group, each group's records, its sum
            StringBuffer sb = new StringBuffer();
            for (Group r = root.fetchGroup(); r != null && r.getGroupType() != Group.GROUPEND; r = root.fetchGroup()) {
                sb.append(r.getGroupValue()).append(':');
                for (JRecord rec = r.fetchRecord(); rec != null; rec = r.fetchRecord())
                    sb.append(' ').append(rec.getCell("PRODUCT")).append('=').append(rec.getCell("AMOUNT"));
                sb.append(" (").append(r.getAggValue(sum.getAggDesc())).append(");");
            }
            // the designer's first distinct values of a column in the group tree
            sb.append(" top ").append(java.util.Arrays.asList(GroupTool.getTopNValues(2, "REGION", root)));
            sb.append('|');
            ResultSet rs = engine.getResultSet(1);
            while (rs.next())
                sb.append(rs.getString(1)).append(rs.getString(2)).append(rs.getInt(3)).append(';');
            engine.close();
            return sb.toString();
        } finally {
            st.execute("SHUTDOWN");
            c.close();
            File[] fs = dir.listFiles();
            for (int i = 0; fs != null && i < fs.length; i++)
                fs[i].delete();
            dir.delete();
        }
    }

    /**
     * a group by a value change of AMOUNT on a component query whose base is an iterative query
     * (the catalog's formulas computed again on the raw rows): the engine sorts the rows itself
     */
    @Test(timeout = 60000)
    public void valueChangeGroupOnAnIterativeQuery() throws Exception {
        String url = "jdbc:hsqldb:mem:d1iter";
        Connection c = JREngineRunReportTest.salesDb(url);
        File dir = JREngineRunReportTest.tempDir("d1iter");
        try {
            JetUUniverse u = JREngineRunReportTest.catalog(dir, url);
            String ds = u.getDatabase().getResourceName();
            String[] names = { "REGION", "PRODUCT", "AMOUNT" };
            JDataEngine engine = DataEngineFactory.createDataEngine();
            JDataSourceQuery raw = rawQuery(engine, u, ds, names);
            engine.prepareQuery(new JQuery[] { raw });
            JIterativeQuery iq = engine.createIterativeQuery(2);
            iq.setBaseId(1);
            iq.setCatalog(u);
            iq.setDataSourceName(ds);
            iq.setQueryName("qSales");
            iq.setJavaFormula(new JavaFormulaImpl());
            iq.setParameterValues(new ParameterValueList());
            // as the calculation tool sets it: single-threaded, fast pass (run when asked)
            RawDataQueryOption option = new RawDataQueryOption();
            option.setSingleThread(true);
            option.setFastPass(true);
            iq.setOption(option);
            iq.setSpecialFields(raw.getSpecialFields().copy());
            iq.setInputMappingNames(names);
            iq.setMappingNames(names);
            engine.prepareQuery(new JQuery[] { iq });

            // the record: the leaf's sibling slot, the columns, the value change key of AMOUNT
            DbColDesc[] cols = new DbColDesc[names.length + 2];
            cols[0] = new DbColDesc(null, java.sql.Types.INTEGER, 0, 0, 2);
            for (int i = 0; i < names.length; i++) {
                cols[i + 1] = u.getSQLType(ds, "qSales", names[i]);
                cols[i + 1].setColName(names[i]);
            }
            cols[4] = new DbColDesc(cols[3]);
            cols[4].setColName("AMOUNT_G_SPEC");
            cols[4].setSqlType(SpecFormula.getKeyTypeValChan(cols[3].getSqlType()));
            GroupModel page = new GroupModel(null, null, null, 0, 0, -1, -1, "page", GroupConstant.ASCENDING);
            LeafGroupModel region = new LeafGroupModel(cols[1], null, page, 1, 1, -1, -1, "REGION", GroupConstant.ASCENDING);
            RecordModelInfo record = new RecordModelInfo(cols);
            record.setGroupable(region.getList());
            page.setRecordModelInfo(record);
            SpecFormula key = new SpecFormula(new SpecFormulaValueChange());
            key.setTarget(cols[3]);
            key.setColDesc(cols[4]);

            JComponentFilterQuery comp = engine.createComponentFilterQuery(3);
            comp.setJavaFormula(new JavaFormulaImpl());
            comp.setParameterValues(new ParameterValueList());
            comp.setBaseId(2);
            JGroupQuery gq = engine.createGroupQuery(4);
            gq.setGroupModel(page);
            gq.setFormulaQueue(new FormulaQueue(2));
            gq.setJavaFormula(new JavaFormulaImpl());
            gq.setParameterValues(new ParameterValueList());
            gq.setSpecialGroupFormulas(new SpecFormula[] { key });
            gq.setOption(new GroupQueryOption());
            gq.setBaseId(3);
            engine.prepareQuery(new JQuery[] { comp, gq });

            Group root = engine.getResult(4);
            StringBuffer sb = new StringBuffer();
            for (Group r = root.fetchGroup(); r != null && r.getGroupType() != Group.GROUPEND; r = root.fetchGroup()) {
                sb.append(r.getGroupValue()).append(':');
                for (JRecord rec = r.fetchRecord(); rec != null; rec = r.fetchRecord())
                    sb.append(' ').append(rec.getCell("PRODUCT")).append('=').append(rec.getCell("AMOUNT"))
                        .append('/').append(rec.getCell("AMOUNT_G_SPEC"));
                sb.append(';');
            }
            engine.close();
            assertEquals("East: Apples=10/0 Pears=20/1;West: Plums=5/1;", sb.toString());
        } finally {
            JREngineRunReportTest.close(c, dir);
        }
    }
}
