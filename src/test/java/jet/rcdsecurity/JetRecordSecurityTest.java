/*
 * Builds JetRecordSecurity rule sets in memory and checks which filters a user gets: the union
 * over its roles, none when one of its roles has no filter, and the remaining role's filters after
 * a role is removed. A last test puts such rules on the first data set of a sample report and runs
 * it through JREngine. It runs once from the report object, once from the file the report is saved
 * to, and once as a user the rules do not name.
 */
package jet.rcdsecurity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.sql.Connection;
import java.util.Vector;

import jet.bean.JREngine;
import jet.bean.JREngineRunReportTest;
import jet.jetc.LoaderNoCache;
import jet.reportset.JetRptReportSet;
import jet.universe.JetUUniverse;

import org.junit.Test;

/**
 * Job E10, record security: a user gets the filters of all its roles; a role without filters
 * lifts the filtering.
 */
public class JetRecordSecurityTest {

	@Test
	public void userGetsTheFiltersOfItsRoles() {
		JetRecordSecurity rs = new JetRecordSecurity();
		JetSecuFilterInfo east = new JetSecuFilterInfo("REGION", "=", "East");
		JetSecuFilterInfo small = new JetSecuFilterInfo("AMOUNT", "<", "1000");
		rs.addRoleSecu("sales", east);
		rs.addRoleSecu("clerk", small);
		rs.addUserRole("bob", "sales");
		rs.addUserRole("bob", "clerk");

		// Bob holds both roles, so getSecuByUser returns both filter objects, and since each role
		// has a filter, isAdmin stays false.
		Vector filters = rs.getSecuByUser("bob");
		assertEquals(2, filters.size());
		assertTrue(filters.contains(east));
		assertTrue(filters.contains(small));
		assertFalse(rs.isAdmin("bob"));
	}

	@Test
	public void aRoleWithoutFiltersLiftsFiltering() {
		JetRecordSecurity rs = new JetRecordSecurity();
		rs.addRoleSecu("sales", new JetSecuFilterInfo("REGION", "=", "East"));
		rs.addRole("manager");
		rs.addUserRole("ann", "sales");
		rs.addUserRole("ann", "manager");

		// Ann's manager role has no filter, so the result is an empty vector and isAdmin is true,
		// even though her sales role has one.
		assertEquals(0, rs.getSecuByUser("ann").size());
		assertTrue(rs.isAdmin("ann"));
	}

	/** a removed role no longer lifts the filtering of the users that had it */
	@Test
	public void removingARoleKeepsTheFiltersOfTheOtherRoles() {
		JetRecordSecurity rs = new JetRecordSecurity();
		JetSecuFilterInfo east = new JetSecuFilterInfo("REGION", "=", "East");
		rs.addRoleSecu("sales", east);
		rs.addRoleSecu("clerk", new JetSecuFilterInfo("AMOUNT", "<", "1000"));
		rs.addUserRole("bob", "sales");
		rs.addUserRole("bob", "clerk");

		rs.remove((JetRoleInfo) rs.getRoleInfo("clerk"));

		Vector filters = rs.getSecuByUser("bob");
		// Only the sales filter remains, and isAdmin stays false because each role bob still holds
		// has a filter.
		assertEquals(1, filters.size());
		assertTrue(filters.contains(east));
		assertFalse(rs.isAdmin("bob"));
	}

	/** 15.5: a user whose role allows only East gets only East's rows through JREngine, also from the saved report */
	@Test(timeout = 120000)
	public void restrictedUserGetsOnlyTheRowsTheRuleAllows() throws Exception {
		Connection conn = JREngineRunReportTest.salesDb();
		File dir = JREngineRunReportTest.tempDir("e10rls");
		try {
			JetUUniverse u = JREngineRunReportTest.catalog(dir);
			u.Save();
			JetRptReportSet rs = JREngineRunReportTest.report(u);
			JetRecordSecurity sec = new JetRecordSecurity();
			sec.addRoleSecu("east", new JetSecuFilterInfo("REGION", "=", "East"));
			sec.addUserRole("bob", "east");
			// The rules are attached to the first data set of the report before the engine is
			// built from it.
			rs.getDataSet(rs.getDataSetIds()[0]).setRcdSecu(sec);
			JREngine engine = JREngineRunReportTest.engine(u, dir, "e10.cls", rs);
			engine.setUserName("bob");
			engine.runReport();
			// A null thread error means the run succeeded; the trace of any error becomes the
			// assertion message.
			assertEquals(JREngineRunReportTest.trace(engine.getThreadError()), null, engine.getThreadError());
			String s = JREngineRunReportTest.texts(engine.getCommunicator());
			assertTrue(s, s.indexOf("East|Apples|10|20|Pears|20|40|30|") >= 0);
			assertTrue(s, s.indexOf("West") < 0 && s.endsWith("30|"));

			// Saving to e10.cls and running a new engine from that path checks that the security
			// rules are kept in the saved report, not only in the object in memory.
			LoaderNoCache.save(rs, (String) null, new File(dir, "e10.cls").getPath());
			engine = new JREngine();
			engine.setCatName(u.getFullFileName());
			engine.setReportName(new File(dir, "e10.cls").getPath());
			engine.setUserName("bob");
			engine.runReport();
			assertEquals(JREngineRunReportTest.trace(engine.getThreadError()), null, engine.getThreadError());
			s = JREngineRunReportTest.texts(engine.getCommunicator());
			assertTrue(s, s.indexOf("East|Apples|10|20|Pears|20|40|30|") >= 0);
			assertTrue(s, s.indexOf("West") < 0 && s.endsWith("30|"));

			// a user the rules do not name sees no rows
			engine = new JREngine();
			engine.setCatName(u.getFullFileName());
			engine.setReportName(new File(dir, "e10.cls").getPath());
			engine.setUserName("eve");
			engine.runReport();
			s = JREngineRunReportTest.texts(engine.getCommunicator());
			// No thread error is checked here, only that the output holds neither region.
			assertTrue(s, s.indexOf("East") < 0 && s.indexOf("West") < 0);
		} finally {
			JREngineRunReportTest.close(conn, dir);
		}
	}
}
