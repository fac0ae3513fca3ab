package com.mirevo.security.control;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.mirevo.security.control.xml.SecurityStorageXMLImpl;

import java.io.File;
import java.io.FileOutputStream;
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
		// A temp file name is unique; deleting the file and making a directory under that name
		// gives a fresh, empty directory.
		dir = File.createTempFile("auth", "");
		dir.delete();
		dir.mkdirs();
	}

	@After
	public void tearDown()
	{
		File[] files = dir.listFiles();
		// listFiles gives null when the path is no directory. The test writes only plain files, so
		// deleting them empties the directory for the delete below.
		for (int i = 0; files != null && i < files.length; i++)
			files[i].delete();
		dir.delete();
	}

	/**
	 * Returns three tables with the role's vector in the second; an empty vector is an entry for
	 * the role that grants nothing.
	 */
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

		// No sales.cat.xml is written; the auth and principals files beside it carry its "sales"
		// name.
		JRCubeAuthorizeManager manager = new JRCubeAuthorizeManager(new File(dir, "sales.cat.xml").getPath());
		assertTrue(manager.checkPermission("jane", "sales.orders", JRPermission.P_VISIBLE));
		assertFalse(manager.checkPermission("bob", "sales.orders.2024", JRPermission.P_VISIBLE));
		// "stock" has no entry in the permissions table.
		assertTrue(manager.checkPermission("bob", "stock", JRPermission.P_VISIBLE));
	}
}
