package jet.bean;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;
import java.util.TimeZone;
import java.util.Vector;

import com.mirevo.util.JRLoggerReg;

import jet.dataengine.api.DataBlockSet;
import jet.dataengine.api.datasource.xml.InstanceURIInfo;
import jet.dataengine.api.datasource.xml.ModelCreator;
import jet.dataengine.api.datasource.xml.SchemaURIInfo;
import jet.dataengine.api.datasource.xml.XMLInstanceSource;
import jet.dataengine.api.datasource.xml.XMLModelSource;
import jet.dataengine.xml.MetadataContainerImpl;
import jet.dataengine.xml.ModelCreatorConcreteFactory;
import jet.dataengine.api.DataBurstor;
import jet.datastream.Communicator;
import jet.formula.FormulatoJava;
import jet.datastream.DSDBField;
import jet.datastream.DSField;
import jet.datastream.JRObjectResult;
import jet.jetc.ReportLoader;
import jet.report.JetRptDetailPanel;
import jet.report.JetRptParamLink;
import jet.report.JetRptSectionObject;
import jet.report.JetRptSubLink;
import jet.report.JetRptSubReport;
import jet.report.bursting.JetRptBurstingSchema;
import jet.reportLogic.objectInfo.DetailInfo;
import jet.reportLogic.objectInfo.DisplayFieldInfo;
import jet.reportLogic.objectInfo.FooterInfo;
import jet.reportLogic.objectInfo.GroupInfo;
import jet.reportLogic.objectInfo.HeaderInfo;
import jet.reportLogic.objectInfo.SectionObjectInfo;
import jet.reportLogic.objectLogic.ObjectLogicFactory;
import jet.reportLogic.objectLogic.ReportSetLogic;
import jet.reportset.JetRptDataSet;
import jet.reportset.JetRptReport;
import jet.reportset.JetRptReportSet;
import jet.universe.JetUDatabase;
import jet.universe.JetUFormula;
import jet.universe.JetUJDBCConnection;
import jet.universe.JetUParameter;
import jet.universe.JetUQuery;
import jet.universe.JetUSummary;
import jet.universe.JetUUniverse;
import jet.universe.JetUXMLConnection;
import jet.universe.psql.FileQuery;
import jet.universe.psql.RptPsqlQuery;
import jet.util.TreeIterater;

import toolkit.db.PsqlQuery;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * E1: a catalog on an in-process HSQLDB (a table, a formula, a summary, a query) and a report
 * made with the report logic (a title, a group on REGION with a group total, the detail fields
 * and the formula, a grand total) run through JREngine; the pages of the result hold the values.
 */
public class JREngineRunReportTest {
	/** the URL of the database salesDb() made last, a new one each time (the program pools connections by URL) */
	private static String URL;
	private static int dbs;
	private Connection conn;
	private File dir;

	@Before
	public void data() throws Exception {
		conn = salesDb();
		dir = tempDir("e1run");
	}

	/** a new temporary folder (for the catalog and the report) */
	public static File tempDir(String prefix) throws Exception {
		// createTempFile reserves a unique name as a file; deleting it and making a folder under
		// that name gives a new empty folder.
		File dir = File.createTempFile(prefix, "");
		dir.delete();
		dir.mkdirs();
		return dir;
	}

	/** the in-process database of the catalog (URL) with its SALES table, at a new URL; SHUTDOWN drops it */
	public static Connection salesDb() throws Exception {
		// Each call gets a new in-memory database name: the catalog's connections are pooled by
		// URL, so a reused name could hand out a connection to a database an earlier test shut
		// down.
		URL = "jdbc:hsqldb:mem:e1run" + (++dbs);
		return salesDb(URL);
	}

	/** the same at a URL of its own (the catalog's connections are pooled by URL) */
	public static Connection salesDb(String url) throws Exception {
		Connection conn = DriverManager.getConnection(url, "SA", "");
		Statement st = conn.createStatement();
		st.execute("CREATE TABLE SALES (ID INTEGER PRIMARY KEY, REGION VARCHAR(20), PRODUCT VARCHAR(20), AMOUNT INTEGER)");
		st.execute("INSERT INTO SALES VALUES (1, 'East', 'Apples', 10)");
		st.execute("INSERT INTO SALES VALUES (2, 'East', 'Pears', 20)");
		st.execute("INSERT INTO SALES VALUES (3, 'West', 'Plums', 5)");
		st.close();
		return conn;
	}

	@After
	public void close() throws Exception {
		close(conn, dir);
	}

	/** drops the in-process database (SHUTDOWN) and deletes the temporary folder */
	public static void close(Connection conn, File dir) throws Exception {
		// SHUTDOWN drops the in-memory database with all its tables before the connection closes.
		conn.createStatement().execute("SHUTDOWN");
		conn.close();
		File[] fs = dir.listFiles();
		// Only entries directly in the folder are deleted; a subfolder still holding files cannot
		// be deleted, so its test must empty it first.
		for (int i = 0; fs != null && i < fs.length; i++)
			fs[i].delete();
		dir.delete();
	}

