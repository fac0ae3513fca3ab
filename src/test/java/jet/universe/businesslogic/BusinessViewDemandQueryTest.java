package jet.universe.businesslogic;

import java.io.File;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.Vector;

import jet.formula.FormulatoJava;
import jet.report.JetRptCTAggSpecialField;
import jet.report.JetRptCTCrossTab;
import jet.report.JetRptDBField;
import jet.report.JetRptGroupHeaderPanel;
import jet.report.JetRptSectionObject;
import jet.reportLogic.objectInfo.CTHdFldInfo;
import jet.reportLogic.objectInfo.CTSpecialFldInfo;
import jet.reportLogic.objectInfo.CTSumFldInfo;
import jet.reportLogic.objectInfo.CrosstableInfo;
import jet.reportLogic.objectLogic.CrosstabLogic;
import jet.reportLogic.objectInfo.DetailInfo;
import jet.reportLogic.objectInfo.DisplayFieldInfo;
import jet.reportLogic.objectInfo.FooterInfo;
import jet.reportLogic.objectInfo.GroupInfo;
import jet.reportLogic.objectInfo.HeaderInfo;
import jet.reportLogic.objectInfo.SectionObjectInfo;
import jet.reportLogic.objectLogic.DataContainerConvertor;
import jet.reportLogic.objectLogic.ObjectLogicFactory;
import jet.reportLogic.objectLogic.ReportSetLogic;
import jet.reportset.JetRptDataSet;
import jet.reportset.JetRptReport;
import jet.reportset.JetRptReportSet;

import jet.bean.JREngine;
import jet.bean.JREngineRunReportTest;
import jet.connect.DbDate;
import jet.connect.DbTime;
import jet.dataengine.api.DataEngineFactory;
import jet.dataengine.api.JDataEngine;
import jet.dataengine.api.expression.IExpression;
import jet.dataengine.api.query.JDemandQuery;
import jet.dataengine.api.query.JQuery;
import jet.dataengine.api.query.ParameterValueList;
import jet.dataengine.api.query.RawDataQueryOption;
import jet.dataengine.api.query.SpecialFields;
import jet.dataengine8.core.queryengine.sqltoolkit.DataEngineV8NameFinder;
import jet.dataengine8.core.queryengine.sqltoolkit.IExpressionBuilder4WhereString;
import jet.dataengine8.core.queryengine.sqltoolkit.ResourceContainer;
import jet.dataengine8.olap.core.JavaFormulaImpl;
import jet.universe.JetUDatabase;
import jet.universe.JetUDemandQuery;
import jet.universe.JetUJDBCConnection;
import jet.universe.JetUJoinPath;
import jet.universe.JetUSummary;
import jet.universe.JetUUniverse;
import jet.universe.businesslogic.impl.BusinessLogic;
import jet.universe.businesslogic.joinpathtools.JoinPathFinderFactory;
import jet.universe.businesslogic.joinpathtools.JoinPathSetAPI;
import jet.universe.psql.RptPsqlQuery;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import toolkit.db.PsqlJoin;
import toolkit.db.PsqlSelColumn;

/**
 * K4: a business view (a dimension, a measure and a filter) over a demand query of two tables:
 * the join path found between the tables of its fields, and the filtered rows of the joined run.
 */
public class BusinessViewDemandQueryTest
{
	private static final String URL = "jdbc:hsqldb:mem:k4bv";
	/** each test its own database: the connection pool keeps a connection of the last one */
	private static int runs;
	private String url;
	private Connection c;

	@Before
	public void data() throws Exception
	{
		// Gives k4bv1, k4bv2, ... so no test sees a pooled connection to an earlier test's
		// database.
		url = URL + (++runs);
		c = DriverManager.getConnection(url, "SA", "");
		Statement st = c.createStatement();
		st.execute("CREATE TABLE CUSTOMERS (ID INTEGER PRIMARY KEY, NAME VARCHAR(40), CITY VARCHAR(40))");
		st.execute("CREATE TABLE ORDERS (ORDER_ID INTEGER PRIMARY KEY, CUSTOMER_ID INTEGER, AMOUNT INTEGER)");
		// Ann has orders of 100 and 50, Bob one of 70; AMOUNT > 60 keeps 100 and 70, and the sum
		// of all is 220.
		st.execute("INSERT INTO CUSTOMERS VALUES (1, 'Ann', 'NY'), (2, 'Bob', 'LA')");
		st.execute("INSERT INTO ORDERS VALUES (10, 1, 100), (11, 1, 50), (12, 2, 70)");
	}

