package jet.bean;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.Statement;
import java.util.Locale;
import java.util.Vector;

import jet.report.JetRptDBField;
import jet.report.JetRptSectionObject;
import jet.dataengine.groupengine.GroupConstant;
import jet.formula.FormulatoJava;
import jet.dataengine.groupengine.RangGroupBreaker;
import jet.jetc.ReportLoader;
import jet.naming.EnumerationConstant;
import jet.report.JReportNLSSupport;
import jet.reportLogic.objectInfo.AdvanceOption;
import jet.reportLogic.objectInfo.DetailInfo;
import jet.reportLogic.objectInfo.DisplayFieldInfo;
import jet.reportLogic.objectInfo.FilterInfo;
import jet.reportLogic.objectInfo.FooterInfo;
import jet.reportLogic.objectInfo.GroupInfo;
import jet.reportLogic.objectInfo.HeaderInfo;
import jet.reportLogic.objectInfo.SectionObjectInfo;
import jet.reportLogic.objectInfo.SortInfo;
import jet.reportLogic.objectInfo.SpecifieldDesc;
import jet.reportLogic.objectInfo.SpecifieldOption;
import jet.reportLogic.objectLogic.ObjectLogicFactory;
import jet.reportLogic.objectLogic.ReportSetLogic;
import jet.reportset.JetRptDataSet;
import jet.reportset.JetRptReport;
import jet.reportset.JetRptReportSet;
import jet.universe.JetUDatabase;
import jet.universe.JetUFormula;
import jet.universe.JetUJDBCConnection;
import jet.universe.JetUQuery;
import jet.universe.JetUSummary;
import jet.universe.JetUUniverse;
import jet.universe.psql.RptPsqlQuery;
import jet.util.NLSResourceBundle;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * Group totals, TopN and group filters, section and page headers, system fields and columns the
 * report doesn't show, run through JREngine on an EMP table (departments ENG, OPS, SALES with
 * teams; one NULL salary) with the catalog and report made as JREngineRunReportTest makes them.
 */
public class JREngineGroupsTest {
	/** the URL of this test's database, a new one for each test (the program pools connections by URL) */
	private static String URL;
	/**
	 * Static so the count goes on across the new instance JUnit makes for each test; an instance
	 * field would start at 0 each time and hand every test the same database name.
	 */
	private static int dbs;
	private Connection conn;
	private File dir;

	@Before
	public void data() throws Exception {
		// Set before any catalog is made, since the static catalog() reads URL for its connection:
		// the first test gets empgroups1, the next empgroups2.
		URL = "jdbc:hsqldb:mem:empgroups" + (++dbs);
		conn = DriverManager.getConnection(URL, "SA", "");
		Statement st = conn.createStatement();
		st.execute("CREATE TABLE EMP (ID INTEGER PRIMARY KEY, DEPT VARCHAR(10), TEAM VARCHAR(10), NAME VARCHAR(10), SALARY DOUBLE)");
		String[] rows = {"ENG,Backend,7000", "ENG,Backend,6500", "ENG,Backend,5200", "ENG,Front,4800", "ENG,Front,4600",
			"ENG,QA,3000", "ENG,QA,3100", "ENG,QA,2900", "OPS,Infra,3500", "OPS,Infra,3200", "OPS,Support,2800",
			"OPS,Support,2950", "OPS,Support,NULL", "SALES,East,4000", "SALES,East,4100", "SALES,East,3600",
			"SALES,West,6000", "SALES,West,6650"};
		for (int i = 0; i < rows.length; i++) {
			// The salary text goes into the SQL unquoted, so "NULL" becomes an SQL NULL and not a
			// string. ID is the row index and NAME is "E" plus it, E0 to E17. Department totals:
			// ENG 37100, OPS 12450, SALES 24350, 73900 in all, over 17 non-null salaries.
			String[] r = rows[i].split(",");
			st.execute("INSERT INTO EMP VALUES (" + i + ", '" + r[0] + "', '" + r[1] + "', 'E" + i + "', " + r[2] + ")");
		}
		st.close();
		dir = JREngineRunReportTest.tempDir("empgroups");
	}

	@After
	public void close() throws Exception {
		JREngineRunReportTest.close(conn, dir);
	}

