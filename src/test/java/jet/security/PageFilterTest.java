package jet.security;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.sql.Connection;
import java.sql.PreparedStatement;

import jet.bean.JREngine;
import jet.bean.JREngineRunReportTest;
import jet.datastream.Communicator;
import jet.datastream.DSPage;
import jet.universe.JetUUniverse;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * A page filter over the pages of a report that JREngine runs (on 80 rows): the printable of the last page
 * it shows is marked as the last page, the others are not.
 */
public class PageFilterTest {
	private Connection conn;
	private File dir;

	@Before
	public void data() throws Exception {
		conn = JREngineRunReportTest.salesDb();
		PreparedStatement ps = conn.prepareStatement("INSERT INTO SALES VALUES (?, 'West', 'Figs', 1)");
		for (int i = 4; i <= 80; i++) {
			ps.setInt(1, i);
			ps.executeUpdate();
		}
		ps.close();
		dir = JREngineRunReportTest.tempDir("pagefilter");
	}

	@After
	public void close() throws Exception {
		JREngineRunReportTest.close(conn, dir);
	}

	@Test
	public void printableOfTheLastPageIsTheLastPage() throws Exception {
		JetUUniverse u = JREngineRunReportTest.catalog(dir);
		JREngine engine = JREngineRunReportTest.engine(u, dir, "pf.cls", JREngineRunReportTest.report(u));
		engine.runReport();
		assertEquals(JREngineRunReportTest.trace(engine.getThreadError()), null, engine.getThreadError());
		Communicator c = engine.getCommunicator();
		assertTrue("pages: " + c.getNumberOfPages(), c.getNumberOfPages() > 2);
		// the first two pages
		PageFilter filter = new PageFilter(c, new int[] {1, 2});
		assertEquals(2, filter.getPhysicalTotalPageNum());
		assertFalse(((DSPage) filter.getPrintable(0)).isLastPage());
		assertTrue(((DSPage) filter.getPrintable(1)).isLastPage());
	}

	/** a filter over a filter keeps its pages once its page format was asked for */
	@Test
	public void filterOverAFilterKeepsItsPagesAfterThePageFormat() throws Exception {
		JetUUniverse u = JREngineRunReportTest.catalog(dir);
		JREngine engine = JREngineRunReportTest.engine(u, dir, "pf.cls", JREngineRunReportTest.report(u));
		engine.runReport();
		assertEquals(JREngineRunReportTest.trace(engine.getThreadError()), null, engine.getThreadError());
		// pages 2 and 3, seen through a filter that shows both
		PageFilter filter = new PageFilter(new PageFilter(engine.getCommunicator(), new int[] {2, 3}), new int[] {1, 2});
		assertEquals(2, filter.getPage(1).getPageNum());
		filter.getPageFormat(0);
		assertEquals(2, filter.getPage(1).getPageNum());
	}
}
