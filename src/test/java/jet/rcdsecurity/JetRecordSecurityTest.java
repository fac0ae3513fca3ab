package jet.rcdsecurity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Vector;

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

		assertEquals(0, rs.getSecuByUser("ann").size());
		assertTrue(rs.isAdmin("ann"));
	}
}
