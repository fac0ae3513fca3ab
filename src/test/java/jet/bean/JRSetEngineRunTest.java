package jet.bean;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.sql.Connection;
import java.sql.Statement;
import java.util.Vector;

import jet.formula.FormulatoJava;
import jet.jetc.ReadFailureException;
import jet.jetc.ReportLoader;
import jet.reportLogic.objectInfo.DetailInfo;
import jet.reportLogic.objectInfo.FooterInfo;
import jet.reportLogic.objectInfo.GroupInfo;
import jet.reportLogic.objectInfo.SectionObjectInfo;
import jet.reportLogic.objectLogic.ObjectLogicFactory;
import jet.reportLogic.objectLogic.ReportSetLogic;
import jet.reportset.JetRptReport;
import jet.reportset.JetRptReportSet;
import jet.universe.JetUDatabase;
import jet.universe.JetUJDBCConnection;
import jet.universe.JetUQuery;
import jet.universe.JetUSummary;
import jet.universe.JetUUniverse;
import jet.universe.psql.RptPsqlQuery;

import toolkit.db.PsqlQuery;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * E1, the report set: JRSetEngine runs every report of a set (the grouped report of
 * JREngineRunReportTest and a plain list on the same data set) and each report's result holds
 * its values; a report name the catalog lacks gives the engine's error, not a crash; a set saved
 * in a report home runs all its reports given only the names.
 */
public class JRSetEngineRunTest {
	private Connection conn;
	private File dir;

	@Before
	public void data() throws Exception {
		conn = JREngineRunReportTest.salesDb();
		dir = JREngineRunReportTest.tempDir("e1set");
	}

	@After
	public void close() throws Exception {
		JREngineRunReportTest.close(conn, dir);
	}

	/** the grouped report of JREngineRunReportTest and, after it, a plain list on the same data set */
	private static JetRptReportSet set(JetUUniverse u) {
		JetRptReportSet rs = JREngineRunReportTest.report(u);
		ReportSetLogic rsl = ObjectLogicFactory.getReportSetLogic();
		JetRptReport list = rsl.addReport(rs, rsl.createReport());
		Vector detail = new Vector();
		detail.add(JREngineRunReportTest.field("PRODUCT", 0, 300));
		detail.add(JREngineRunReportTest.field("AMOUNT", 6000, 300));
		Vector children = new Vector();
		children.add(new DetailInfo(detail, false, false, false));
		// the list takes the set's first data set instead of inheriting one.
		SectionObjectInfo info = new SectionObjectInfo(rs.getDataSet(rs.getDataSetIds()[0]), null, children, false);
		info.setInheritDataSet(false);
		ObjectLogicFactory.getBasicComponentLogic().add(list.getRptBody(),
			ObjectLogicFactory.getSectionObjectLogic().createSectionObject(info));
		// later tests rely on exactly two reports: the grouped one and the list.
		assertEquals(2, rs.getAllReportsName().length);
		return rs;
	}

	/** the name of the grouped report of the set (the list, added last, is the current report) */
	private static String grouped(JetRptReportSet rs) {
		String[] names = rs.getAllReportsName();
		// picks by the current id, not by the order of getAllReportsName.
		return names[0].equals(rs.getCurReportId()) ? names[1] : names[0];
	}

	@Test
	public void runsEveryReportOfTheSet() throws Exception {
		JetUUniverse u = JREngineRunReportTest.catalog(dir);
		JetRptReportSet rs = set(u);
		String grouped = grouped(rs);
		String listName = rs.getCurReportId();

		JREngine engine = JREngineRunReportTest.engine(u, dir, "e1set.cls", rs);
		// true runs every report of the set, not just the current one.
		engine.runReport(true);
		assertNull(JREngineRunReportTest.trace(engine.getThreadError()), engine.getThreadError());
		String s = JREngineRunReportTest.texts(engine.getCommunicator(grouped));
		assertTrue(s, s.indexOf("East|Apples|10|20|Pears|20|40|30|West|Plums|5|10|5|35|") >= 0);
		s = JREngineRunReportTest.texts(engine.getCommunicator(listName));
		assertTrue(s, s.indexOf("Apples|10|Pears|20|Plums|5|") >= 0);
	}