	@After
	public void close() throws Exception
	{
		// SHUTDOWN drops this test's in-memory database.
		c.createStatement().execute("SHUTDOWN");
		c.close();
	}

	/** the catalog (file name) with the demand query bv of the two tables, joined (j1, Path1), and its business view: NAME a dimension, AMOUNT a measure */
	private JetUUniverse businessView(String fileName) throws Exception
	{
		// Nothing is written to fileName here; a caller that needs the file calls Save.
		JetUUniverse u = JetUUniverse.BuildDefaultUniverse(fileName);
		JetUDatabase db = u.getDatabase();
		db.addConnection(new JetUJDBCConnection("conn", "", url, "SA", "", 0, "org.hsqldb.jdbc.JDBCDriver"));
		u.addTableViews(null, db.getResourceName(), "PUBLIC", "%", 1);
		String ds = db.getResourceName();
		RptPsqlQuery q = new RptPsqlQuery(u);
		q.setUniverse(u, ds);
		PsqlSelColumn id = q.addUFieldByName("ID");
		q.addUFieldByName("NAME");
		PsqlSelColumn custId = q.addUFieldByName("CUSTOMER_ID");
		q.addUFieldByName("AMOUNT");
		JetUDemandQuery bv = new JetUDemandQuery("bv", q);
		assertTrue(db.addQuery(bv));
		// joined on the tables' columns, as a loaded join has them
		PsqlJoin j = new PsqlJoin(q.getPsqlTables(), id.getPsqlTable(), custId.getPsqlTable(),
			id.getPsqlTable().getColumnByMappingName("ID"), custId.getPsqlTable().getColumnByMappingName("CUSTOMER_ID"), "=");
		// The join path refers to the join by this name, so it must match the name given to
		// addJoin on the path.
		j.name = "j1";
		assertTrue(bv.addJoin(j));
		JetUJoinPath path = new JetUJoinPath("Path1", "");
		path.addJoin("j1");
		assertTrue(bv.addJoinPath(path));

		BusinessLogic bl = new BusinessLogic();
		bv.setBL(bl);
		// A node is made by getNewNode and only then added under the business view's own name.
		DataElementInfo dim = (DataElementInfo) bl.getNewNode(bl, JBusinessLogic.DIMENSION);
		dim.setRefMappingName("NAME");
		bl.addNode(bl.getName(), dim);
		DataElementInfo measure = (DataElementInfo) bl.getNewNode(bl, JBusinessLogic.MEASURE);
		measure.setRefMappingName("AMOUNT");
		bl.addNode(bl.getName(), measure);
		return u;
	}

	@Test(timeout = 60000)
	public void demandQuery() throws Exception
	{
		JetUUniverse u = businessView("k4.cat");
		String ds = u.getDatabase().getResourceName();
		BusinessLogic bl = (BusinessLogic) u.GetQueryByResourceName(ds, "bv").getBL();
		assertEquals(1, bl.getDimensions().length);
		assertEquals(1, bl.getMeasures().length);

		String[] fields = new String[] {"NAME", "AMOUNT"};
		// NAME lies in CUSTOMERS and AMOUNT in ORDERS, so the path must hold the one join between
		// them.
		JoinPathSetAPI paths = JoinPathFinderFactory.createJoinPathFinder(u, ds, "bv").findJoinPaths(
			new String[] {"Path1"}, fields);
		assertEquals(1, paths.getSectionCount());
		// Sections are numbered from 1: with a count of 1, the only section is at index 1.
		assertEquals("j1", paths.getSections(1).getJoins()[0]);

		// the business view's filter (AMOUNT > 60) on a demand query run over the join
		FilterInfo filter = (FilterInfo) bl.getNewNode(bl, JBusinessLogic.BCFILTER);
		bl.addNode(bl.getName(), filter);
		// An empty parameter list: the filter names no parameter.
		ResourceContainer rc = new ResourceContainer(u, ds, new ParameterValueList());
		IExpressionBuilder4WhereString where = new IExpressionBuilder4WhereString(rc);
		where.parser(new DataEngineV8NameFinder(null), "AMOUNT > 60");
		filter.setFilter(where.getAllExpression());
		String rows = rows(u, ds, "bv", fields, filter.getFilter());
		// joined: Ann's order of 100 and Bob's of 70 (not the 6 pairs of a Cartesian product)
		assertEquals("Ann=100;Bob=70;", rows);
	}