	/** an engine on the catalog, for the report set, its report file (name) in the folder */
	public static JREngine engine(JetUUniverse u, File dir, String name, JetRptReportSet rs) {
		JREngine engine = new JREngine();
		engine.setCatName(u.getFullFileName());
		engine.setUniverse(u);
		engine.setReportName(new File(dir, name).getPath());
		engine.setReportSet(rs);
		return engine;
	}

	public static JetUUniverse catalog(File dir) throws Exception {
		return catalog(dir, URL);
	}

	public static JetUUniverse catalog(File dir, String url) throws Exception {
		JetUUniverse u = JetUUniverse.BuildDefaultUniverse(new File(dir, "e1.cat").getPath());
		JetUDatabase db = u.getDatabase();
		db.addConnection(new JetUJDBCConnection("conn", "", url, "SA", "", 0, "org.hsqldb.jdbc.JDBCDriver"));
		// "%" takes every table of schema PUBLIC into the catalog, including tables a test created
		// before calling catalog().
		u.addTableViews(null, db.getResourceName(), "PUBLIC", "%", 1);
		assertTrue(db.addResource(new JetUFormula("Doubled", "@AMOUNT * 2", "")));
		assertTrue(db.addResource(new JetUSummary("RegionTotal", "", "Sum", "AMOUNT", "REGION")));
		assertTrue(db.addResource(new JetUSummary("GrandTotal", "", "Sum", "AMOUNT", "")));
		// the designer parses a formula when it is made: the catalog's formulas and summaries
		db.parseFormulas(false);
		for (int i = 0; i < db.getSummaries().size(); i++)
			((JetUFormula) db.getSummaries().elementAt(i)).getRptFormula().parseFormula(new FormulatoJava("", null));
		RptPsqlQuery q = new RptPsqlQuery(u);
		q.setUniverse(u, db.getResourceName());
		// The query's columns are REGION, PRODUCT, AMOUNT in this order;
		// runsReportOfNonLeadingColumns relies on AMOUNT being last.
		assertNotNull(q.addUFieldByName("REGION"));
		assertNotNull(q.addUFieldByName("PRODUCT"));
		assertNotNull(q.addUFieldByName("AMOUNT"));
		assertTrue(db.addQuery(new JetUQuery("qSales", q)));
		return u;
	}

	public static JetRptReportSet report(JetUUniverse u) {
		return report(u, 1440);
	}

	/** the report, with fields (and so sections) of the height given, in report units (1/5760 inch) */
	public static JetRptReportSet report(JetUUniverse u, int height) {
		// The default group is on REGION, with RegionTotal in its footer.
		return report(u, height, new GroupInfo(null, "REGION", 0), "RegionTotal");
	}

	/** the report, its group (header REGION, footer the total given) grouped as the group info says */
	public static JetRptReportSet report(JetUUniverse u, int height, GroupInfo group, String total) {
		return report(u, height, group, total, null);
	}

	/** the same, its records sorted as the sort infos say (null: as they come) */
	public static JetRptReportSet report(JetUUniverse u, int height, GroupInfo group, String total, Vector sorts) {
		ReportSetLogic rsl = ObjectLogicFactory.getReportSetLogic();
		JetRptReportSet rs = rsl.createReportSet(u);
		JetRptDataSet ds = rsl.addDataSet(rs, rsl.createQueryDataSet(u.getFullFileName(), u.getDatabase().getResourceName(), "qSales", null));
		JetRptReport rpt = rsl.addReport(rs, rsl.createReport());

		Vector title = new Vector();
		DisplayFieldInfo t = new DisplayFieldInfo(null, "Sales", "Sales", null, 12000, height, 0, 0);
		t.setFieldType(9);
		title.add(t);
		Vector detail = new Vector();
		// Fields are 6000 units (about 1.04 inch) wide at x 0, 6000 and 12000, so they sit side by
		// side without overlapping.
		detail.add(field("PRODUCT", 0, height));
		detail.add(field("AMOUNT", 6000, height));
		detail.add(field("Doubled", 12000, height));
		Vector groupHead = new Vector();
		groupHead.add(field("REGION", 0, height));
		group.setHeaderInfos(vector(new HeaderInfo(groupHead)));
		Vector groupFoot = new Vector();
		groupFoot.add(field(total, 6000, height));
		group.setFooterInfos(vector(new FooterInfo(groupFoot)));
		group.addChild(new DetailInfo(detail, false, false, false));
		Vector grand = new Vector();
		grand.add(field("GrandTotal", 6000, height));
		// the title and the grand total on every page (the page header and footer)
		SectionObjectInfo info = new SectionObjectInfo(ds, null, vector(new HeaderInfo(title)), vector(new FooterInfo(grand)),
			new Vector(), new Vector(), vector(group), false);
		info.setInheritDataSet(false);
		info.setSortInfos(sorts);
		JetRptSectionObject so = ObjectLogicFactory.getSectionObjectLogic().createSectionObject(info);
		ObjectLogicFactory.getBasicComponentLogic().add(rpt.getRptBody(), so);
		return rs;
	}