	/**
	 * A set of a list of the stock with AllQty at its end and, made after it (so run
	 * before it), three reports of the stock in groups by depot with the depot's summaries in each
	 * group's footer (Sum, Maximum, Minimum, DistinctCount and Count of QTY and of SKU, made first,
	 * so compiled first); each run of the set gives every depot's summaries (a grouped report's
	 * engine sorts its formulas while the set compiles the catalog's for the report after it)
	 */
	@Test(timeout = 300000)
	public void everyRunOfTheSetHasTheGroupTotals() throws Exception {
		Statement st = conn.createStatement();
		st.execute("CREATE TABLE STOCK (SKU INTEGER PRIMARY KEY, DEPOT VARCHAR(10), QTY INTEGER)");
		for (int i = 1; i <= 90; i++)
			st.execute("INSERT INTO STOCK VALUES (" + (1000 + i) + ", 'D" + i % 3 + "', " + i + ")");
		st.close();
		JetUUniverse u = JetUUniverse.BuildDefaultUniverse(new File(dir, "stock.cat").getPath());
		JetUDatabase db = u.getDatabase();
		db.addConnection(new JetUJDBCConnection("conn", "", conn.getMetaData().getURL(), "SA", "", 0, "org.hsqldb.jdbc.JDBCDriver"));
		u.addTableViews(null, db.getResourceName(), "PUBLIC", "%", 1);
		String[] functions = {"Sum", "Maximum", "Minimum", "DistinctCount", "Count"};
		String[] sums = new String[10];
		for (int i = 0; i < sums.length; i++) {
			// the first five summaries are of QTY, the last five of SKU, with the same five
			// functions in the same order.
			String field = i < 5 ? "QTY" : "SKU";
			JetUSummary sum = new JetUSummary("Depot" + functions[i % 5] + field, "", functions[i % 5], field, "DEPOT");
			assertTrue(db.addResource(sum));
			sum.getRptFormula().parseFormula(new FormulatoJava("", null));
			sums[i] = sum.getResourceName();
		}
		JetUSummary all = new JetUSummary("AllQty", "", "Sum", "QTY", "");
		assertTrue(db.addResource(all));
		all.getRptFormula().parseFormula(new FormulatoJava("", null));
		RptPsqlQuery q = new RptPsqlQuery(u);
		q.setUniverse(u, db.getResourceName());
		assertNotNull(q.addUFieldByName("SKU"));
		assertNotNull(q.addUFieldByName("DEPOT"));
		assertNotNull(q.addUFieldByName("QTY"));
		assertTrue(db.addQuery(new JetUQuery("qStock", q)));
		JetRptReportSet rs = JREngineRunReportTest.listReport(u, "qStock", new String[] {"SKU", "DEPOT", "QTY"}, new String[] {"AllQty"});
		String lines = rs.getCurReportId();
		ReportSetLogic rsl = ObjectLogicFactory.getReportSetLogic();
		for (int r = 0; r < 3; r++) {
			Vector foot = new Vector();
			for (int i = 0; i < sums.length; i++)
				foot.add(JREngineRunReportTest.field(sums[i], 6000 * i, 300));
			GroupInfo group = new GroupInfo(null, "DEPOT", 0);
			group.setFooterInfos(JREngineRunReportTest.vector(new FooterInfo(foot)));
			// the detail is empty, so a grouped report's text is only its three footers.
			group.addChild(new DetailInfo(new Vector(), false, false, false));
			// each grouped report gets its own data set on qStock.
			SectionObjectInfo info = new SectionObjectInfo(rsl.addDataSet(rs, rsl.createQueryDataSet(u.getFullFileName(), db.getResourceName(), "qStock", null)),
				null, new Vector(), new Vector(), new Vector(), new Vector(), JREngineRunReportTest.vector(group), false);
			info.setInheritDataSet(false);
			ObjectLogicFactory.getBasicComponentLogic().add(rsl.addReport(rs, rsl.createReport()).getRptBody(),
				ObjectLogicFactory.getSectionObjectLogic().createSectionObject(info));
		}
		String[] names = rs.getAllReportsName();
		JREngine engine = JREngineRunReportTest.engine(u, dir, "stock.cls", rs);
		// the same engine runs the set five times, and every run must give the same totals.
		for (int i = 0; i < 5; i++) {
			engine.runReport(true);
			assertNull(JREngineRunReportTest.trace(engine.getThreadError()), engine.getThreadError());
			for (int r = 0; r < names.length; r++) {
				String s = JREngineRunReportTest.texts(engine.getCommunicator(names[r]));
				if (names[r].equals(lines))
					assertTrue("run " + i + ": " + s, s.endsWith("|4095|"));
				else
					assertEquals("run " + i, "1395|90|3|30|30|31395|1090|1003|30|30|1335|88|1|30|30|31335|1088|1001|30|30|"
						+ "1365|89|2|30|30|31365|1089|1002|30|30|", s);
			}
		}
		engine.exit();
	}