	/** the rows of the demand query (a name and an amount as name=amount;, or one amount as amount;), filtered as given */
	private static String rows(JetUUniverse u, String ds, String query, String[] fields, IExpression filter) throws Exception
	{
		JDataEngine engine = query(u, ds, query, fields, filter);
		// 1 is the id given to createDemandQuery in query().
		ResultSet rs = engine.getResultSet(1);
		StringBuffer rows = new StringBuffer();
		while (rs.next())
			rows.append(fields.length > 1 ? rs.getString(1) + "=" + rs.getInt(2) : String.valueOf(rs.getInt(1))).append(';');
		// The engine is closed here, after the result set has been read.
		engine.close();
		return rows.toString();
	}

	/** a data engine that has run the demand query of the fields, filtered as given */
	private static JDataEngine query(JetUUniverse u, String ds, String query, String[] fields, IExpression filter) throws Exception
	{
		JDataEngine engine = DataEngineFactory.createDataEngine();
		JDemandQuery dq = engine.createDemandQuery(1);
		dq.setCatalog(u);
		dq.setDataSourceName(ds);
		dq.setQueryName(query);
		dq.setMappingNames(fields);
		if (filter != null)
			dq.setFilters(filter);
		dq.setParameterValues(new ParameterValueList());
		SpecialFields special = new SpecialFields();
		// Fixed at millisecond 0 of the epoch, so the special fields do not depend on the clock.
		special.setModifiedDate(new DbDate(new java.sql.Date(0L)));
		special.setModifiedTime(new DbTime(new java.sql.Time(0L)));
		dq.setSpecialFields(special);
		dq.setOption(new RawDataQueryOption());
		dq.setJavaFormula(new JavaFormulaImpl());
		// The engine returned has run the query; the caller reads the result set and must close
		// it.
		engine.prepareQuery(new JQuery[] {dq});
		return engine;
	}

	/**
	 * a demand query on a table of schema S1 (catalog PUBLIC), with a condition on its column, on
	 * a connection that names tables catalog.schema.table: the column is named in its own catalog
	 * and schema
	 */
	@Test(timeout = 60000)
	public void columnConditionOnATableOfAnotherSchema() throws Exception
	{
		Statement st = c.createStatement();
		st.execute("CREATE SCHEMA S1");
		st.execute("CREATE TABLE S1.ITEMS (ITEM_ID INTEGER PRIMARY KEY, PRICE INTEGER)");
		st.execute("INSERT INTO S1.ITEMS VALUES (1, 5), (2, 20)");
		JetUUniverse u = JetUUniverse.BuildDefaultUniverse("k4s.cat");
		JetUDatabase db = u.getDatabase();
		// PATTERN_3PART_NAME makes the connection name tables catalog.schema.table, here
		// PUBLIC.S1.ITEMS.
		db.addConnection(new JetUJDBCConnection("conn", "", url, "SA", "", JetUJDBCConnection.PATTERN_3PART_NAME, "org.hsqldb.jdbc.JDBCDriver"));
		String ds = db.getResourceName();
		u.addTableViews("PUBLIC", ds, "S1", "%", 1);
		RptPsqlQuery q = new RptPsqlQuery(u);
		q.setUniverse(u, ds);
		// Prices are 5 and 20; the condition "> 10" keeps only 20.
		q.addUFieldByName("PRICE").getConditionsVector().add("> 10");
		JetUDemandQuery items = new JetUDemandQuery("items", q);
		assertTrue(db.addQuery(items));
		BusinessLogic bl = new BusinessLogic();
		items.setBL(bl);
		DataElementInfo price = (DataElementInfo) bl.getNewNode(bl, JBusinessLogic.MEASURE);
		price.setRefMappingName("PRICE");
		bl.addNode(bl.getName(), price);
		assertEquals("20;", rows(u, ds, "items", new String[] {"PRICE"}, null));
	}