	/** the catalog: EMP, the summaries (name, function, group-by column) and a query of the columns */
	static JetUUniverse catalog(File dir, String[] sums, String[] columns) throws Exception {
		JetUUniverse u = JetUUniverse.BuildDefaultUniverse(new File(dir, "emp.cat").getPath());
		JetUDatabase db = u.getDatabase();
		// Must run after data(), which sets URL for this test.
		db.addConnection(new JetUJDBCConnection("conn", "", URL, "SA", "", 0, "org.hsqldb.jdbc.JDBCDriver"));
		// HSQLDB puts the unquoted EMP in schema PUBLIC, and "%" takes every table there.
		u.addTableViews(null, db.getResourceName(), "PUBLIC", "%", 1);
		// The array is flat triples {name, function, group-by}, so its length must be a multiple
		// of 3. Every summary is over SALARY, and a group-by of "" gives a grand total over the
		// whole report.
		for (int i = 0; i < sums.length; i += 3)
			assertTrue(db.addResource(new JetUSummary(sums[i], "", sums[i + 1], "SALARY", sums[i + 2])));
		RptPsqlQuery q = new RptPsqlQuery(u);
		q.setUniverse(u, db.getResourceName());
		for (int i = 0; i < columns.length; i++)
			assertNotNull(q.addUFieldByName(columns[i]));
		assertTrue(db.addQuery(new JetUQuery("qEmp", q)));
		return u;
	}

	/** a report on qEmp: the section's page header/footer, section header/footer and children */
	static JetRptReportSet report(JetUUniverse u, Vector pageHeaders, Vector pageFooters, Vector headers, Vector footers, Vector children) {
		return report(u, pageHeaders, pageFooters, headers, footers, children, new Vector());
	}

	/** the report, its records sorted as the sort infos say */
	static JetRptReportSet report(JetUUniverse u, Vector pageHeaders, Vector pageFooters, Vector headers, Vector footers, Vector children, Vector sorts) {
		ReportSetLogic rsl = ObjectLogicFactory.getReportSetLogic();
		JetRptReportSet rs = rsl.createReportSet(u);
		JetRptDataSet ds = rsl.addDataSet(rs, rsl.createQueryDataSet(u.getFullFileName(), u.getDatabase().getResourceName(), "qEmp", null));
		JetRptReport rpt = rsl.addReport(rs, rsl.createReport());
		SectionObjectInfo info = new SectionObjectInfo(ds, null, pageHeaders, pageFooters, headers, footers, children, false);
		info.setInheritDataSet(false);
		info.setSortInfos(sorts);
		JetRptSectionObject so = ObjectLogicFactory.getSectionObjectLogic().createSectionObject(info);
		ObjectLogicFactory.getBasicComponentLogic().add(rpt.getRptBody(), so);
		return rs;
	}

	/** a panel (header or footer) of the fields named */
	static Vector fields(String[] names) {
		Vector v = new Vector();
		for (int i = 0; i < names.length; i++)
			v.add(JREngineRunReportTest.field(names[i], i * 6000, 1440));
		return v;
	}

	/** a panel of one label of the text */
	static Vector label(String text) {
		DisplayFieldInfo t = new DisplayFieldInfo(null, text, text, null, 6000, 1440, 0, 0);
		t.setFieldType(9);
		return JREngineRunReportTest.vector(t);
	}

	/**
	 * One header panel of the head fields, one footer panel of the foot fields and one child, a
	 * detail or a nested group; empty arrays give empty panels.
	 */
	static GroupInfo group(String column, String[] head, String[] foot, Object child) {
		GroupInfo g = new GroupInfo(null, column, 0);
		g.setHeaderInfos(JREngineRunReportTest.vector(new HeaderInfo(fields(head))));
		g.setFooterInfos(JREngineRunReportTest.vector(new FooterInfo(fields(foot))));
		g.addChild(child);
		return g;
	}

	static DetailInfo detail(String[] names) {
		return new DetailInfo(fields(names), false, false, false);
	}

	/** runs the report and answers the texts of its pages */
	static String run(JetUUniverse u, File dir, JetRptReportSet rs) throws Exception {
		return run(JREngineRunReportTest.engine(u, dir, "emp.cls", rs));
	}