	/**
	 * CUSTOMERS (CNAME, CID) and ORDERS (OID, OCUST, AMOUNT) beside SALES, and a catalog on them
	 * with a parameter pCust, a total OrderTotal and the queries qCust (CNAME, CID), qOrders
	 * (OID, OCUST, AMOUNT where OCUST = @pCust) and qOrdersAll (the same, all orders)
	 */
	public static JetUUniverse ordersCatalog(Connection conn, File dir) throws Exception {
		Statement st = conn.createStatement();
		st.execute("CREATE TABLE CUSTOMERS (CNAME VARCHAR(20), CID INTEGER PRIMARY KEY)");
		// Orders per customer: Alder 10 + 20 = 30, Birch 15 + 25 + 35 = 75, Cedar 5;
		// runsSubReportForEachMasterRow expects these totals.
		st.execute("INSERT INTO CUSTOMERS VALUES ('Alder', 101), ('Birch', 102), ('Cedar', 103)");
		st.execute("CREATE TABLE ORDERS (OID INTEGER PRIMARY KEY, OCUST INTEGER, AMOUNT INTEGER)");
		st.execute("INSERT INTO ORDERS VALUES (5001, 101, 10), (5002, 101, 20), (5003, 102, 15), (5004, 102, 25), (5005, 102, 35), (5006, 103, 5)");
		st.close();
		JetUUniverse u = catalog(dir);
		JetUDatabase db = u.getDatabase();
		assertTrue(db.addResource(new JetUParameter("pCust", "", "Customer", "Integer", "101")));
		assertTrue(db.addResource(new JetUSummary("OrderTotal", "", "Sum", "AMOUNT", "")));
		((JetUFormula) db.getResourceByName("OrderTotal")).getRptFormula().parseFormula(new FormulatoJava("", null));
		String[][] queries = {{"qCust", "CNAME", "CID"}, {"qOrders", "OID", "OCUST", "AMOUNT"}, {"qOrdersAll", "OID", "OCUST", "AMOUNT"}};
		for (int i = 0; i < queries.length; i++) {
			RptPsqlQuery q = new RptPsqlQuery(u);
			q.setUniverse(u, db.getResourceName());
			for (int c = 1; c < queries[i].length; c++)
				assertNotNull(q.addUFieldByName(queries[i][c]));
			if (i == 1) {
				Vector g = new Vector();
				// The only search condition, OCUST = @pCust, goes to qOrders (i == 1); qCust and
				// qOrdersAll have none.
				g.addElement(new String[] { "", "OCUST", "=", "@pCust" });
				Vector groups = new Vector();
				groups.addElement(g);
				q.setSearchConditionGroups(PsqlQuery.scGroup2scExpression(groups));
			}
			assertTrue(db.addQuery(new JetUQuery(queries[i][0], q)));
		}
		// Written to its file, since the engine is given the catalog by file name (setCatName) as
		// well as the object.
		u.Save();
		return u;
	}

	/**
	 * a list of the columns of the query; with groupBy, in groups of that column, each with
	 * OrderTotal in its footer
	 */
	public static JetRptReportSet list(JetUUniverse u, String query, String[] columns, String groupBy) {
		return list(ObjectLogicFactory.getReportSetLogic().createReportSet(u), u, query, columns, groupBy);
	}

	/** the same, as a new report (on a data set of its own) of the report set given */
	public static JetRptReportSet list(JetRptReportSet rs, JetUUniverse u, String query, String[] columns, String groupBy) {
		ReportSetLogic rsl = ObjectLogicFactory.getReportSetLogic();
		JetRptDataSet ds = rsl.addDataSet(rs, rsl.createQueryDataSet(u.getFullFileName(), u.getDatabase().getResourceName(), query, null));
		JetRptReport rpt = rsl.addReport(rs, rsl.createReport());
		Vector detail = new Vector();
		for (int i = 0; i < columns.length; i++)
			detail.add(field(columns[i], 6000 * i, 300));
		Object body = new DetailInfo(detail, false, false, false);
		if (groupBy != null) {
			GroupInfo group = new GroupInfo(null, groupBy, 0);
			group.setFooterInfos(vector(new FooterInfo(vector(field("OrderTotal", 12000, 300)))));
			// The detail moves into the group, which then takes the detail's place in the section
			// object.
			group.addChild((DetailInfo) body);
			body = group;
		}
		SectionObjectInfo info = new SectionObjectInfo(ds, null, new Vector(), new Vector(), new Vector(), new Vector(), vector(body), false);
		info.setInheritDataSet(false);
		ObjectLogicFactory.getBasicComponentLogic().add(rpt.getRptBody(), ObjectLogicFactory.getSectionObjectLogic().createSectionObject(info));
		return rs;
	}

	/** a field of the data set, of the height given, at x */
	public static DisplayFieldInfo field(String name, int x, int height) {
		DisplayFieldInfo f = new DisplayFieldInfo(null, name, name, null, 6000, height, x, 0);
		f.setFieldType(10);
		return f;
	}

	public static Vector vector(Object o) {
		Vector v = new Vector();
		v.add(o);
		return v;
	}

	/** the texts of the fields of the pages, in page order */
	public static String texts(Communicator c) throws Exception {
		StringBuffer sb = new StringBuffer();
		// Pages are numbered from 1.
		for (int p = 1; p <= c.getNumberOfPages(); p++)
			collect(c.getPage(p), sb);
		return sb.toString();
	}