	/** the text of an INTEGER, a DATE and a DECIMAL column of the data engine's result, null for NULL */
	@Test(timeout = 60000)
	public void stringsOfNumberAndDateColumns() throws Exception
	{
		Statement st = c.createStatement();
		st.execute("CREATE TABLE STOCK (QTY INTEGER, SOLD DATE, PRICE DECIMAL(8,2))");
		// The second row is all NULL; getString gives null, which string concatenation writes as
		// "null".
		st.execute("INSERT INTO STOCK VALUES (2, DATE '2024-01-05', 3.50), (NULL, NULL, NULL)");
		JetUUniverse u = JetUUniverse.BuildDefaultUniverse("k4n.cat");
		JetUDatabase db = u.getDatabase();
		db.addConnection(new JetUJDBCConnection("conn", "", url, "SA", "", 0, "org.hsqldb.jdbc.JDBCDriver"));
		String ds = db.getResourceName();
		u.addTableViews(null, ds, "PUBLIC", "%", 1);
		RptPsqlQuery q = new RptPsqlQuery(u);
		q.setUniverse(u, ds);
		q.addUFieldByName("QTY");
		q.addUFieldByName("SOLD");
		q.addUFieldByName("PRICE");
		JetUDemandQuery stock = new JetUDemandQuery("stock", q);
		assertTrue(db.addQuery(stock));
		BusinessLogic bl = new BusinessLogic();
		stock.setBL(bl);
		String[] fields = new String[] {"QTY", "SOLD", "PRICE"};
		for (int i = 0; i < fields.length; i++)
		{
			DataElementInfo d = (DataElementInfo) bl.getNewNode(bl, JBusinessLogic.DIMENSION);
			d.setRefMappingName(fields[i]);
			bl.addNode(bl.getName(), d);
		}
		JDataEngine engine = query(u, ds, "stock", fields, null);
		ResultSet rs = engine.getResultSet(1);
		StringBuffer rows = new StringBuffer();
		while (rs.next())
			rows.append(rs.getString(1) + "|" + rs.getString("SOLD") + "|" + rs.getString(3) + ";");
		engine.close();
		// DECIMAL(8,2) keeps two places, so 3.5 reads as "3.50".
		assertEquals("2|2024-01-05|3.50;null|null|null;", rows.toString());
	}

	/** 30.3: a report on the business view, with a total of its measure, through JREngine after save and load */
	@Test(timeout = 60000)
	public void reportOnBusinessView() throws Exception
	{
		File dir = JREngineRunReportTest.tempDir("k4bv");
		try
		{
			JetUUniverse u = businessView(new File(dir, "k4.cat").getPath());
			String ds = u.getDatabase().getResourceName();
			// No group is given, so Total sums AMOUNT over all rows: 100 + 50 + 70 = 220.
			assertTrue(u.getDatabase().addResource(new JetUSummary("Total", "", "Sum", "AMOUNT", "")));
			String blName = ((BusinessLogic) u.GetQueryByResourceName(ds, "bv").getBL()).getName();
			u.Save();
			// The catalog was built with a full path, so getFullFileName names the file Save
			// wrote.
			JetUUniverse back = JetUUniverse.LoadNoCache(u.getFullFileName());
			JREngine engine = JREngineRunReportTest.engine(back, dir, "k4.cls",
				JREngineRunReportTest.listReport(back, "bv", blName, new String[] {"NAME", "AMOUNT"}, new String[] {"Total"}));
			engine.runReport();
			// The trace of a thread error is the message when the assert fails.
			assertNull(JREngineRunReportTest.trace(engine.getThreadError()), engine.getThreadError());
			// Every order row, unfiltered, in the order Ann 100, Ann 50, Bob 70, then the total
			// 220.
			assertEquals("Ann|100|Ann|50|Bob|70|220|", JREngineRunReportTest.texts(engine.getCommunicator()));
		}
		finally
		{
			File[] fs = dir.listFiles();
			// listFiles gives null when the directory is missing, so the loop checks it.
			for (int i = 0; fs != null && i < fs.length; i++)
				fs[i].delete();
			dir.delete();
		}
	}

