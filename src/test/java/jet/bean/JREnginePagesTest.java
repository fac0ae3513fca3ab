package jet.bean;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.util.Vector;

import jet.datastream.Communicator;
import jet.datastream.DSDBField;
import jet.datastream.DSPage;
import jet.datastream.DSSection;
import jet.datastream.DSSubReport;
import jet.datastream.JRObjectResult;
import jet.report.JetRptDetailPanel;
import jet.report.JetRptGroupPanel;
import jet.report.JetRptObject;
import jet.report.JetRptPageBreaker;
import jet.report.JetRptPagePanel;
import jet.report.JetRptSection;
import jet.report.JetRptGroupFooterPanel;
import jet.report.JetRptSectionPageFooter;
import jet.report.JetRptSectionPageHeader;

import jet.reportLogic.action.Action;
import jet.reportLogic.action.AtomicAction;
import jet.reportLogic.action.PageContorllerAction;
import jet.reportLogic.builder.AddPagePanelActionBuilder;
import jet.reportLogic.builder.CreateDetailPanelActionBuilder;
import jet.reportLogic.builder.CreatePagePanelActionBuilder;
import jet.reportLogic.objectLogic.ObjectLogicFactory;
import jet.reportLogic.service.ActionManager;
import jet.reportset.JetRptReport;
import jet.reportset.JetRptReportSet;
import jet.universe.JetUUniverse;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * The engine breaks a long report into pages (the report of JREngineRunReportTest, rows of 1/4 inch, on 120 rows):
 * each page starts with the page header and ends with the page footer at its bottom, every
 * section stays inside the printable height, each row comes once and each group ends with its
 * total; a page breaker or a section on a new page ends the page; a row higher than a page
 * takes one page.
 */
public class JREnginePagesTest {
	private Connection conn;
	private File dir;

	@Before
	public void data() throws Exception {
		conn = JREngineRunReportTest.salesDb();
		PreparedStatement ps = conn.prepareStatement("INSERT INTO SALES VALUES (?, ?, ?, ?)");
		// IDs 4 to 120 join the three rows of salesDb, 120 rows in all; even IDs go East (59
		// rows), odd ones West (58), each with AMOUNT 1.
		for (int i = 4; i <= 120; i++) {
			ps.setInt(1, i);
			ps.setString(2, i % 2 == 0 ? "East" : "West");
			ps.setString(3, "P" + i);
			ps.setInt(4, 1);
			ps.executeUpdate();
		}
		ps.close();
		dir = JREngineRunReportTest.tempDir("pages");
	}

	@After
	public void close() throws Exception {
		JREngineRunReportTest.close(conn, dir);
	}

	/**
	 * the report on rows of the height; newPage 1: a page breaker after the group, 2: the group header on a new page,
	 * 3: a page panel over the detail and a page breaker after the details (pagePanelOverTheDetail)
	 */
	private Communicator run(int newPage, int height) throws Exception {
		JetUUniverse u = JREngineRunReportTest.catalog(dir);
		JetRptReportSet rs = JREngineRunReportTest.report(u, height);
		// the group panel is in the page panel of the section object
		JetRptObject page = (JetRptObject) ((JetRptObject) rs.getCurReport().getRptBody().getChildren().elementAt(0)).getChildren().elementAt(0);
		// Every group panel of the page panel gets the change asked for by newPage; newPage 0
		// changes nothing.
		for (int i = 0; i < page.getChildren().size(); i++) {
			if (!(page.getChildren().elementAt(i) instanceof JetRptGroupPanel))
				continue;
			JetRptGroupPanel group = (JetRptGroupPanel) page.getChildren().elementAt(i);
			if (newPage == 1)
				ObjectLogicFactory.getBasicComponentLogic().add(group, new JetRptPageBreaker());
			else if (newPage == 2)
				((JetRptSection) group.getChildren().elementAt(0)).onNewPage.set(true);
			else if (newPage == 3)
				pagePanelOverTheDetail(rs.getCurReport(), group);
		}
		JREngine engine = JREngineRunReportTest.engine(u, dir, "pages.cls", rs);
		engine.runReport();
		// The stack trace is the message, so a failed run shows where the engine broke.
		assertEquals(JREngineRunReportTest.trace(engine.getThreadError()), null, engine.getThreadError());
		return engine.getCommunicator();
	}

	@Test
	public void longReportBreaksIntoPages() throws Exception {
		// A height of 1440 report units is 1/4 inch (1440 / 5760).
		Communicator c = run(0, 1440);
		int pages = c.getNumberOfPages();
		assertTrue("pages: " + pages, pages > 1);
		Vector rows = new Vector();
		StringBuffer totals = new StringBuffer();
		for (int p = 1; p <= pages; p++) {
			DSPage page = c.getPage(p);
			int height = page.getPrintableArea().height;
			Vector sections = new Vector();
			sections(page, sections);
			DSSection first = (DSSection) sections.firstElement();
			DSSection last = (DSSection) sections.lastElement();
			assertTrue(first.getTemplate() instanceof JetRptSectionPageHeader);
			assertTrue(last.getTemplate() instanceof JetRptSectionPageFooter);
			// The page footer ends flush with the bottom of the printable area, not just somewhere
			// inside it.
			assertEquals(height, last.getY() + last.getHeight());
			for (int i = 0; i < sections.size(); i++) {
				DSSection s = (DSSection) sections.elementAt(i);
				assertTrue("page " + p + " section at " + s.getY(), s.getY() + s.getHeight() <= height);
				if (s.getTemplate() instanceof JetRptDetailPanel) {
					StringBuffer row = new StringBuffer();
					values(s, row);
					rows.add(row.toString());
				} else if (s.getTemplate() instanceof JetRptGroupFooterPanel)
					values(s, totals);
			}
		}
		// every row once (rows come in the database's order within a group)
		assertEquals(120, rows.size());
		// A set as large as the list means no row appeared twice; each row differs by its PRODUCT.
		assertEquals(120, new java.util.HashSet(rows).size());
		// East: 10 + 20 + 59 rows of 1; West: 5 + 58 rows of 1
		assertEquals("89|63|", totals.toString());
	}