	private static void collect(JRObjectResult r, StringBuffer sb) {
		if (r instanceof DSDBField) {
			// A database field gives its value, any other field its text, each followed by '|', so
			// a whole run reads as one string in page order.
			sb.append(((DSDBField) r).getValue()).append('|');
		} else if (r instanceof DSField) {
			sb.append(((DSField) r).getText()).append('|');
		}
		Vector ch = r.getChildren();
		for (int i = 0; ch != null && i < ch.size(); i++)
			collect((JRObjectResult) ch.elementAt(i), sb);
	}

	public static String trace(Throwable t) {
		// No error gives a null message, matching the null expected by the callers' assertEquals.
		if (t == null)
			return null;
		java.io.StringWriter w = new java.io.StringWriter();
		t.printStackTrace(new java.io.PrintWriter(w));
		return w.toString();
	}

	/** a catalog summary grouped by a number (AMOUNT): the average of an integer formula */
	@Test(timeout = 120000)
	public void runsSummaryGroupedByANumber() throws Exception {
		JetUUniverse u = catalog(dir);
		JetUSummary average = new JetUSummary("DoubledAverage", "", "Average", "Doubled", "AMOUNT");
		assertTrue(u.getDatabase().addResource(average));
		average.getRptFormula().parseFormula(new FormulatoJava("", null));
		// Grouped by AMOUNT, the groups come as 5 (Plums), 10 (Apples) and 20 (Pears); the average
		// of Doubled in each is 10.0, 20.0 and 40.0, a decimal although Doubled is an integer, and
		// the grand total is 35.
		JREngine engine = engine(u, dir, "e1.cls", report(u, 1440, new GroupInfo(null, "AMOUNT", 0), "DoubledAverage"));
		engine.runReport();
		assertEquals(trace(engine.getThreadError()), null, engine.getThreadError());
		// each group: REGION, the row (PRODUCT, AMOUNT, Doubled), the average of Doubled
		assertEquals("Sales|West|Plums|5|10|10.0|East|Apples|10|20|20.0|East|Pears|20|40|40.0|35|", texts(engine.getCommunicator()));
	}

	/** the engine compiles the catalog's formulas in the temporary folder it is given */
	@Test(timeout = 60000)
	public void compilesFormulasInItsTempPath() throws Exception {
		File tmp = new File(dir, "tmp");
		tmp.mkdirs();
		// Registered before the run, so each file the engine creates in tmp is reported as an
		// ENTRY_CREATE event.
		java.nio.file.WatchService watch = java.nio.file.FileSystems.getDefault().newWatchService();
		tmp.toPath().register(watch, java.nio.file.StandardWatchEventKinds.ENTRY_CREATE);
		String saved = jet.ReportEnv.temporaryPath;
		JetUUniverse u = catalog(dir);
		JREngine engine = engine(u, dir, "e1.cls", report(u));
		try {
			engine.setTempPath(tmp.getPath());
			engine.runReport();
			assertEquals(trace(engine.getThreadError()), null, engine.getThreadError());
			assertTrue(texts(engine.getCommunicator()).endsWith("35|"));
			StringBuffer created = new StringBuffer();
			// Waits up to 5 seconds; with no key the list stays empty and the match below fails.
			java.nio.file.WatchKey key = watch.poll(5, java.util.concurrent.TimeUnit.SECONDS);
			java.util.List events = key == null ? new Vector() : key.pollEvents();
			for (int i = 0; i < events.size(); i++)
				created.append(((java.nio.file.WatchEvent) events.get(i)).context()).append(' ');
			// A file named CatalogFormula followed by a number and .java must have been created in
			// the folder given by setTempPath.
			assertTrue(created.toString(), created.toString().matches("(?s).*CatalogFormula\\d+\\.java.*"));
		} finally {
			// setTempPath also changes the program-wide ReportEnv.temporaryPath, so it is put back
			// for later tests.
			jet.ReportEnv.temporaryPath = saved;
			watch.close();
			engine.exit();
			// tmp is emptied and removed here because close() deletes only the entries directly in
			// dir.
			File[] fs = tmp.listFiles();
			for (int i = 0; fs != null && i < fs.length; i++)
				fs[i].delete();
			tmp.delete();
		}
	}

	@Test
	public void runsGroupedReportWithFormulaAndTotals() throws Exception {
		JetUUniverse u = catalog(dir);
		JREngine engine = engine(u, dir, "e1.cls", report(u));
		engine.runReport();
		assertEquals(trace(engine.getThreadError()), null, engine.getThreadError());
		Communicator c = engine.getCommunicator();
		assertNotNull(c);
		String s = texts(c);
		assertTrue(s, s.indexOf("Sales|") >= 0);
		// East: Apples 10 doubled to 20, Pears 20 to 40, group total 30; West: Plums 5, 10, total
		// 5; grand total 35.
		assertTrue(s, s.indexOf("East|Apples|10|20|Pears|20|40|30|") >= 0);
		assertTrue(s, s.indexOf("West|Plums|5|10|5|") >= 0);
		assertTrue(s, s.endsWith("35|"));
	}

