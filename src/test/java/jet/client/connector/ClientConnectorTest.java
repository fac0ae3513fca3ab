/*
 * Exercises ClientConnector and JetAcl against a ReportServerStub that each test starts with one
 * administrator account and stops afterwards. The tests cover deploying a temporary catalog file,
 * reading the server's users and roles, a login with a wrong password, and an ACL refresh.
 * Assertions read what the stub recorded, such as deployed bytes keyed by server path and the
 * commands received in order, or the response code of the error raised.
 */
package jet.client.connector;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Vector;

import jet.acl.JetAcl;
import jet.acl.JetUser;
import jet.client.api.JRResponseException;
import jet.server.ReportServerStub;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * Job E9: logging in to the report server and deploying catalog files to it, against the
 * stand-in of the server on 127.0.0.1.
 */
public class ClientConnectorTest {

	private ReportServerStub server;
	private File file;

	@Before
	public void startServer() throws Exception {
		server = new ReportServerStub();
		server.addUser("admin", "secret", new String[] { "administrator" });
		server.start();
	}

	@After
	public void stopServer() {
		server.stop();
		if (file != null)
			file.delete();
	}

	@Test
	public void logsInAndDeploysFiles() throws Exception {
		// The second argument is passed empty. Login happens in the constructor, since the
		// wrong-password test expects the constructor itself to throw.
		ClientConnector connector = new ClientConnector(server.getURL(), "", "admin", "secret");
		file = File.createTempFile("sales", ".cat");
		FileOutputStream out = new FileOutputStream(file);
		out.write("catalog".getBytes("UTF-8"));
		out.close();
		Vector files = new Vector();
		files.addElement(file.getAbsolutePath());

		// The folder is given without a leading slash. The stub is then checked under "/reports/"
		// plus the file's bare name, so the local temp folder is not part of the stored path.
		connector.deploy("reports/", files);

		byte[] stored = (byte[]) server.deployed.get("/reports/" + file.getName());
		assertArrayEquals("catalog".getBytes("UTF-8"), stored);
		// A check command must appear somewhere among the commands, and the after-deploy command
		// must come last.
		assertEquals("jrs.after_deployfiles", server.commands.lastElement());
		assertTrue(server.commands.contains("jrs.test_before_deploycat"));
	}

	@Test
	public void readsTheUsersOfTheServer() throws Exception {
		ClientConnector connector = new ClientConnector(server.getURL(), "", "admin", "secret");
		Vector[] info = connector.getUsersAndRolesInfo();
		// info[0] holds the users. Its first element is expected to be admin, the only account
		// added in setup.
		JetUser user = (JetUser) info[0].elementAt(0);
		assertEquals("admin", user.getName());
		assertTrue(user.getParentRoleNames().contains("administrator"));
	}

	@Test
	public void aWrongPasswordIsRefused() throws Exception {
		try {
			new ClientConnector(server.getURL(), "", "admin", "wrong");
			fail("logged in with a wrong password");
		} catch (JRResponseException e) {
			// 401 is the HTTP status for an unauthorized request.
			assertEquals(401, e.getResponseCode());
		}
	}

	/** 15.6: an ACL refreshed from the server logs in as the user given and takes the server's users */
	@Test
	public void aclRefreshLogsInAndTakesTheServersUsers() throws Exception {
		JetAcl acl = new JetAcl("acl");
		String port = server.getURL().substring("http://127.0.0.1:".length(), server.getURL().length() - 1);
		acl.refreshFromServer("127.0.0.1", port, "admin", "secret", "");
		assertEquals("admin", ((JetUser) acl.getServerUsers().elementAt(0)).getName());
	}
}