	static String run(JREngine engine) throws Exception {
		try {
			// Failures of the run are read from getThreadError, and the assertion's message is its
			// trace, so a failure shows where it came from.
			engine.runReport();
			assertEquals(JREngineRunReportTest.trace(engine.getThreadError()), null, engine.getThreadError());
			assertNotNull(engine.getCommunicator());
			// The page texts come back joined by "|", each followed by one.
			return JREngineRunReportTest.texts(engine.getCommunicator());
		} finally {
			// In finally so the engine is released even when an assertion fails.
			engine.exit();
		}
	}

	/** DEPT > TEAM: the team and department footers hold their totals (Average, Maximum, Minimum too) */
	@Test(timeout = 60000)
	public void nestedGroupsHaveTeamAndDepartmentTotals() throws Exception {
		JetUUniverse u = catalog(dir, new String[] {"TeamSum", "Sum", "TEAM", "TeamMin", "Minimum", "TEAM",
			"DeptSum", "Sum", "DEPT", "DeptCount", "Count", "DEPT", "DeptAvg", "Average", "DEPT", "DeptMax", "Maximum", "DEPT"},
			new String[] {"DEPT", "TEAM", "SALARY"});
		GroupInfo team = group("TEAM", new String[] {"TEAM"}, new String[] {"TeamSum", "TeamMin"}, detail(new String[] {"SALARY"}));
		// The team group is the department group's child, so team footers close inside each
		// department.
		GroupInfo dept = group("DEPT", new String[] {"DEPT"}, new String[] {"DeptSum", "DeptCount", "DeptAvg", "DeptMax"}, team);
		String s = run(u, dir, report(u, new Vector(), new Vector(), new Vector(), new Vector(), JREngineRunReportTest.vector(dept)));
		assertTrue(s, s.startsWith("ENG|Backend|7000.0|6500.0|5200.0|18700.0|5200.0|Front|"));
		// QA sums to 9000 with minimum 2900. ENG has 8 records, so its average is 37100 / 8 =
		// 4637.5.
		assertTrue(s, s.indexOf("|9000.0|2900.0|37100.0|8|4637.5|7000.0|OPS|") >= 0);
		// OPS Count is 4 and Average is 12450 / 4 = 3112.5: the NULL salary is printed but counted
		// in neither.
		assertTrue(s, s.indexOf("Support|2800.0|2950.0|NULL|5750.0|2800.0|12450.0|4|3112.5|3500.0|SALES|") >= 0);
		assertTrue(s, s.endsWith("West|6000.0|6650.0|12650.0|6000.0|24350.0|5|4870.0|6650.0|"));
	}

	/** a catalog formula over a group summary (NegSum = 0 - @DeptSum) in the group footer: the group's own values */
	@Test(timeout = 60000)
	public void formulaOverGroupSummary() throws Exception {
		JetUUniverse u = catalog(dir, new String[] {"DeptSum", "Sum", "DEPT"}, new String[] {"DEPT", "SALARY"});
		// DeptSum already exists from catalog(), so @DeptSum names a resource when the formulas
		// are parsed on the next line.
		assertTrue(u.getDatabase().addResource(new JetUFormula("NegSum", "0 - @DeptSum", "")));
		u.getDatabase().parseFormulas(false);
		// A detail with no fields, so only each group's header and footer texts appear.
		GroupInfo dept = group("DEPT", new String[] {"DEPT"}, new String[] {"DeptSum", "NegSum"}, detail(new String[0]));
		String s = run(u, dir, report(u, new Vector(), new Vector(), new Vector(), new Vector(), JREngineRunReportTest.vector(dept)));
		assertEquals("ENG|37100.0|-37100.0|OPS|12450.0|-12450.0|SALES|24350.0|-24350.0|", s);
	}