	/**
	 * groups that the group engine sorts, on rows in no order (the query has the user's own SQL,
	 * so the order is not pushed into it): each group comes once, in order, on every run (the page
	 * once read its groups while they were still being put in order)
	 */
	@Test(timeout = 120000)
	public void runsGroupsTheEngineSorts() throws Exception {
		Statement st = conn.createStatement();
		st.execute("INSERT INTO SALES VALUES (4, 'North', 'Figs', 7)");
		st.execute("INSERT INTO SALES VALUES (5, 'Central', 'Kiwis', 3)");
		st.execute("INSERT INTO SALES VALUES (6, 'South', 'Limes', 4)");
		st.close();
		JetUUniverse u = catalog(dir);
		// The query's own SQL has no ORDER BY, so the rows reach the group engine unsorted.
		u.GetQueryByResourceName(u.getDatabase().getResourceName(), "qSales").getPsqlQuery().userDefinedQueryStmt =
			"SELECT SALES.REGION, SALES.PRODUCT, SALES.AMOUNT FROM SALES";
		// Several runs on the same catalog, since a wrong group order may show on one run and not
		// on another.
		for (int i = 0; i < 4; i++) {
			JREngine engine = engine(u, dir, "e1.cls", report(u));
			engine.runReport();
			assertEquals(trace(engine.getThreadError()), null, engine.getThreadError());
			// The groups come in alphabetical order; the grand total is 10 + 20 + 5 + 7 + 3 + 4 =
			// 49.
			assertEquals("run " + i, "Sales|Central|Kiwis|3|6|3|East|Apples|10|20|Pears|20|40|30|North|Figs|7|14|7|"
				+ "South|Limes|4|8|4|West|Plums|5|10|5|49|", texts(engine.getCommunicator()));
		}
	}

	/** a report on the query (or other data object) of the catalog's data source: a detail of the fields named and a footer of the totals */
	public static JetRptReportSet listReport(JetUUniverse u, String query, String[] fields, String[] totals) {
		return listReport(u, query, null, fields, totals);
	}

	/** the list report on the query with the business view (blName) of its fields */
	public static JetRptReportSet listReport(JetUUniverse u, String query, String blName, String[] fields, String[] totals) {
		return listReport(u, query, blName, fields, totals, null);
	}

	/** the same, its records sorted as the sort infos say (null: as they come) */
	public static JetRptReportSet listReport(JetUUniverse u, String query, String blName, String[] fields, String[] totals, Vector sorts) {
		ReportSetLogic rsl = ObjectLogicFactory.getReportSetLogic();
		JetRptReportSet rs = rsl.createReportSet(u);
		JetRptDataSet ds = rsl.addDataSet(rs, rsl.createQueryDataSet(u.getFullFileName(), u.getDatabase().getResourceName(), query, blName));
		JetRptReport rpt = rsl.addReport(rs, rsl.createReport());
		Vector detail = new Vector(), foot = new Vector();
		for (int i = 0; i < fields.length; i++)
			detail.add(field(fields[i], 6000 * i, 300));
		for (int i = 0; totals != null && i < totals.length; i++)
			foot.add(field(totals[i], 6000 * i, 300));
		SectionObjectInfo info = new SectionObjectInfo(ds, null, new Vector(), new Vector(), new Vector(),
			totals == null ? new Vector() : vector(new FooterInfo(foot)), vector(new DetailInfo(detail, false, false, false)), false);
		info.setInheritDataSet(false);
		info.setSortInfos(sorts);
		ObjectLogicFactory.getBasicComponentLogic().add(rpt.getRptBody(), ObjectLogicFactory.getSectionObjectLogic().createSectionObject(info));
		return rs;
	}

	/** 15.3: a report showing only the query's later columns gets their values, not the leading columns' */
	@Test(timeout = 60000)
	public void runsReportOfNonLeadingColumns() throws Exception {
		JetUUniverse u = catalog(dir);
		// AMOUNT is the third column of qSales, so its values must not be taken from REGION or
		// PRODUCT.
		JREngine engine = engine(u, dir, "e1cols.cls", listReport(u, "qSales", new String[] {"AMOUNT"}, null));
		engine.runReport();
		assertEquals("10|20|5|", texts(engine.getCommunicator()));
		assertEquals(trace(engine.getThreadError()), null, engine.getThreadError());
	}

	/** 30.2: a report on an imported SQL file (with a comment line) of the catalog, with a total, through JREngine */
	@Test(timeout = 60000)
	public void runsReportOnImportedSqlFile() throws Exception {
		JetUUniverse u = JetUUniverse.BuildDefaultUniverse(new File(dir, "e1sql.cat").getPath());
		JetUDatabase db = u.getDatabase();
		JetUJDBCConnection conn = new JetUJDBCConnection("conn", "", URL, "SA", "", 0, "org.hsqldb.jdbc.JDBCDriver");
		db.addConnection(conn);
		u.addTableViews(null, db.getResourceName(), "PUBLIC", "%", 1);
		File sql = new File(dir, "east.sql");
		java.io.FileWriter w = new java.io.FileWriter(sql);
		// The file starts with a comment line that holds "--" twice; only East rows remain, giving
		// 10 + 20 = 30.
		w.write("-- East only -- one region\nSELECT PRODUCT, AMOUNT FROM SALES WHERE REGION = 'East'");
		w.close();
		assertNotNull(conn.addFileQuery("qEast", FileQuery.createFileQuery(sql.getPath(), u, db.getResourceName())));
		assertTrue(db.addResource(new JetUSummary("EastTotal", "", "Sum", "AMOUNT", "")));
		u.Save();
		JREngine engine = engine(u, dir, "e1sql.cls", listReport(u, "qEast", new String[] {"AMOUNT"}, new String[] {"EastTotal"}));
		engine.runReport();
		assertEquals(trace(engine.getThreadError()), null, engine.getThreadError());
		assertEquals("10|20|30|", texts(engine.getCommunicator()));
	}