	/**
	 * A page breaker after the group, or the group header on a new page: the West group starts a
	 * page, and no page follows the last group.
	 */
	@Test
	public void groupStartsANewPage() throws Exception {
		pageBeforeWest(run(1, 1440));
		pageBeforeWest(run(2, 1440));
	}

	private void pageBeforeWest(Communicator c) throws Exception {
		int pages = c.getNumberOfPages();
		int west = 0;
		for (int p = 1; p <= pages; p++) {
			StringBuffer sb = new StringBuffer();
			values(c.getPage(p), sb);
			// values() keeps only database fields, so a page whose first value is "West|" opens
			// with the West group header.
			if (sb.toString().startsWith("West|"))
				west = p;
			if (p == west - 1 || p == pages)
				assertTrue(sb.toString(), sb.toString().endsWith(p == pages ? "|63|152|" : "|89|152|"));
		}
		// West must open a page after the first one.
		assertTrue(west > 1);
	}

	/**
	 * The group [header, page start, detail, page end, second detail, page breaker, footer]: the page
	 * start is taken in before the detail of each row, and the page breaker after the details ends the
	 * page once per group, before its footer (not after each row).
	 */
	@Test(timeout = 60000)
	public void pageBreakerAfterTheDetailsOfAPagePanelEndsTheGroup() throws Exception {
		Communicator c = run(3, 1440);
		StringBuffer footers = new StringBuffer();
		for (int p = 1; p <= c.getNumberOfPages(); p++) {
			StringBuffer sb = new StringBuffer();
			values(c.getPage(p), sb);
			if (sb.toString().startsWith("89|") || sb.toString().startsWith("63|"))
				footers.append(sb.substring(0, 3));
		}
		assertEquals("89|63|", footers.toString());
		assertEquals(7, c.getNumberOfPages());
	}

	/** the markers of pageBreakerAfterTheDetailsOfAPagePanelEndsTheGroup, made, placed and pointed at the page panel by the logic */
	private static void pagePanelOverTheDetail(JetRptReport rpt, JetRptGroupPanel group) {
		ActionManager am = new ActionManager(10);
		JetRptPagePanel panel = (JetRptPagePanel) am.doCreatingAction(new CreatePagePanelActionBuilder(false, false).build());
		am.doAction(new AddPagePanelActionBuilder(rpt, panel).build());
		ObjectLogicFactory.getSectionObjectLogic().addDetailPanel(group,
			(JetRptDetailPanel) am.doCreatingAction(new CreateDetailPanelActionBuilder().build()), 2);
		Object[] put = {JREngineElementsTest.create(16), JREngineElementsTest.create(17), JREngineElementsTest.create(18)};
		// After these inserts the group reads header, page start, detail, page end, second detail,
		// page breaker, footer, so the markers sit at 1, 3 and 5.
		int[] at = {1, 3, 5};
		for (int i = 0; i < put.length; i++) {
			PageContorllerAction a = new PageContorllerAction();
			a.prepareToInsert(group, put[i], at[i]);
			act(am, a);
			// Only the page start and the page end point at the page panel; the page breaker gets
			// no reference.
			if (i < 2) {
				a = new PageContorllerAction();
				a.prepareToSetPageReference(put[i], panel);
				act(am, a);
			}
		}
	}

	/**
	 * doAction takes a whole Action, so a single atomic action is wrapped in one.
	 */
	private static void act(ActionManager am, AtomicAction a) {
		Action action = new Action();
		action.addAtomicAction(a);
		am.doAction(action);
	}

	/** A row higher than the page gets a page of its own (running over its bottom), not endless pages. */
	@Test(timeout = 30000)
	public void rowHigherThanThePageTakesOnePage() throws Exception {
		// 2 group headers, 120 rows, 2 group footers: a page each
		assertEquals(124, run(0, 70000).getNumberOfPages());
	}

	private static void values(JRObjectResult r, StringBuffer sb) {
		if (r instanceof DSDBField)
			sb.append(((DSDBField) r).getValue()).append('|');
		Vector ch = r.getChildren();
		// A result may have no children vector at all, hence the null check.
		for (int i = 0; ch != null && i < ch.size(); i++)
			values((JRObjectResult) ch.elementAt(i), sb);
	}

	private static void sections(JRObjectResult r, Vector out) {
		// Only sections whose parent is a DSSubReport are gathered, in tree order, so the first
		// and last of a page can be compared with its header and footer.
		if (r instanceof DSSection && r.getParent() instanceof DSSubReport)
			out.addElement(r);
		Vector ch = r.getChildren();
		for (int i = 0; ch != null && i < ch.size(); i++)
			sections((JRObjectResult) ch.elementAt(i), out);
	}
}