	/**
	 * Formats naming a summary, "DeptSum > 20000: red, bold" on the department footers'
	 * DeptSum and "Total > 70000" on the section footer's Total: ENG's, SALES's and the grand total red
	 * (Total compares the grand total, not the last department's DeptSum of the same field)
	 */
	@Test(timeout = 60000)
	public void conditionalFormatNamingASummary() throws Exception {
		JetUUniverse u = catalog(dir, new String[] {"DeptSum", "Sum", "DEPT", "Total", "Sum", ""}, new String[] {"DEPT", "SALARY"});
		// Each summary's formula is parsed here one by one with a new FormulatoJava, since this
		// test has no parseFormulas call.
		for (int i = 0; i < u.getDatabase().getSummaries().size(); i++)
			((JetUFormula) u.getDatabase().getSummaries().elementAt(i)).getRptFormula().parseFormula(new FormulatoJava("", null));
		GroupInfo dept = group("DEPT", new String[] {"DEPT"}, new String[] {"DeptSum"}, detail(new String[0]));
		JetRptReportSet rs = report(u, new Vector(), new Vector(), new Vector(),
			JREngineRunReportTest.vector(new FooterInfo(fields(new String[] {"Total"}))), JREngineRunReportTest.vector(dept));
		Vector fields = new Vector();
		ObjectLogicFactory.getBasicComponentLogic().getAllPosterityComponentByClass(rs.getCurReport(), JetRptDBField.class, fields);
		for (int i = 0; i < fields.size(); i++) {
			JetRptDBField f = (JetRptDBField) fields.elementAt(i);
			// DEPT fields get no format. Total is compared with 70000 and each DeptSum with 20000:
			// ENG 37100 and SALES 24350 go red, OPS 12450 does not, and Total 73900 does.
			if (!f.columnName.get().equals("DEPT"))
				JREngineElementsTest.redOver(f, f.columnName.get().equalsIgnoreCase("Total") ? "70000" : "20000", null);
		}
		JREngine engine = JREngineRunReportTest.engine(u, dir, "emp.cls", rs);
		try {
			engine.runReport();
			assertEquals(JREngineRunReportTest.trace(engine.getThreadError()), null, engine.getThreadError());
			assertEquals("ENG|37100.0 red bold|OPS|12450.0|SALES|24350.0 red bold|73900.0 red bold|",
				JREngineElementsTest.colours(engine.getCommunicator(), 1));
		} finally {
			engine.exit();
		}
	}

	/**
	 * a group in a specified order: Field (DEPT > N: OPS and SALES), then Eng (DEPT = ENG), each
	 * with its name (the group name field) and its total, though the ENG records come first
	 */
	@Test(timeout = 60000)
	public void specifiedGroups() throws Exception {
		// GREATER compares the texts: "OPS" and "SALES" sort after "N" and "ENG" before it, so
		// Field holds OPS and SALES, 12450 + 24350 = 36800. Groups come out in the order listed.
		Vector names = JREngineRunReportTest.vector(new SpecifieldDesc("Field", RangGroupBreaker.GREATER, JREngineRunReportTest.vector("N")));
		names.add(new SpecifieldDesc("Eng", RangGroupBreaker.EQUAL, JREngineRunReportTest.vector("ENG")));
		String s = runSpecified(new SpecifieldOption("Others", names));
		assertTrue(s, s.startsWith("Field|OPS|") && s.endsWith("|SALES|36800.0|Eng|ENG|ENG|ENG|ENG|ENG|ENG|ENG|ENG|37100.0|"));
	}

	/** the pages of a report grouped by DEPT in the specified order of the option: the group name, DEPT a record, the group's total */
	private String runSpecified(SpecifieldOption option) throws Exception {
		JetUUniverse u = catalog(dir, new String[] {"DeptSum", "Sum", "DEPT"}, new String[] {"DEPT", "SALARY"});
		// No header fields: the group's header text comes from the group field info. The detail
		// prints DEPT once per record, so ENG's 8 records give 8 "ENG".
		GroupInfo dept = group("DEPT", new String[0], new String[] {"DeptSum"}, detail(new String[] {"DEPT"}));
		dept.setGroupFieldInfo(new DisplayFieldInfo(null, "DEPT", "DEPT", null, 6000, 1440, 0, 0));
		dept.setGroupType(2);
		// The order goes in as the text form of SPECIFIED, not the constant itself.
		dept.getProperties().put("GroupOrder", GroupConstant.getStringForOrder(GroupConstant.SPECIFIED));
		dept.setSpecOption(option);
		return run(u, dir, report(u, new Vector(), new Vector(), new Vector(), new Vector(), JREngineRunReportTest.vector(dept)));
	}

	/** a text operand written in double quotes, as checkString takes it (DEPT = "ENG"), matches the ENG records */
	@Test(timeout = 60000)
	public void specifiedGroupOfAQuotedText() throws Exception {
		SpecifieldOption option = new SpecifieldOption("Rest", JREngineRunReportTest.vector(new SpecifieldDesc("Eng", RangGroupBreaker.EQUAL, JREngineRunReportTest.vector("\"ENG\""))));
		// With others kept, OPS and SALES go to Rest, 12450 + 24350 = 36800.
		option.setKeepOthers(true);
		String s = runSpecified(option);
		assertTrue(s, s.startsWith("Eng|ENG|ENG|ENG|ENG|ENG|ENG|ENG|ENG|37100.0|Rest|OPS|") && s.endsWith("|SALES|36800.0|"));
	}