	/** 30.5: a report on an XML file through the tables its schema gives an XML connection, with a total, through JREngine */
	@Test(timeout = 60000)
	public void runsReportOnXmlFileAndItsSchema() throws Exception {
		File xsd = new File(dir, "orders.xsd"), xml = new File(dir, "orders.xml");
		java.io.FileWriter w = new java.io.FileWriter(xsd);
		w.write("<xs:schema xmlns:xs=\"http://www.w3.org/2001/XMLSchema\"><xs:element name=\"orders\"><xs:complexType><xs:sequence>"
			+ "<xs:element name=\"order\" maxOccurs=\"unbounded\"><xs:complexType><xs:sequence><xs:element name=\"customer\" type=\"xs:string\"/>"
			+ "<xs:element name=\"amount\" type=\"xs:int\"/></xs:sequence><xs:attribute name=\"region\" type=\"xs:string\"/></xs:complexType></xs:element>"
			+ "</xs:sequence></xs:complexType></xs:element></xs:schema>");
		w.close();
		w = new java.io.FileWriter(xml);
		w.write("<orders><order region=\"East\"><customer>Ann</customer><amount>10</amount></order>"
			+ "<order region=\"West\"><customer>Bob</customer><amount>5</amount></order></orders>");
		w.close();
		JetUUniverse u = JetUUniverse.BuildDefaultUniverse(new File(dir, "e1xml.cat").getPath());
		JetUDatabase db = u.getDatabase();
		JetUXMLConnection conn = new JetUXMLConnection("xml", "");
		db.addConnection(conn);
		ModelCreator creator = new ModelCreatorConcreteFactory().build(new XMLModelSource(new SchemaURIInfo(xsd.getPath(), SchemaURIInfo.XSD)));
		creator.setRootName("orders");
		creator.process();
		MetadataContainerImpl meta = (MetadataContainerImpl) creator.getMetadataContainer();
		meta.setInstanceSource(new XMLInstanceSource(new InstanceURIInfo(xml.getPath(), InstanceURIInfo.FILE), TimeZone.getDefault().getID()));
		conn.setXMLMetadata(meta);
		// No schema name for the XML connection's tables, unlike PUBLIC for the database.
		u.addTableViews(null, db.getResourceName(), null, "%", 1);
		RptPsqlQuery q = new RptPsqlQuery(u);
		q.setUniverse(u, db.getResourceName());
		// the query of XML data names its columns by their mapping names
		q.bShowMappingName = true;
		assertNotNull(q.addUFieldByName("region"));
		assertNotNull(q.addUFieldByName("customer"));
		assertNotNull(q.addUFieldByName("amount"));
		assertTrue(db.addQuery(new JetUQuery("qOrders", q)));
		assertTrue(db.addResource(new JetUSummary("OrderTotal", "", "Sum", "amount", "")));
		JREngine engine = engine(u, dir, "e1xml.cls", listReport(u, "qOrders", new String[] {"region", "customer", "amount"}, new String[] {"OrderTotal"}));
		engine.runReport();
		assertEquals(trace(engine.getThreadError()), null, engine.getThreadError());
		// The region attribute and the customer and amount elements become columns; the total is
		// 10 + 5 = 15.
		assertEquals("East|Ann|10|West|Bob|5|15|", texts(engine.getCommunicator()));
	}

