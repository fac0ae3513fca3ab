/*
 * Checks an access controller built by AccessControllerFactory from an array of denied column
 * names. Those columns are refused visibility whatever their letter case. A null array leaves
 * every column visible, and a permission other than P_VISIBLE is refused.
 */
package jet.rptservice.security;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.mirevo.security.api.Permissions;

import java.security.acl.Permission;

import org.junit.Test;

/**
 * Job E10, access control: the controller of a report set descriptor hides its denied columns
 * and grants nothing but visibility.
 */
public class RSDAccessControllerTest {

	@Test
	public void deniedColumnsAreHiddenInAnyCase() throws Exception {
		// The names are listed as "Salary" and "BONUS" but asked for as "salary" and "Bonus", so
		// these assertions hold only if matching ignores case.
		AccessController ac = AccessControllerFactory.createAccessController(new String[] { "Salary", "BONUS" });
		assertFalse(ac.hasPermission("salary", Permissions.P_VISIBLE));
		assertFalse(ac.hasPermission("Bonus", Permissions.P_VISIBLE));
		assertTrue(ac.hasPermission("Name", Permissions.P_VISIBLE));
	}

	@Test
	public void withoutDeniedColumnsAllIsVisible() throws Exception {
		AccessController ac = AccessControllerFactory.createAccessController(null);
		assertTrue(ac.hasPermission("Salary", Permissions.P_VISIBLE));
	}

	@Test
	public void otherPermissionsAreRefused() throws Exception {
		AccessController ac = AccessControllerFactory.createAccessController(null);
		// An empty anonymous class compiles because the interface declares only equals and
		// toString, which Object supplies; as a new object it equals no other permission.
		Permission write = new Permission() {
		};
		assertFalse(ac.hasPermission("Name", write));
	}
}