	/** runReport(names): the report named (the grouped one, not the current report) runs */
	@Test(timeout = 60000)
	public void runsTheReportsNamed() throws Exception {
		JetUUniverse u = JREngineRunReportTest.catalog(dir);
		JetRptReportSet rs = set(u);
		JREngine engine = JREngineRunReportTest.engine(u, dir, "e1named.cls", rs);
		engine.runReport(JREngineRunReportTest.vector(grouped(rs)));
		assertNull(JREngineRunReportTest.trace(engine.getThreadError()), engine.getThreadError());
		String s = JREngineRunReportTest.texts(engine.getCommunicator(grouped(rs)));
		assertTrue(s, s.indexOf("East|Apples|10|20|Pears|20|40|30|West|Plums|5|10|5|35|") >= 0);
		engine.exit();
	}

	@Test
	public void reportTheCatalogLacksGivesTheEngineError() throws Exception {
		JetUUniverse u = JREngineRunReportTest.catalog(dir);
		JREngine engine = new JREngine();
		engine.setCatName(u.getFullFileName());
		engine.setUniverse(u);
		// no file is written at this path, so loading the report fails.
		engine.setReportName(new File(dir, "missing.cls").getPath());
		// returns normally; the failure is kept in getThreadError, not thrown.
		engine.runReport();
		// the report loader's read failure, kept as the run's error
		assertNotNull(engine.getThreadError());
		assertTrue(JREngineRunReportTest.trace(engine.getThreadError()), engine.getThreadError() instanceof ReadFailureException);
	}

	/**
	 * A report set of two reports on queries that share the catalog parameter pCust (qOrders:
	 * OCUST = @pCust; qCustOne: CID = @pCust), saved in a report home and run all, by a new
	 * engine given only the names and the parameter's value: each report has the rows of 102.
	 */
	@Test(timeout = 120000)
	public void runsReportSetWhoseReportsShareAParameter() throws Exception {
		JREngine engine = sharedParameterSet();
		engine.runReport(true);
		assertNull(JREngineRunReportTest.trace(engine.getThreadError()), engine.getThreadError());
		// texts are in getAllReportsName order: the orders report first, then the customer.
		assertEquals("5003|102|15|5004|102|25|5005|102|35|;102|Birch|;", texts(engine));
	}

	/**
	 * runReport(true) returns when the set's reports have run, as runReport() does: the
	 * parameters asked for at once after it (as a caller does) leave both reports with pCust=102
	 */
	@Test(timeout = 120000)
	public void runOfTheSetReturnsWhenItsReportsHaveRun() throws Exception {
		JREngine engine = sharedParameterSet();
		engine.runReport(true);
		// asked at once, as a caller would; a run still going would change what the reports hold.
		assertNotNull(engine.getReportParams());
		assertEquals("5003|102|15|5004|102|25|5005|102|35|;102|Birch|;", texts(engine));
	}

	/** the texts of the pages of each report of the engine's set, each ended by ';'; the engine is left */
	private static String texts(JREngine engine) throws Exception {
		String[] names = engine.getReportSet().getAllReportsName();
		String texts = "";
		for (int i = 0; i < names.length; i++)
			texts += JREngineRunReportTest.texts(engine.getCommunicator(names[i])) + ";";
		// the engine is exited here, so callers must not use it afterwards.
		engine.exit();
		return texts;
	}

	/**
	 * the set of the orders of pCust (qOrders: OCUST = @pCust) and the customer of pCust
	 * (qCustOne: CID = @pCust), saved in the report home; a new engine given only the names and pCust=102
	 */
	private JREngine sharedParameterSet() throws Exception {
		JetUUniverse u = JREngineRunReportTest.ordersCatalog(conn, dir);
		RptPsqlQuery q = new RptPsqlQuery(u);
		q.setUniverse(u, u.getDatabase().getResourceName());
		assertNotNull(q.addUFieldByName("CNAME"));
		assertNotNull(q.addUFieldByName("CID"));
		Vector g = new Vector();
		g.addElement(new String[] { "", "CID", "=", "@pCust" });
		Vector groups = new Vector();
		groups.addElement(g);
		q.setSearchConditionGroups(PsqlQuery.scGroup2scExpression(groups));
		assertTrue(u.getDatabase().addQuery(new JetUQuery("qCustOne", q)));
		// saved so the catalog file the new engine opens by name holds qCustOne.
		u.Save();
		JetRptReportSet rs = JREngineRunReportTest.list(JREngineRunReportTest.list(u, "qOrders", new String[] {"OID", "OCUST", "AMOUNT"}, null), u, "qCustOne", new String[] {"CID", "CNAME"}, null);
		ReportLoader.save(rs, rs.getInstName(), new File(dir, "shared.cls").getPath());
		assertEquals(2, rs.getAllReportsName().length);
		JREngine engine = new JREngine();
		engine.setReportHome(dir.getPath());
		// only file names are given; the engine finds both files through the report home.
		engine.setCatName(new File(u.getFullFileName()).getName());
		engine.setReportName("shared.cls");
		// name=value form; both queries read the same pCust.
		engine.setParamValues("pCust=102");
		return engine;
	}
}