	/** 31.4: a report with a bursting schema on REGION, burst through JREngine: each recipient's run holds its own rows */
	@Test(timeout = 120000)
	public void burstsReportPerRecipient() throws Exception {
		Statement st = conn.createStatement();
		st.execute("CREATE TABLE RECIPIENTS (AREA VARCHAR(20), EMAIL VARCHAR(40))");
		st.execute("INSERT INTO RECIPIENTS VALUES ('West', 'west@example.com')");
		st.execute("INSERT INTO RECIPIENTS VALUES ('East', 'east@example.com')");
		// a row of East after the West one: the rows are burst in the order of the key
		st.execute("INSERT INTO SALES VALUES (4, 'East', 'Figs', 1)");
		JetUUniverse u = catalog(dir);
		RptPsqlQuery q = new RptPsqlQuery(u);
		q.setUniverse(u, u.getDatabase().getResourceName());
		assertNotNull(q.addUFieldByName("AREA"));
		assertNotNull(q.addUFieldByName("EMAIL"));
		assertTrue(u.getDatabase().addQuery(new JetUQuery("qRecipients", q)));
		JetRptReportSet rs = report(u);
		JetRptBurstingSchema schema = new JetRptBurstingSchema();
		schema.setName("byRegion");
		schema.burstingDataSets.add(rs.getDataSetIds()[0]);
		// Rows are split by REGION; a recipient row whose AREA matches the key gets its address
		// from EMAIL.
		schema.burstingKeyColumns.add("REGION");
		schema.recipientDatasourceName.set(u.getDatabase().getResourceName());
		schema.recipientQueryName.set("qRecipients");
		schema.recipientColumns.add("AREA");
		schema.recipientMappingMail.set("EMAIL");
		ObjectLogicFactory.getReportLogic().addBurstingSchema(rs.getReport(rs.getCurReportId()), schema);
		JREngine engine = engine(u, dir, "e1burst.cls", rs);
		// head starts a ring: the burst sets follow it through getNext() until the ring leads back
		// to head.
		DataBlockSet head = new DataBlockSet(0, null, null, null, null);
		DataBurstor burstor = engine.burst(new String[] {"byRegion"}, head);
		StringBuffer runs = new StringBuffer();
		for (DataBlockSet set = head.getNext(); set != head; set = set.getNext()) {
			engine.runBurstingReport(set);
			assertEquals(trace(engine.getThreadError()), null, engine.getThreadError());
			runs.append(set.getRecipients()[0].getValue()).append(' ').append(texts(engine.getCommunicator())).append(';');
		}
		// East gets Apples 10, Pears 20 and Figs 1, so its group total and grand total are both
		// 31; West gets only Plums, 5 and 5.
		assertEquals("east@example.com Sales|East|Apples|10|20|Pears|20|40|Figs|1|2|31|31|;west@example.com Sales|West|Plums|5|10|5|5|;", runs.toString());
		burstor.close();
	}

	/** setLogFile and setLogLevel: the run's log goes to the file given, at the level given */
	@Test(timeout = 60000)
	public void runLogsToTheFileSet() throws Exception {
		JetUUniverse u = catalog(dir);
		JREngine engine = engine(u, dir, "e1log.cls", report(u));
		File log = new File(dir, "run.log");
		engine.setLogFile(log.getPath());
		engine.setLogLevel(JRLoggerReg.DBG_INFO);
		try {
			engine.runReport();
		} finally {
			// back to the log of the defaults (JRLoggerReg): its file, no levels
			engine.setLogLevel(JRLoggerReg.DBG_NONE);
			engine.setLogFile("JReport_RF.log");
		}
		// Checked after the log is reset, so the file given must already hold the run's output.
		assertTrue(log.length() > 0);
	}

	/**
	 * E1, sub reports: a list of the customers with, in its detail, a sub report of the orders
	 * (saved beside it, in groups with a total), linked by a parameter link (CID sets pCust of
	 * qOrders) and by a field link (CID = OCUST on qOrdersAll): each customer shows its own orders
	 * and their total.
	 */
	@Test(timeout = 120000)
	public void runsSubReportForEachMasterRow() throws Exception {
		JetUUniverse u = ordersCatalog(conn, dir);
		// Each customer comes with its orders and their total: 30, 75 and 5.
		String expected = "Alder|101|5001|101|10|5002|101|20|30|Birch|102|5003|102|15|5004|102|25|5005|102|35|75|Cedar|103|5006|103|5|5|";
		for (int link = 0; link < 2; link++) {
			// Run 0 links by parameter on qOrders, run 1 by field on qOrdersAll; both must give
			// the same pages.
			JetRptReportSet orders = list(u, link == 0 ? "qOrders" : "qOrdersAll", new String[] {"OID", "OCUST", "AMOUNT"}, "OCUST");
			// The subreport is named by file name only and is saved in the same folder as the
			// report file the engine is given.
			ReportLoader.save(orders, orders.getInstName(), new File(dir, "orders" + link + ".cls").getPath());
			List links = new ArrayList();
			if (link == 0) {
				links.add(new JetRptParamLink("CID", "=", "pCust"));
			} else {
				// the field link applies to the section object of the orders report
				Vector target = new Vector();
				TreeIterater it = new TreeIterater(orders.getCurReport(), false);
				for (Object o = it.next(); o != null; o = it.next())
					if (o instanceof JetRptSectionObject)
						target.add(((JetRptSectionObject) o).getInstName());
				links.add(ObjectLogicFactory.getSubReportLogic().createSubLinkContainer(vector(new JetRptSubLink("CID", "=", "OCUST")), target));
			}
			JetRptSubReport sub = ObjectLogicFactory.getSubReportLogic().createSubReport("orders" + link + ".cls", "", "", links, new ArrayList(), new ArrayList());
			sub.iNY = 300;
			JetRptReportSet customers = list(u, "qCust", new String[] {"CNAME", "CID"}, null);
			TreeIterater it = new TreeIterater(customers.getCurReport(), false);
			for (Object o = it.next(); o != null; o = it.next())
				if (o instanceof JetRptDetailPanel)
					ObjectLogicFactory.getBasicComponentLogic().add((JetRptDetailPanel) o, sub);
			JREngine engine = engine(u, dir, "customers.cls", customers);
			engine.runReport();
			assertEquals(trace(engine.getThreadError()), null, engine.getThreadError());
			assertEquals("link " + link, expected, texts(engine.getCommunicator()));
		}
	}

