package jet.bean;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.FileWriter;
import java.sql.Types;
import java.util.Vector;

import jet.connect.DbColDesc;
import jet.formula.FormulatoJava;
import jet.reportLogic.objectInfo.DetailInfo;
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
import jet.universe.JetUHDSField;
import jet.universe.JetUHDSTable;
import jet.universe.JetUHierDataSource;
import jet.universe.JetUSummary;
import jet.universe.JetUUniverse;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * Reports on a hierarchical data source of the catalog: an XML file of customers, each with its
 * orders, read through the hierarchical (HDS) path of the engine.
 */
public class JREngineHDSTest {
	private File dir;
	private JetUUniverse u;

	@Before
	public void data() throws Exception {
		dir = JREngineRunReportTest.tempDir("hds");
	}

	@After
	public void close() throws Exception {
		File[] fs = dir.listFiles();
		// listFiles gives null when dir is missing or not a directory. Only files directly in dir
		// are removed, and dir.delete returns false, not throwing, if anything is left.
		for (int i = 0; fs != null && i < fs.length; i++)
			fs[i].delete();
		dir.delete();
	}

	/** the hierarchical data source of the root element on the XML text, in a new catalog of its name */
	private JetUHierDataSource source(String root, String text) throws Exception {
		File xml = new File(dir, root + ".xml");
		FileWriter w = new FileWriter(xml);
		w.write(text);
		w.close();
		// Kept in the field u, which sums() and run() use, so source must come first in each test.
		u = JetUUniverse.BuildDefaultUniverse(new File(dir, root + ".cat").getPath());
		JetUHierDataSource hds = new JetUHierDataSource(root, "", xml.getPath());
		assertTrue(u.getDatabase().addResource(hds));
		return hds;
	}

	/** a field of a level: text or integer, an attribute of its element or an element of its own */
	private static JetUHDSField column(String name, int type, boolean attribute) {
		return new JetUHDSField(name, "", new DbColDesc(name, type, 20, 0, 1), attribute);
	}

	/** under the root, a level {element, its text attribute} and below it a level {element, two integer elements} */
	private static void levels(JetUHierDataSource hds, String[] top, String[] rows) {
		// The upper level is added to the source and the lower one to the upper, nesting as the
		// XML elements do. top needs 2 entries and rows 3.
		JetUHDSTable upper = new JetUHDSTable(top[0], "");
		hds.add(upper);
		upper.add(column(top[1], Types.VARCHAR, true));
		JetUHDSTable lower = new JetUHDSTable(rows[0], "");
		upper.add(lower);
		lower.add(column(rows[1], Types.INTEGER, false));
		lower.add(column(rows[2], Types.INTEGER, false));
	}

	/** the sums of the catalog: each {name, field, group by} */
	private void sums(String[][] sums) throws Exception {
		JetUDatabase db = u.getDatabase();
		for (int i = 0; i < sums.length; i++)
			assertTrue(db.addResource(new JetUSummary(sums[i][0], "", "Sum", sums[i][1], sums[i][2])));
		// Parsed only after all summaries are added; a group-by of "" gives the grand total.
		for (int i = 0; i < db.getSummaries().size(); i++)
			((JetUSummary) db.getSummaries().elementAt(i)).getRptFormula().parseFormula(new FormulatoJava("", null));
	}

	/** the texts of the pages of a banded object on the source, with its footers and panels, run through JREngine */
	private String run(String root, Vector footers, Vector panels) throws Exception {
		ReportSetLogic rsl = ObjectLogicFactory.getReportSetLogic();
		JetRptReportSet rs = rsl.createReportSet(u);
		JetRptDataSet ds = rsl.addDataSet(rs, rsl.createHDSDataSet(u.getFullFileName(), u.getDatabase().getResourceName(), root));
		JetRptReport rpt = rsl.addReport(rs, rsl.createReport());
		SectionObjectInfo info = new SectionObjectInfo(ds, null, new Vector(), footers, new Vector(), new Vector(), panels, false);
		info.setInheritDataSet(false);
		ObjectLogicFactory.getBasicComponentLogic().add(rpt.getRptBody(), ObjectLogicFactory.getSectionObjectLogic().createSectionObject(info));
		JREngine engine = JREngineRunReportTest.engine(u, dir, root + ".cls", rs);
		engine.runReport();
		assertEquals(JREngineRunReportTest.trace(engine.getThreadError()), null, engine.getThreadError());
		return JREngineRunReportTest.texts(engine.getCommunicator());
	}

	/** the fields of the data set, side by side (as JREngineRunReportTest.field) */
	private static Vector fields(String[] names) {
		Vector v = new Vector();
		for (int i = 0; i < names.length; i++)
			v.add(JREngineRunReportTest.field(names[i], 6000 * i, 300));
		return v;
	}