	/**
	 * 21.10: a banded object on the query converts to its business view while the summary of
	 * NAME stands in the header of the NAME group only; shown too in the footer of a group of ID
	 * inside it, it cannot
	 */
	@Test(timeout = 60000)
	public void summaryUnderAnInnerGroupBlocksTheConversion() throws Exception
	{
		File dir = JREngineRunReportTest.tempDir("k4cv");
		try
		{
			JetUUniverse u = businessView(new File(dir, "k4.cat").getPath());
			String ds = u.getDatabase().getResourceName();
			// Sum of AMOUNT for each NAME group.
			JetUSummary total = new JetUSummary("NameTotal", "", "Sum", "AMOUNT", "NAME");
			assertTrue(u.getDatabase().addResource(total));
			total.getRptFormula().parseFormula(new FormulatoJava("", null));
			BusinessLogic bl = (BusinessLogic) u.GetQueryByResourceName(ds, "bv").getBL();
			DataElementInfo id = (DataElementInfo) bl.getNewNode(bl, JBusinessLogic.DIMENSION);
			id.setRefMappingName("ID");
			bl.addNode(bl.getName(), id);
			// the measure of AMOUNT sums it, as NameTotal does
			((MeasureInfo) bl.getMeasures()[0]).setAggFunction("Sum");
			DataContainerConvertor convertor = DataContainerConvertor.getConvertInstant();
			// NameTotal in the NAME header alone converts; also in the footer of the inner ID
			// group, it does not.
			assertTrue(convertor.isCanConvertDataContainer(groups(u, false)));
			assertFalse(convertor.isCanConvertDataContainer(groups(u, true)));
		}
		finally
		{
			File[] fs = dir.listFiles();
			for (int i = 0; fs != null && i < fs.length; i++)
				fs[i].delete();
			dir.delete();
		}
	}

	/**
	 * 21.10: a banded object on the query converts to its business view; two fields of the NAME
	 * group header that show the same summary both take the measure of AMOUNT
	 */
	@Test(timeout = 60000)
	public void twoFieldsOfOneSummaryBothConvert() throws Exception
	{
		File dir = JREngineRunReportTest.tempDir("k4cw");
		try
		{
			JetUUniverse u = businessView(new File(dir, "k4.cat").getPath());
			JetUSummary total = new JetUSummary("NameTotal", "", "Sum", "AMOUNT", "NAME");
			assertTrue(u.getDatabase().addResource(total));
			total.getRptFormula().parseFormula(new FormulatoJava("", null));
			BusinessLogic bl = (BusinessLogic) u.GetQueryByResourceName(u.getDatabase().getResourceName(), "bv").getBL();
			DataElementInfo id = (DataElementInfo) bl.getNewNode(bl, JBusinessLogic.DIMENSION);
			id.setRefMappingName("ID");
			bl.addNode(bl.getName(), id);
			((MeasureInfo) bl.getMeasures()[0]).setAggFunction("Sum");
			JetRptSectionObject so = groups(u, false);
			Vector found = new Vector();
			ObjectLogicFactory.getBasicComponentLogic().getAllPosterityComponentByClass(so, JetRptGroupHeaderPanel.class, found);
			JetRptGroupHeaderPanel header = (JetRptGroupHeaderPanel) found.elementAt(0);
			found.clear();
			ObjectLogicFactory.getBasicComponentLogic().getAllPosterityComponentByClass(header, JetRptDBField.class, found);
			// A copy of the header's first DB field, so two fields show the same summary.
			ObjectLogicFactory.getBasicComponentLogic().add(header, ((JetRptDBField) found.elementAt(0)).deepDup());
			assertTrue(DataContainerConvertor.getConvertInstant().doConvertDataContainer(so));
			found.clear();
			ObjectLogicFactory.getBasicComponentLogic().getAllPosterityComponentByClass(header, JetRptDBField.class, found);
			assertEquals(2, found.size());
			for (int i = 0; i < found.size(); i++)
			{
				JetRptDBField f = (JetRptDBField) found.elementAt(i);
				// After conversion each field refers to a business view column by blColumnName,
				// and its own column name is empty.
				assertEquals("", f.columnName.get());
				assertTrue(f.blColumnName.get(), f.blColumnName.get().length() > 0);
			}
		}
		finally
		{
			File[] fs = dir.listFiles();
			for (int i = 0; fs != null && i < fs.length; i++)
				fs[i].delete();
			dir.delete();
		}
	}