	/** a subreport linked by a column the master rows don't have: the layout's error is the run's error */
	@Test(timeout = 60000)
	public void layoutErrorIsTheRunsError() throws Exception {
		JetUUniverse u = ordersCatalog(conn, dir);
		JetRptReportSet orders = list(u, "qOrders", new String[] {"OID", "OCUST", "AMOUNT"}, null);
		ReportLoader.save(orders, orders.getInstName(), new File(dir, "orders.cls").getPath());
		List links = new ArrayList();
		// CUSTID is not a column of qCust (CNAME, CID), so the link cannot be resolved, and the
		// run's error must name it.
		links.add(new JetRptParamLink("CUSTID", "=", "pCust"));
		JetRptSubReport sub = ObjectLogicFactory.getSubReportLogic().createSubReport("orders.cls", "", "", links, new ArrayList(), new ArrayList());
		JetRptReportSet customers = list(u, "qCust", new String[] {"CNAME", "CID"}, null);
		TreeIterater it = new TreeIterater(customers.getCurReport(), false);
		for (Object o = it.next(); o != null; o = it.next())
			if (o instanceof JetRptDetailPanel)
				ObjectLogicFactory.getBasicComponentLogic().add((JetRptDetailPanel) o, sub);
		JREngine engine = engine(u, dir, "customers.cls", customers);
		engine.runReport();
		assertTrue(trace(engine.getThreadError()), engine.getThreadError() != null && engine.getThreadError().getMessage().indexOf("CUSTID") >= 0);
	}

	/**
	 * an SQL file of the catalog, imported while the catalog's connection is open in use: the
	 * connection stays open, and each array column takes its element type from the first row
	 */
	@Test(timeout = 60000)
	public void importsSqlFileOfArrayColumns() throws Exception {
		Statement st = conn.createStatement();
		st.execute("CREATE TABLE LISTS (NUMS INTEGER ARRAY, NAMES VARCHAR(10) ARRAY)");
		// The first and only row gives INTEGER elements for NUMS and VARCHAR for NAMES.
		st.execute("INSERT INTO LISTS VALUES (ARRAY[1, 2], ARRAY['a', 'b'])");
		st.close();
		JetUUniverse u = JetUUniverse.BuildDefaultUniverse(new File(dir, "e1arr.cat").getPath());
		JetUDatabase db = u.getDatabase();
		JetUJDBCConnection c = new JetUJDBCConnection("conn", "", URL, "SA", "", 0, "org.hsqldb.jdbc.JDBCDriver");
		db.addConnection(c);
		File sql = new File(dir, "lists.sql");
		java.io.FileWriter w = new java.io.FileWriter(sql);
		w.write("SELECT NUMS, NAMES FROM LISTS");
		w.close();
		// Taken before the import, so the check below shows the import left the open connection in
		// place.
		Connection held = c.getConnection();
		FileQuery q = FileQuery.createFileQuery(sql.getPath(), u, db.getResourceName());
		assertTrue(!held.isClosed());
		assertEquals(java.sql.Types.INTEGER, ((toolkit.db.PsqlColumn) q.getColumns().elementAt(0)).getType());
		assertEquals(java.sql.Types.VARCHAR, ((toolkit.db.PsqlColumn) q.getColumns().elementAt(1)).getType());
		c.disconnect();
	}

	/** the values of a parameter file (one value begun on its next line) reach the report's formula */
	@Test(timeout = 60000)
	public void runsWithParameterFile() throws Exception {
		JetUUniverse u = catalog(dir);
		JetUDatabase db = u.getDatabase();
		assertTrue(db.addResource(new JetUParameter("pFactor", "", "Factor", "Integer", "2")));
		((JetUFormula) db.getResourceByName("Doubled")).setExpression("@AMOUNT * @pFactor");
		db.parseFormulas(false);
		File params = new File(dir, "e1.par");
		java.io.FileWriter w = new java.io.FileWriter(params);
		// A trailing backslash carries pNote's value onto the next line, so "second line" is not
		// read as a key; pFactor=3 replaces the default 2.
		w.write("pNote=\\\nsecond line\npFactor=3\n");
		w.close();
		JREngine engine = engine(u, dir, "e1par.cls", report(u));
		engine.setParamFile(params.getPath());
		engine.runReport();
		assertEquals(trace(engine.getThreadError()), null, engine.getThreadError());
		// With pFactor 3, Apples gives 30 and Pears 60; the group total of AMOUNT stays 30.
		assertTrue(texts(engine.getCommunicator()), texts(engine.getCommunicator()).indexOf("East|Apples|10|30|Pears|20|60|30|") >= 0);
	}

	/** a DHTML engine runs again on the group trees it kept open from its first run */
	@Test(timeout = 60000)
	public void dhtmlRunsAgainOnTheGroupTreesItKept() throws Exception {
		JetUUniverse u = catalog(dir);
		JREngine engine = engine(u, dir, "e1dhtml.cls", report(u));
		engine.setDHTML(true);
		engine.runReport();
		// A second run on the same engine must give the pages of one run, with no row or group
		// repeated.
		engine.runReport();
		assertEquals(trace(engine.getThreadError()), null, engine.getThreadError());
		assertEquals("Sales|East|Apples|10|20|Pears|20|40|30|West|Plums|5|10|5|35|", texts(engine.getCommunicator()));
	}
}