	/** a group on the column given, its details below it and the total in its footer */
	private static GroupInfo group(String groupBy, String[] detail, String total) {
		GroupInfo g = new GroupInfo(null, groupBy, 0);
		g.setHeaderInfos(JREngineRunReportTest.vector(new HeaderInfo(fields(new String[] {groupBy}))));
		g.setFooterInfos(JREngineRunReportTest.vector(new FooterInfo(fields(new String[] {total}))));
		g.addChild(new DetailInfo(fields(detail), false, false, false));
		return g;
	}

	/**
	 * a parallel group over the branch, on the column given, with the details of the branch below
	 * it and the total in its footer
	 */
	private static GroupInfo branchGroup(String branch, String groupBy, String detailBranch, String[] detail, String total) {
		GroupInfo g = new GroupInfo(null, groupBy, 0);
		g.setParallel(true);
		// Branches are named by their dotted path from the root element, like "shop.region". The
		// detail gets the path of the level below.
		g.getProperties().put("BranchName", branch);
		g.setHeaderInfos(JREngineRunReportTest.vector(new HeaderInfo(fields(new String[] {groupBy}))));
		g.setFooterInfos(JREngineRunReportTest.vector(new FooterInfo(fields(new String[] {total}))));
		DetailInfo d = new DetailInfo(fields(detail), true, false, false);
		d.getProperties().put("BranchName", detailBranch);
		g.addChild(d);
		return g;
	}

	/**
	 * item 1: the orders of an XML file of customers (customer with the attribute cname, its orders
	 * with oid and amount), grouped by customer with each customer's total and the grand total
	 */
	@Test(timeout = 120000)
	public void runsReportOnHierarchicalDataSource() throws Exception {
		JetUHierDataSource hds = source("customers", "<customers><customer cname=\"Alder\"><order><oid>5001</oid><amount>10</amount></order>"
			+ "<order><oid>5002</oid><amount>20</amount></order></customer>"
			+ "<customer cname=\"Birch\"><order><oid>5003</oid><amount>15</amount></order></customer></customers>");
		levels(hds, new String[] {"customer", "cname"}, new String[] {"order", "oid", "amount"});
		sums(new String[][] {{"OrderTotal", "amount", "cname"}, {"GrandTotal", "amount", ""}});
		Vector footers = JREngineRunReportTest.vector(new FooterInfo(JREngineRunReportTest.vector(JREngineRunReportTest.field("GrandTotal", 6000, 300))));
		// Alder's orders total 10 + 20 = 30 and Birch's 15, with 45 in all; the order ids print as
		// plain integers.
		assertEquals("Alder|5001|10|5002|20|30|Birch|5003|15|15|45|",
			run("customers", footers, JREngineRunReportTest.vector(group("cname", new String[] {"oid", "amount"}, "OrderTotal"))));
	}

	/**
	 * item 2: a banded object with two parallel group panels over the two branches of the source
	 * (a shop's orders by region and its payments by method): each panel shows its own groups and
	 * their totals
	 */
	@Test(timeout = 120000)
	public void runsParallelGroupPanelsOverTheBranches() throws Exception {
		JetUHierDataSource hds = source("shop", "<shop><region rname=\"East\"><order><amount>10</amount></order><order><amount>20</amount></order></region>"
			+ "<region rname=\"West\"><order><amount>5</amount></order></region>"
			+ "<method mname=\"Card\"><payment><paid>7</paid></payment><payment><paid>4</paid></payment></method>"
			+ "<method mname=\"Cash\"><payment><paid>3</paid></payment></method></shop>");
		// Each branch is {group element, its attribute, record element, its integer field}.
		String[][] branches = {{"region", "rname", "order", "amount"}, {"method", "mname", "payment", "paid"}};
		for (int i = 0; i < branches.length; i++) {
			JetUHDSTable group = new JetUHDSTable(branches[i][0], "");
			hds.add(group);
			group.add(column(branches[i][1], Types.VARCHAR, true));
			JetUHDSTable rows = new JetUHDSTable(branches[i][2], "");
			group.add(rows);
			rows.add(column(branches[i][3], Types.INTEGER, false));
		}
		sums(new String[][] {{"RegionTotal", "amount", "rname"}, {"MethodTotal", "paid", "mname"}});
		Vector groups = new Vector();
		groups.add(branchGroup("shop.region", "rname", "shop.region.order", new String[] {"amount"}, "RegionTotal"));
		groups.add(branchGroup("shop.method", "mname", "shop.method.payment", new String[] {"paid"}, "MethodTotal"));
		// The panels print one after the other, each with its own totals: East 30, West 5, Card 7
		// + 4 = 11, Cash 3.
		assertEquals("East|10|20|30|West|5|5|Card|7|4|11|Cash|3|3|", run("shop", new Vector(), groups));
	}

