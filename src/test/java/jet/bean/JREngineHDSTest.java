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

	@Before
	public void data() throws Exception {
		dir = JREngineRunReportTest.tempDir("hds");
	}

	@After
	public void close() throws Exception {
		File[] fs = dir.listFiles();
		for (int i = 0; fs != null && i < fs.length; i++)
			fs[i].delete();
		dir.delete();
	}

	/**
	 * a catalog whose data source holds the hierarchical data source "customers" on the XML file
	 * (customers/customer with the attribute cname, customer/order with oid and amount), and the
	 * totals OrderTotal (amount by cname) and GrandTotal
	 */
	private JetUUniverse catalog() throws Exception {
		File xml = new File(dir, "customers.xml");
		FileWriter w = new FileWriter(xml);
		w.write("<customers><customer cname=\"Alder\"><order><oid>5001</oid><amount>10</amount></order>"
			+ "<order><oid>5002</oid><amount>20</amount></order></customer>"
			+ "<customer cname=\"Birch\"><order><oid>5003</oid><amount>15</amount></order></customer></customers>");
		w.close();
		JetUUniverse u = JetUUniverse.BuildDefaultUniverse(new File(dir, "hds.cat").getPath());
		JetUDatabase db = u.getDatabase();
		JetUHierDataSource hds = new JetUHierDataSource("customers", "", xml.getPath());
		assertTrue(db.addResource(hds));
		JetUHDSTable customer = new JetUHDSTable("customer", "");
		hds.add(customer);
		customer.add(new JetUHDSField("cname", "", new DbColDesc("cname", Types.VARCHAR, 20, 0, 1), true));
		JetUHDSTable order = new JetUHDSTable("order", "");
		customer.add(order);
		order.add(new JetUHDSField("oid", "", new DbColDesc("oid", Types.INTEGER, 10, 0, 1), false));
		order.add(new JetUHDSField("amount", "", new DbColDesc("amount", Types.INTEGER, 10, 0, 1), false));
		assertTrue(db.addResource(new JetUSummary("OrderTotal", "", "Sum", "amount", "cname")));
		assertTrue(db.addResource(new JetUSummary("GrandTotal", "", "Sum", "amount", "")));
		for (int i = 0; i < db.getSummaries().size(); i++)
			((JetUSummary) db.getSummaries().elementAt(i)).getRptFormula().parseFormula(new FormulatoJava("", null));
		return u;
	}

	/** item 1: the orders of the XML file, grouped by customer with each customer's total and the grand total */
	@Test(timeout = 120000)
	public void runsReportOnHierarchicalDataSource() throws Exception {
		JetUUniverse u = catalog();
		ReportSetLogic rsl = ObjectLogicFactory.getReportSetLogic();
		JetRptReportSet rs = rsl.createReportSet(u);
		JetRptDataSet ds = rsl.addDataSet(rs, rsl.createHDSDataSet(u.getFullFileName(), u.getDatabase().getResourceName(), "customers"));
		JetRptReport rpt = rsl.addReport(rs, rsl.createReport());
		Vector detail = new Vector();
		detail.add(JREngineRunReportTest.field("oid", 0, 300));
		detail.add(JREngineRunReportTest.field("amount", 6000, 300));
		GroupInfo group = new GroupInfo(null, "cname", 0);
		group.setHeaderInfos(JREngineRunReportTest.vector(new HeaderInfo(JREngineRunReportTest.vector(JREngineRunReportTest.field("cname", 0, 300)))));
		group.setFooterInfos(JREngineRunReportTest.vector(new FooterInfo(JREngineRunReportTest.vector(JREngineRunReportTest.field("OrderTotal", 6000, 300)))));
		group.addChild(new DetailInfo(detail, false, false, false));
		SectionObjectInfo info = new SectionObjectInfo(ds, null, new Vector(), JREngineRunReportTest.vector(new FooterInfo(JREngineRunReportTest.vector(JREngineRunReportTest.field("GrandTotal", 6000, 300)))),
			new Vector(), new Vector(), JREngineRunReportTest.vector(group), false);
		info.setInheritDataSet(false);
		ObjectLogicFactory.getBasicComponentLogic().add(rpt.getRptBody(), ObjectLogicFactory.getSectionObjectLogic().createSectionObject(info));
		JREngine engine = JREngineRunReportTest.engine(u, dir, "hds.cls", rs);
		engine.runReport();
		assertEquals(JREngineRunReportTest.trace(engine.getThreadError()), null, engine.getThreadError());
		assertEquals("Alder|5001|10|5002|20|30|Birch|5003|15|15|45|", JREngineRunReportTest.texts(engine.getCommunicator()));
	}

	/** a field of the data set, of the height given, at x (as JREngineRunReportTest.field) */
	private static Vector fields(String[] names) {
		Vector v = new Vector();
		for (int i = 0; i < names.length; i++)
			v.add(JREngineRunReportTest.field(names[i], 6000 * i, 300));
		return v;
	}

	/**
	 * a parallel group over the branch, on the column given, with the details of the branch below
	 * it and the total in its footer
	 */
	private static GroupInfo branchGroup(String branch, String groupBy, String detailBranch, String[] detail, String total) {
		GroupInfo g = new GroupInfo(null, groupBy, 0);
		g.setParallel(true);
		g.getProperties().put("BranchName", branch);
		g.setHeaderInfos(JREngineRunReportTest.vector(new HeaderInfo(fields(new String[] {groupBy}))));
		g.setFooterInfos(JREngineRunReportTest.vector(new FooterInfo(fields(new String[] {total}))));
		DetailInfo d = new DetailInfo(fields(detail), true, false, false);
		d.getProperties().put("BranchName", detailBranch);
		g.addChild(d);
		return g;
	}

	/**
	 * item 2: a banded object with two parallel group panels over the two branches of the source
	 * (a shop's orders by region and its payments by method): each panel shows its own groups and
	 * their totals
	 */
	@Test(timeout = 120000)
	public void runsParallelGroupPanelsOverTheBranches() throws Exception {
		File xml = new File(dir, "shop.xml");
		FileWriter w = new FileWriter(xml);
		w.write("<shop><region rname=\"East\"><order><amount>10</amount></order><order><amount>20</amount></order></region>"
			+ "<region rname=\"West\"><order><amount>5</amount></order></region>"
			+ "<method mname=\"Card\"><payment><paid>7</paid></payment><payment><paid>4</paid></payment></method>"
			+ "<method mname=\"Cash\"><payment><paid>3</paid></payment></method></shop>");
		w.close();
		JetUUniverse u = JetUUniverse.BuildDefaultUniverse(new File(dir, "shop.cat").getPath());
		JetUDatabase db = u.getDatabase();
		JetUHierDataSource hds = new JetUHierDataSource("shop", "", xml.getPath());
		assertTrue(db.addResource(hds));
		String[][] branches = {{"region", "rname", "order", "amount"}, {"method", "mname", "payment", "paid"}};
		for (int i = 0; i < branches.length; i++) {
			JetUHDSTable group = new JetUHDSTable(branches[i][0], "");
			hds.add(group);
			group.add(new JetUHDSField(branches[i][1], "", new DbColDesc(branches[i][1], Types.VARCHAR, 20, 0, 1), true));
			JetUHDSTable rows = new JetUHDSTable(branches[i][2], "");
			group.add(rows);
			rows.add(new JetUHDSField(branches[i][3], "", new DbColDesc(branches[i][3], Types.INTEGER, 10, 0, 1), false));
		}
		assertTrue(db.addResource(new JetUSummary("RegionTotal", "", "Sum", "amount", "rname")));
		assertTrue(db.addResource(new JetUSummary("MethodTotal", "", "Sum", "paid", "mname")));
		for (int i = 0; i < db.getSummaries().size(); i++)
			((JetUSummary) db.getSummaries().elementAt(i)).getRptFormula().parseFormula(new FormulatoJava("", null));
		ReportSetLogic rsl = ObjectLogicFactory.getReportSetLogic();
		JetRptReportSet rs = rsl.createReportSet(u);
		JetRptDataSet ds = rsl.addDataSet(rs, rsl.createHDSDataSet(u.getFullFileName(), db.getResourceName(), "shop"));
		JetRptReport rpt = rsl.addReport(rs, rsl.createReport());
		Vector groups = new Vector();
		groups.add(branchGroup("shop.region", "rname", "shop.region.order", new String[] {"amount"}, "RegionTotal"));
		groups.add(branchGroup("shop.method", "mname", "shop.method.payment", new String[] {"paid"}, "MethodTotal"));
		SectionObjectInfo info = new SectionObjectInfo(ds, null, new Vector(), new Vector(), new Vector(), new Vector(), groups, false);
		info.setInheritDataSet(false);
		ObjectLogicFactory.getBasicComponentLogic().add(rpt.getRptBody(), ObjectLogicFactory.getSectionObjectLogic().createSectionObject(info));
		JREngine engine = JREngineRunReportTest.engine(u, dir, "shop.cls", rs);
		engine.runReport();
		assertEquals(JREngineRunReportTest.trace(engine.getThreadError()), null, engine.getThreadError());
		assertEquals("East|10|20|30|West|5|5|Card|7|4|11|Cash|3|3|", JREngineRunReportTest.texts(engine.getCommunicator()));
	}

	/** a list of a level with several fields: each column of a record holds its own field's value */
	@Test(timeout = 60000)
	public void listsALevelOfSeveralFields() throws Exception {
		File xml = new File(dir, "orders.xml");
		FileWriter w = new FileWriter(xml);
		w.write("<shop><order><region>East</region><product>Figs</product><amount>10</amount><qty>1</qty></order>"
			+ "<order><region>West</region><product>Kiwis</product><amount>5</amount><qty>2</qty></order></shop>");
		w.close();
		JetUUniverse u = JetUUniverse.BuildDefaultUniverse(new File(dir, "orders.cat").getPath());
		JetUDatabase db = u.getDatabase();
		JetUHierDataSource hds = new JetUHierDataSource("shop", "", xml.getPath());
		assertTrue(db.addResource(hds));
		JetUHDSTable order = new JetUHDSTable("order", "");
		hds.add(order);
		String[] names = {"region", "product", "amount", "qty"};
		for (int i = 0; i < names.length; i++)
			order.add(new JetUHDSField(names[i], "", new DbColDesc(names[i], i < 2 ? Types.VARCHAR : Types.INTEGER, 20, 0, 1), false));
		ReportSetLogic rsl = ObjectLogicFactory.getReportSetLogic();
		JetRptReportSet rs = rsl.createReportSet(u);
		JetRptDataSet ds = rsl.addDataSet(rs, rsl.createHDSDataSet(u.getFullFileName(), db.getResourceName(), "shop"));
		JetRptReport rpt = rsl.addReport(rs, rsl.createReport());
		SectionObjectInfo info = new SectionObjectInfo(ds, null, new Vector(), new Vector(), new Vector(), new Vector(),
			JREngineRunReportTest.vector(new DetailInfo(fields(names), false, false, false)), false);
		info.setInheritDataSet(false);
		ObjectLogicFactory.getBasicComponentLogic().add(rpt.getRptBody(), ObjectLogicFactory.getSectionObjectLogic().createSectionObject(info));
		JREngine engine = JREngineRunReportTest.engine(u, dir, "orders.cls", rs);
		engine.runReport();
		assertEquals(JREngineRunReportTest.trace(engine.getThreadError()), null, engine.getThreadError());
		assertEquals("East|Figs|10|1|West|Kiwis|5|2|", JREngineRunReportTest.texts(engine.getCommunicator()));
	}

	/** a group on a field of the bottom level itself: one group per value of the field, with its total */
	@Test(timeout = 60000)
	public void groupsALevelByItsOwnField() throws Exception {
		File xml = new File(dir, "status.xml");
		FileWriter w = new FileWriter(xml);
		w.write("<shop><order><status>Open</status><amount>10</amount></order><order><status>Shipped</status><amount>20</amount></order>"
			+ "<order><status>Open</status><amount>5</amount></order></shop>");
		w.close();
		JetUUniverse u = JetUUniverse.BuildDefaultUniverse(new File(dir, "status.cat").getPath());
		JetUDatabase db = u.getDatabase();
		JetUHierDataSource hds = new JetUHierDataSource("shop", "", xml.getPath());
		assertTrue(db.addResource(hds));
		JetUHDSTable order = new JetUHDSTable("order", "");
		hds.add(order);
		order.add(new JetUHDSField("status", "", new DbColDesc("status", Types.VARCHAR, 20, 0, 1), false));
		order.add(new JetUHDSField("amount", "", new DbColDesc("amount", Types.INTEGER, 10, 0, 1), false));
		assertTrue(db.addResource(new JetUSummary("StatusTotal", "", "Sum", "amount", "status")));
		((JetUSummary) db.getSummaries().elementAt(0)).getRptFormula().parseFormula(new FormulatoJava("", null));
		ReportSetLogic rsl = ObjectLogicFactory.getReportSetLogic();
		JetRptReportSet rs = rsl.createReportSet(u);
		JetRptDataSet ds = rsl.addDataSet(rs, rsl.createHDSDataSet(u.getFullFileName(), db.getResourceName(), "shop"));
		JetRptReport rpt = rsl.addReport(rs, rsl.createReport());
		GroupInfo group = new GroupInfo(null, "status", 0);
		group.setHeaderInfos(JREngineRunReportTest.vector(new HeaderInfo(fields(new String[] {"status"}))));
		group.setFooterInfos(JREngineRunReportTest.vector(new FooterInfo(fields(new String[] {"StatusTotal"}))));
		group.addChild(new DetailInfo(fields(new String[] {"amount"}), false, false, false));
		SectionObjectInfo info = new SectionObjectInfo(ds, null, new Vector(), new Vector(), new Vector(), new Vector(),
			JREngineRunReportTest.vector(group), false);
		info.setInheritDataSet(false);
		ObjectLogicFactory.getBasicComponentLogic().add(rpt.getRptBody(), ObjectLogicFactory.getSectionObjectLogic().createSectionObject(info));
		JREngine engine = JREngineRunReportTest.engine(u, dir, "status.cls", rs);
		engine.runReport();
		assertEquals(JREngineRunReportTest.trace(engine.getThreadError()), null, engine.getThreadError());
		assertEquals("Open|10|5|15|Shipped|20|20|", JREngineRunReportTest.texts(engine.getCommunicator()));
	}

	/** parallel group panels over two branches directly under a root element with no fields of its own */
	@Test(timeout = 60000)
	public void groupsBranchesUnderARootWithoutFields() throws Exception {
		File xml = new File(dir, "flat.xml");
		FileWriter w = new FileWriter(xml);
		w.write("<shop><order><status>Open</status><amount>10</amount></order><order><status>Open</status><amount>20</amount></order>"
			+ "<payment><method>Card</method><paid>7</paid></payment></shop>");
		w.close();
		JetUUniverse u = JetUUniverse.BuildDefaultUniverse(new File(dir, "flat.cat").getPath());
		JetUDatabase db = u.getDatabase();
		JetUHierDataSource hds = new JetUHierDataSource("shop", "", xml.getPath());
		assertTrue(db.addResource(hds));
		String[][] branches = {{"order", "status", "amount"}, {"payment", "method", "paid"}};
		for (int i = 0; i < branches.length; i++) {
			JetUHDSTable rows = new JetUHDSTable(branches[i][0], "");
			hds.add(rows);
			rows.add(new JetUHDSField(branches[i][1], "", new DbColDesc(branches[i][1], Types.VARCHAR, 20, 0, 1), false));
			rows.add(new JetUHDSField(branches[i][2], "", new DbColDesc(branches[i][2], Types.INTEGER, 10, 0, 1), false));
		}
		assertTrue(db.addResource(new JetUSummary("StatusTotal", "", "Sum", "amount", "status")));
		assertTrue(db.addResource(new JetUSummary("MethodTotal", "", "Sum", "paid", "method")));
		for (int i = 0; i < db.getSummaries().size(); i++)
			((JetUSummary) db.getSummaries().elementAt(i)).getRptFormula().parseFormula(new FormulatoJava("", null));
		ReportSetLogic rsl = ObjectLogicFactory.getReportSetLogic();
		JetRptReportSet rs = rsl.createReportSet(u);
		JetRptDataSet ds = rsl.addDataSet(rs, rsl.createHDSDataSet(u.getFullFileName(), db.getResourceName(), "shop"));
		JetRptReport rpt = rsl.addReport(rs, rsl.createReport());
		Vector groups = new Vector();
		groups.add(branchGroup("shop.order", "status", "shop.order", new String[] {"amount"}, "StatusTotal"));
		groups.add(branchGroup("shop.payment", "method", "shop.payment", new String[] {"paid"}, "MethodTotal"));
		SectionObjectInfo info = new SectionObjectInfo(ds, null, new Vector(), new Vector(), new Vector(), new Vector(), groups, false);
		info.setInheritDataSet(false);
		ObjectLogicFactory.getBasicComponentLogic().add(rpt.getRptBody(), ObjectLogicFactory.getSectionObjectLogic().createSectionObject(info));
		JREngine engine = JREngineRunReportTest.engine(u, dir, "flat.cls", rs);
		engine.runReport();
		assertEquals(JREngineRunReportTest.trace(engine.getThreadError()), null, engine.getThreadError());
		assertEquals("Open|10|20|30|Card|7|7|", JREngineRunReportTest.texts(engine.getCommunicator()));
	}
}