	/** a banded object on bv: groups of NAME (NameTotal in the header), in them groups of ID (with NameTotal too when inner), the ID of each record */
	private static JetRptSectionObject groups(JetUUniverse u, boolean inner)
	{
		ReportSetLogic rsl = ObjectLogicFactory.getReportSetLogic();
		JetRptReportSet rs = rsl.createReportSet(u);
		JetRptDataSet ds = rsl.addDataSet(rs, rsl.createQueryDataSet(u.getFullFileName(), u.getDatabase().getResourceName(), "bv", null));
		JetRptReport rpt = rsl.addReport(rs, rsl.createReport());
		// The ID group is placed inside the NAME group, so a footer of it is under an inner group.
		GroupInfo byId = new GroupInfo(null, "ID", 0);
		if (inner)
			byId.setFooterInfos(JREngineRunReportTest.vector(new FooterInfo(JREngineRunReportTest.vector(field("NameTotal")))));
		byId.addChild(new DetailInfo(JREngineRunReportTest.vector(field("ID")), false, false, false));
		GroupInfo byName = new GroupInfo(null, "NAME", 0);
		byName.setHeaderInfos(JREngineRunReportTest.vector(new HeaderInfo(JREngineRunReportTest.vector(field("NameTotal")))));
		byName.addChild(byId);
		SectionObjectInfo info = new SectionObjectInfo(ds, null, new Vector(), new Vector(), new Vector(), new Vector(),
			JREngineRunReportTest.vector(byName), false);
		info.setInheritDataSet(false);
		JetRptSectionObject so = ObjectLogicFactory.getSectionObjectLogic().createSectionObject(info);
		ObjectLogicFactory.getBasicComponentLogic().add(rpt.getRptBody(), so);
		return so;
	}

	private static DisplayFieldInfo field(String name)
	{
		DisplayFieldInfo f = new DisplayFieldInfo(null, name, name, null, 6000, 300, 0, 0);
		f.setFieldType(10);
		return f;
	}

	/**
	 * 21.29: a crosstab of AMOUNT by NAME with a running sum, converted to the business view: a
	 * background given to the running sum of a NAME row stays when the crosstab is formatted again
	 */
	@Test(timeout = 60000)
	public void convertedCrosstabKeepsTheRowPropertiesOfItsRunningSum() throws Exception
	{
		File dir = JREngineRunReportTest.tempDir("k4ct");
		try
		{
			JetUUniverse u = businessView(new File(dir, "k4.cat").getPath());
			BusinessLogic bl = (BusinessLogic) u.GetQueryByResourceName(u.getDatabase().getResourceName(), "bv").getBL();
			((MeasureInfo) bl.getMeasures()[0]).setAggFunction("Sum");
			ReportSetLogic rsl = ObjectLogicFactory.getReportSetLogic();
			JetRptReportSet rs = rsl.createReportSet(u);
			JetRptDataSet ds = rsl.addDataSet(rs, rsl.createQueryDataSet(u.getFullFileName(), u.getDatabase().getResourceName(), "bv", null));
			JetRptReport rpt = rsl.addReport(rs, rsl.createReport());
			Vector sums = new Vector();
			sums.add(new CTSumFldInfo("AMOUNT", "Sum"));
			// a running sum of AMOUNT down the rows, in every cell
			sums.add(new CTSpecialFldInfo("AMOUNT", "Sum", "Running", 0, 0, -1, 0, false, -1));
			CrosstabLogic logic = ObjectLogicFactory.getCrosstabLogic();
			JetRptCTCrossTab ct = logic.createCrossTable(new CrosstableInfo(ds, null,
				JREngineRunReportTest.vector(new CTHdFldInfo("NAME", false)), new Vector(), sums));
			ObjectLogicFactory.getBasicComponentLogic().add(rpt.getRptBody(), ct);
			assertTrue(DataContainerConvertor.getConvertInstant().doConvertDataContainer(ct));
			// Set after conversion, so formatCrosstab must keep a property given to a converted
			// cell.
			runningSumOfRow(ct).backColor.set(java.awt.Color.red);
			logic.formatCrosstab(ct, CrosstableInfo.getCrosstableInfo(ct));
			assertEquals(java.awt.Color.red, runningSumOfRow(ct).backColor.get());
		}
		finally
		{
			File[] fs = dir.listFiles();
			for (int i = 0; fs != null && i < fs.length; i++)
				fs[i].delete();
			dir.delete();
		}
	}

	/** the running sum of the crosstab's NAME rows (not of its total row) */
	private static JetRptCTAggSpecialField runningSumOfRow(JetRptCTCrossTab ct)
	{
		Vector ch = ct.getChildren();
		for (int i = 0; i < ch.size(); i++)
			if (ch.elementAt(i) instanceof JetRptCTAggSpecialField && ((JetRptCTAggSpecialField) ch.elementAt(i)).ydepth.get() == 1)
				return (JetRptCTAggSpecialField) ch.elementAt(i);
		throw new AssertionError("no running sum of a row");
	}
}