	/** others not kept: the records of no named group (OPS, SALES) are left out */
	@Test(timeout = 60000)
	public void specifiedGroupsWithoutOthers() throws Exception {
		// No setKeepOthers call, and OPS and SALES are dropped, so by default others are not kept.
		String s = runSpecified(new SpecifieldOption(null, JREngineRunReportTest.vector(new SpecifieldDesc("Eng", RangGroupBreaker.EQUAL, JREngineRunReportTest.vector("\"ENG\"")))));
		assertEquals("Eng|ENG|ENG|ENG|ENG|ENG|ENG|ENG|ENG|37100.0|", s);
	}

	/** a NOT IN group (DEPT not in "ENG", "OPS") holds the SALES records only; ENG and OPS go to the others */
	@Test(timeout = 60000)
	public void specifiedGroupNotIn() throws Exception {
		Vector operands = JREngineRunReportTest.vector("\"ENG\"");
		operands.add("\"OPS\"");
		SpecifieldOption option = new SpecifieldOption("Rest", JREngineRunReportTest.vector(new SpecifieldDesc("Sales",
			RangGroupBreaker.IN | RangGroupBreaker.NOT, operands)));
		option.setKeepOthers(true);
		String s = runSpecified(option);
		assertTrue(s, s.startsWith("Sales|SALES|SALES|SALES|SALES|SALES|24350.0|Rest|ENG|") && s.endsWith("|OPS|49550.0|"));
	}

	/** the overall Sum, Count, Average, Maximum and Minimum in the section footer (a NULL salary left out) */
	@Test(timeout = 60000)
	public void grandTotals() throws Exception {
		JetUUniverse u = catalog(dir, new String[] {"Total", "Sum", "", "Cnt", "Count", "", "Avg", "Average", "",
			"Max", "Maximum", "", "Min", "Minimum", ""}, new String[] {"DEPT", "SALARY"});
		String s = run(u, dir, report(u, new Vector(), new Vector(), new Vector(),
			JREngineRunReportTest.vector(new FooterInfo(fields(new String[] {"Total", "Cnt", "Avg", "Max", "Min"}))),
			JREngineRunReportTest.vector(detail(new String[] {"DEPT", "SALARY"}))));
		// The first 6650.0 is the last detail salary. Then 73900, a Count of 17 (the NULL left
		// out) and 73900 / 17 = 4347.0588…
		assertTrue(s, s.endsWith("|6650.0|73900.0|17|4347.058823529412|7000.0|2800.0|"));
	}

	/** the records of each department sorted by the banded object's sort: salary, descending */
	@Test(timeout = 60000)
	public void recordsSortedInTheirGroup() throws Exception {
		JetUUniverse u = catalog(dir, new String[0], new String[] {"DEPT", "SALARY"});
		// The sort is the section's, but the records still stay within their DEPT groups.
		String s = run(u, dir, report(u, new Vector(), new Vector(), new Vector(), new Vector(), JREngineRunReportTest.vector(
			group("DEPT", new String[] {"DEPT"}, new String[0], detail(new String[] {"SALARY"}))),
			JREngineRunReportTest.vector(new SortInfo("SALARY", GroupConstant.DESCENDING))));
		// (the NULL salary of OPS left where the database puts it)
		assertTrue(s, s.startsWith("ENG|7000.0|6500.0|5200.0|4800.0|4600.0|3100.0|3000.0|2900.0|OPS|")
			&& s.indexOf("|3500.0|3200.0|2950.0|2800.0|") > 0 && s.endsWith("|SALES|6650.0|6000.0|4100.0|4000.0|3600.0|"));
	}