	/** a list of a level with several fields: each column of a record holds its own field's value */
	@Test(timeout = 60000)
	public void listsALevelOfSeveralFields() throws Exception {
		JetUHierDataSource hds = source("shop", "<shop><order><region>East</region><product>Figs</product><amount>10</amount><qty>1</qty></order>"
			+ "<order><region>West</region><product>Kiwis</product><amount>5</amount><qty>2</qty></order></shop>");
		JetUHDSTable order = new JetUHDSTable("order", "");
		hds.add(order);
		String[] names = {"region", "product", "amount", "qty"};
		for (int i = 0; i < names.length; i++)
			order.add(column(names[i], i < 2 ? Types.VARCHAR : Types.INTEGER, false));
		assertEquals("East|Figs|10|1|West|Kiwis|5|2|",
			run("shop", new Vector(), JREngineRunReportTest.vector(new DetailInfo(fields(names), false, false, false))));
	}

	/** a group on a field of the bottom level itself: one group per value of the field, with its total */
	@Test(timeout = 60000)
	public void groupsALevelByItsOwnField() throws Exception {
		JetUHierDataSource hds = source("shop", "<shop><order><status>Open</status><amount>10</amount></order><order><status>Shipped</status><amount>20</amount></order>"
			+ "<order><status>Open</status><amount>5</amount></order></shop>");
		JetUHDSTable order = new JetUHDSTable("order", "");
		hds.add(order);
		order.add(column("status", Types.VARCHAR, false));
		order.add(column("amount", Types.INTEGER, false));
		sums(new String[][] {{"StatusTotal", "amount", "status"}});
		// The two Open records are not adjacent (Open, Shipped, Open), yet they form one group: 10
		// + 5 = 15.
		assertEquals("Open|10|5|15|Shipped|20|20|",
			run("shop", new Vector(), JREngineRunReportTest.vector(group("status", new String[] {"amount"}, "StatusTotal"))));
	}

	/** a group on a field of the upper level, whose value comes again later: each record under the group of its value */
	@Test(timeout = 60000)
	public void groupsAValueThatComesAgain() throws Exception {
		JetUHierDataSource hds = source("port", "<port><bay name=\"Kai\"><parcel><pid>1</pid><kg>4</kg></parcel></bay>"
			+ "<bay name=\"Dokk\"><parcel><pid>2</pid><kg>2</kg></parcel></bay>"
			+ "<bay name=\"Kai\"><parcel><pid>3</pid><kg>7</kg></parcel><parcel><pid>4</pid><kg>1</kg></parcel></bay></port>");
		levels(hds, new String[] {"bay", "name"}, new String[] {"parcel", "pid", "kg"});
		sums(new String[][] {{"BayTotal", "kg", "name"}});
		// Both Kai bays make one group, parcels 1, 3 and 4 with 4 + 7 + 1 = 12 kg. Kai comes out
		// before Dokk, though Dokk sorts first by name.
		assertEquals("Kai|1|3|4|12|Dokk|2|2|",
			run("port", new Vector(), JREngineRunReportTest.vector(group("name", new String[] {"pid"}, "BayTotal"))));
	}

	/** parallel group panels over two branches directly under a root element with no fields of its own */
	@Test(timeout = 60000)
	public void groupsBranchesUnderARootWithoutFields() throws Exception {
		JetUHierDataSource hds = source("shop", "<shop><order><status>Open</status><amount>10</amount></order><order><status>Open</status><amount>20</amount></order>"
			+ "<payment><method>Card</method><paid>7</paid></payment></shop>");
		String[][] branches = {{"order", "status", "amount"}, {"payment", "method", "paid"}};
		for (int i = 0; i < branches.length; i++) {
			JetUHDSTable rows = new JetUHDSTable(branches[i][0], "");
			hds.add(rows);
			// No upper level here: the grouped field is an element of the record level, and the
			// branch and detail paths are the same.
			rows.add(column(branches[i][1], Types.VARCHAR, false));
			rows.add(column(branches[i][2], Types.INTEGER, false));
		}
		sums(new String[][] {{"StatusTotal", "amount", "status"}, {"MethodTotal", "paid", "method"}});
		Vector groups = new Vector();
		groups.add(branchGroup("shop.order", "status", "shop.order", new String[] {"amount"}, "StatusTotal"));
		groups.add(branchGroup("shop.payment", "method", "shop.payment", new String[] {"paid"}, "MethodTotal"));
		assertEquals("Open|10|20|30|Card|7|7|", run("shop", new Vector(), groups));
	}
}
