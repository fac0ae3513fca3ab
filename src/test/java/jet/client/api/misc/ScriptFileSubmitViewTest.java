/*
 * Writes a one-task script to a temporary file, hands it to ScriptFileSubmitView for the user
 * admin, and checks what reached the ReportServerStub. The check covers the task stored under the
 * ID the view reports and the last command the server got. Each test starts a fresh server with
 * one administrator account and logs the client in before any view is built. The second test first
 * grants the report's path to another user and expects nothing stored.
 */
package jet.client.api.misc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.FileOutputStream;

import jet.client.api.JRClient;
import jet.server.ReportServerStub;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * Job E9: a task script is read and its task submitted to the report server (the stand-in on
 * 127.0.0.1) for the user who runs it.
 */
public class ScriptFileSubmitViewTest {

	private ReportServerStub server;
	private File script;

	@Before
	public void startServer() throws Exception {
		server = new ReportServerStub();
		server.addUser("admin", "secret", new String[] { "administrator" });
		server.start();
		// Logs in with the account registered just above. The view below is built for this same
		// user.
		JRClient.login(null, server.getURL(), "admin", "secret");
	}

	/** The server's address without the closing '/', as the catalog path starts with one. */
	private String base() {
		String url = server.getURL();
		return url.substring(0, url.length() - 1);
	}

	@After
	public void stopServer() {
		server.stop();
		// The script is deleted only if the test created one. The server is stopped in every case.
		if (script != null)
			script.delete();
	}

	@Test
	public void submitsTheTaskOfTheScript() throws Exception {
		script = File.createTempFile("tasks", ".txt");
		FileOutputStream out = new FileOutputStream(script);
		// Each script line is a key=value pair inside <task> tags, written as ISO-8859-1 bytes.
		// The catalog and report here give the path /Sales/Sales.cat/Orders.cls used by the second
		// test.
		out.write(("<task>\n"
				+ "jrs.task_class=jet.server.schedule.jrtasks.PublishRptTask\n"
				+ "jrs.catalog=/Sales/Sales.cat\n"
				+ "jrs.report=Orders.cls\n"
				+ "jrs.launch_type=0\n"
				+ "</task>\n").getBytes("ISO-8859-1"));
		out.close();

		// Only the constructor is called. The assertions that follow expect it to have read the
		// script and submitted the task already.
		ScriptFileSubmitView view = new ScriptFileSubmitView(script, "admin", base());

		assertTrue(view.getOutMessage(), view.getOutMessage().indexOf("Task ID:1") >= 0);
		String task = (String) server.tasks.get("1");
		// The script has no jrs.uid line, so this expects it to be added from the user passed to
		// the view.
		assertTrue(task, task.indexOf("jrs.uid=admin") >= 0);
		assertTrue(task, task.indexOf("jrs.task_class=jet.server.schedule.jrtasks.PublishRptTask") >= 0);
		assertEquals("jrs.submit_task", server.commands.lastElement());
	}

	@Test
	public void aTaskTheUserMayNotRunIsNotSubmitted() throws Exception {
		// Only someoneElse may run this report, so admin's task is expected to be refused and the
		// task table left empty.
		server.allow("/Sales/Sales.cat/Orders.cls", "someoneElse");
		script = File.createTempFile("tasks", ".txt");
		FileOutputStream out = new FileOutputStream(script);
		out.write(("<task>\n"
				+ "jrs.task_class=jet.server.schedule.jrtasks.PublishRptTask\n"
				+ "jrs.catalog=/Sales/Sales.cat\n"
				+ "jrs.report=Orders.cls\n"
				+ "jrs.launch_type=0\n"
				+ "</task>\n").getBytes("ISO-8859-1"));
		out.close();

		// The view is built only for its effect; its message is not checked.
		new ScriptFileSubmitView(script, "admin", base());

		assertTrue(server.tasks.isEmpty());
	}
}