	/** the departments sorted by their salary sum, descending: the first 2 (TopN) */
	@Test(timeout = 60000)
	public void topGroupsBySum() throws Exception {
		JetUUniverse u = catalog(dir, new String[] {"DeptSum", "Sum", "DEPT"}, new String[] {"DEPT", "SALARY"});
		GroupInfo dept = group("DEPT", new String[] {"DEPT"}, new String[] {"DeptSum"}, detail(new String[] {"SALARY"}));
		dept.setGroupType(1);
		// The group sort is on the group summary DeptSum, ordering ENG 37100, SALES 24350, OPS
		// 12450; with N = 2 below, OPS is cut.
		dept.setSortInfos(JREngineRunReportTest.vector(new SortInfo("DeptSum", GroupConstant.DESCENDING)));
		AdvanceOption top = new AdvanceOption();
		top.setSelectType(EnumerationConstant.SELECTTYPE_STR_NAMES[1]);
		top.setSelectN(2);
		dept.setAdvOption(top);
		String s = run(u, dir, report(u, new Vector(), new Vector(), new Vector(), new Vector(), JREngineRunReportTest.vector(dept)));
		assertTrue(s, s.startsWith("ENG|") && s.indexOf("|37100.0|SALES|") > 0 && s.endsWith("|24350.0|") && s.indexOf("OPS") < 0);
	}

	/**
	 * group filters: the departments whose top salary is over 6000 and (Not) that have no team
	 * West: ENG only (SALES has West, OPS earns at most 3500); then those whose total is over 20000
	 */
	@Test(timeout = 60000)
	public void groupFilters() throws Exception {
		JetUUniverse u = catalog(dir, new String[] {"DeptSum", "Sum", "DEPT"}, new String[] {"DEPT", "TEAM", "SALARY"});
		GroupInfo dept = group("DEPT", new String[] {"DEPT"}, new String[] {"DeptSum"}, detail(new String[] {"SALARY"}));
		// Maximum(SALARY) > 6000 is joined by "and" to the next filter. The next is negated
		// (true), so it drops departments with a team West. SALES passes the first but has West,
		// and OPS peaks at 3500.
		Vector filters = JREngineRunReportTest.vector(new FilterInfo(false, "Maximum", "SALARY", null, ">", "6000", "and"));
		filters.add(new FilterInfo(true, "", "TEAM", null, "=", "West", ""));
		dept.setGroupFilterInfos(filters);
		String s = run(u, dir, report(u, new Vector(), new Vector(), new Vector(), new Vector(), JREngineRunReportTest.vector(dept)));
		// Within a department the records keep their insert order, hence 3000 before 3100.
		assertEquals("ENG|7000.0|6500.0|5200.0|4800.0|4600.0|3000.0|3100.0|2900.0|37100.0|", s);
		// a filter on the group's total, Sum(SALARY) > 20000: ENG and SALES (OPS 12450)
		dept.setGroupFilterInfos(JREngineRunReportTest.vector(new FilterInfo(false, "Sum", "SALARY", null, ">", "20000", "")));
		// A new report is built from the changed GroupInfo; the first report is not changed by
		// setGroupFilterInfos.
		s = run(u, dir, report(u, new Vector(), new Vector(), new Vector(), new Vector(), JREngineRunReportTest.vector(dept)));
		assertTrue(s, s.startsWith("ENG|") && s.indexOf("|37100.0|SALES|") > 0 && s.endsWith("|24350.0|") && s.indexOf("OPS") < 0);
	}

	/** a group made with its name shows it in its header: the name system field (type 9) */
	@Test(timeout = 60000)
	public void groupNameField() throws Exception {
		JetUUniverse u = catalog(dir, new String[0], new String[] {"DEPT", "SALARY"});
		GroupInfo dept = group("DEPT", new String[0], new String[0], detail(new String[] {"SALARY"}));
		dept.setGroupFieldInfo(new DisplayFieldInfo(null, "DEPT", "DEPT", null, 6000, 1440, 0, 0));
		JREngine engine = JREngineRunReportTest.engine(u, dir, "emp.cls", report(u, new Vector(), new Vector(), new Vector(), new Vector(), JREngineRunReportTest.vector(dept)));
		try {
			engine.runReport();
			String s = JREngineRunReportTest.texts(engine.getCommunicator());
			assertTrue(s, s.startsWith("ENG|7000.0|") && s.indexOf("|2900.0|OPS|") > 0 && s.indexOf("|3200.0|SALES|6000.0|") > 0);
			// and in the text export (which took the field's object type for a subreport's)
			ExportInfo info = new ExportInfo();
			info.setFileName(new File(dir, "emp.txt").getPath());
			// Exports from the same engine after runReport, so it must stay inside the try, before
			// exit.
			assertTrue(engine.exportToText(info, new TextParameter()));
			assertTrue(jet.export.ExportResults.read(new File(dir, "emp.txt")).indexOf("OPS") > 0);
		} finally {
			engine.exit();
		}
	}

