package com.mirevo.security.control;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.mirevo.security.api.PrincipalManager;
import com.mirevo.security.api.SecurityService;
import com.mirevo.security.control.xml.SecurityStorageXMLImpl;

import java.io.File;
import java.io.FileOutputStream;
import java.security.Principal;
import java.util.Hashtable;
import java.util.Properties;
import java.util.Vector;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

public class JRCubeAuthorizeManagerTest
{
	/**
	 * The principal loader is loaded by its name at run time; naming it here compiles it with the
	 * test.
	 */
	static final Class LOADER = jet.server.jrc.security.cube.ServerPrincipalLoaderImpl.class;

	private File dir;

	@Before
	public void setUp() throws Exception
	{
		dir = File.createTempFile("auth", "");
		dir.delete();
		dir.mkdirs();
	}

	@After
	public void tearDown()
	{
		File[] files = dir.listFiles();
		for (int i = 0; files != null && i < files.length; i++)
			files[i].delete();
		dir.delete();
	}

	private static Hashtable[] grants(String role, boolean visible)
	{
		Vector v = new Vector();
		if (visible)
			v.addElement(JRPermission.P_VISIBLE);
		Hashtable roles = new Hashtable();
		roles.put(role, v);
		return new Hashtable[] {new Hashtable(), roles, new Hashtable()};
	}

	/**
	 * An auth file saved for a catalog is read back when the catalog's manager is built: a user
	 * whose role is granted sees the cube, one whose role has an empty entry doesn't, and a cube
	 * with no ACL, nor one on its parents, is open.
	 */
	@Test
	public void savedPermissionsAllowAndRefuse() throws Exception
	{
		FileOutputStream out = new FileOutputStream(new File(dir, "sales.principals"));
		out.write(("<principals><role><name>analyst</name></role><role><name>guest</name></role>"
			+ "<user><name>jane</name><role>analyst</role></user>"
			+ "<user><name>bob</name><role>guest</role></user></principals>").getBytes("UTF-8"));
		out.close();
		Hashtable permissions = new Hashtable();
		permissions.put("sales.orders", grants("analyst", true));
		permissions.put("sales.orders.2024", grants("guest", false));
		Properties props = new Properties();
		props.setProperty("system_path", "");
		String auth = new File(dir, "sales.auth").getPath();
		assertTrue(new SecurityStorageXMLImpl().save("admin", auth, new AuthContentImpl(permissions, 5, props)));

		JRCubeAuthorizeManager manager = new JRCubeAuthorizeManager(new File(dir, "sales.cat.xml").getPath());
		assertTrue(manager.checkPermission("jane", "sales.orders", JRPermission.P_VISIBLE));
		assertFalse(manager.checkPermission("bob", "sales.orders.2024", JRPermission.P_VISIBLE));
		assertTrue(manager.checkPermission("bob", "stock", JRPermission.P_VISIBLE));
	}

	/**
	 * With the server loader, the principal manager answers as with the others: principals (and
	 * their names) of the users first, then roles, then groups.
	 */
	@Test
	public void serverLoaderGivesPrincipalsUsersFirst() throws Exception
	{
		File file = new File(dir, "sales.principals");
		FileOutputStream out = new FileOutputStream(file);
		out.write(("<principals><role><name>analyst</name></role>"
			+ "<user><name>jane</name><role>analyst</role></user></principals>").getBytes("UTF-8"));
		out.close();
		Properties props = new Properties();
		props.setProperty("load_from_locale", "true");
		props.setProperty("system_path", file.getPath());
		JRPrincipalManager manager = new JRPrincipalManager();
		PrincipalManager shared = SecurityService.getInstance().getPrincipalManager();
		Properties kept = shared.getLoaderProperties();
		try
		{
			manager.getPrincipalLoader(PrincipalManager.SERVER_LOCAL).preLoad(props);
		}
		finally
		{
			shared.setLoaderProperties(kept);
		}

		assertEquals("jane", ((Principal)manager.getPrincipals()[0].elementAt(0)).getName());
		assertEquals("analyst", ((Principal)manager.getPrincipals()[1].elementAt(0)).getName());
		assertEquals("jane", manager.getPrincipalNames()[0].elementAt(0));
	}
}