	/**
	 * page headers and footers go on every page (the footer's formula PageNumber gives the number
	 * of its page), the section header once before the data and the section footer once after it
	 */
	@Test(timeout = 60000)
	public void pageAndSectionHeadersAndFooters() throws Exception {
		JetUUniverse u = catalog(dir, new String[] {"Total", "Sum", ""}, new String[] {"DEPT", "SALARY"});
		assertTrue(u.getDatabase().addResource(new JetUFormula("PageNo", "PageNumber", "")));
		u.getDatabase().parseFormulas(false);
		Vector rows = new Vector();
		// Rows 5000 high instead of 1440, so the 18 records fill more than one page, which the
		// page-2 checks below need.
		rows.add(JREngineRunReportTest.field("DEPT", 0, 5000));
		rows.add(JREngineRunReportTest.field("SALARY", 6000, 5000));
		String s = run(u, dir, report(u, JREngineRunReportTest.vector(new HeaderInfo(label("PH"))),
			JREngineRunReportTest.vector(new FooterInfo(fields(new String[] {"PageNo"}))), JREngineRunReportTest.vector(new HeaderInfo(label("SH"))),
			JREngineRunReportTest.vector(new FooterInfo(fields(new String[] {"Total"}))),
			JREngineRunReportTest.vector(new DetailInfo(rows, false, false, false))));
		assertTrue(s, s.startsWith("PH|SH|ENG|7000.0|"));
		// Page 1's footer prints its page number 1, and page 2's header follows it.
		int page2 = s.indexOf("|1|PH|");
		// The section header is never repeated after page 1, and the grand total only comes after
		// page 2 begins.
		assertTrue(s, page2 > 0 && s.indexOf("SH|", page2) < 0 && s.indexOf("73900.0") > page2);
		// The last salary, the grand total, then page number 2: the report ends on its second
		// page, so changing row heights or rows changes this.
		assertTrue(s, s.endsWith("|6650.0|73900.0|2|"));
	}

	/**
	 * A catalog and report saved, run by their file names with the report's own German language
	 * file: the title is translated and the data fields keep their values.
	 */
	@Test(timeout = 60000)
	public void languageFileOfTheReport() throws Exception {
		JetUUniverse u = catalog(dir, new String[] {"DeptSum", "Sum", "DEPT"}, new String[] {"DEPT", "TEAM", "NAME", "SALARY"});
		GroupInfo dept = group("DEPT", new String[] {"DEPT"}, new String[] {"DeptSum"}, detail(new String[] {"TEAM", "NAME", "SALARY"}));
		JetRptReportSet rs = report(u, JREngineRunReportTest.vector(new HeaderInfo(label("Staff"))), new Vector(), new Vector(), new Vector(), JREngineRunReportTest.vector(dept));
		u.Save();
		// Both the catalog and the report are saved, because the engine below is given only their
		// file names.
		ReportLoader.save(rs, rs.getInstName(), new File(dir, "emp.cls").getPath());
		NLSResourceBundle de = new NLSResourceBundle();
		JReportNLSSupport.abstractResources(rs.getCurReport(), de);
		// The first key's text becomes "Personal"; the assertion expects it where the page-header
		// label "Staff" would be.
		de.propResources.put(de.propResources.keys().nextElement(), "Personal");
		// Stored for Locale.GERMAN while the engine runs in Locale.GERMANY, so the test expects
		// the language file to serve the country locale.
		de.store(new File(dir, "emp").getPath(), Locale.GERMAN);
		// A new JREngine, not JREngineRunReportTest.engine, so the report is loaded from the saved
		// files; run(engine) exits it.
		JREngine engine = new JREngine();
		engine.setCatName(new File(dir, "emp.cat").getPath());
		engine.setReportName(new File(dir, "emp.cls").getPath());
		engine.setLocale(Locale.GERMANY);
		String s = run(engine);
		assertTrue(s, s.startsWith("Personal|ENG|Backend|E0|7000.0|Backend|E1|6500.0|") && s.endsWith("|West|E17|6650.0|24350.0|"));
	}
}
