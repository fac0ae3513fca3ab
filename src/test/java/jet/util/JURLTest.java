package jet.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import org.junit.Test;

/**
 * R7: a JURL names a class and its parameters; exec loads the class and runs it with them (and
 * the client name last).
 */
public class JURLTest {

	/** Keeps the arguments of its last run. */
	public static class Recorder implements JURLExecuter {
		/**
		 * Static, so the test sees the arguments of the instance that exec loads.
		 */
		static String[] lastArgs;

		public boolean exec(String[] args) {
			lastArgs = args;
			return args != null && args.length > 0;
		}
	}

	@Test
	public void parsesBuildsAndExecutes() throws Exception {
		// The empty parameter between ";;" is dropped, both from getParams and from toString.
		JURL url = new JURL("cmd:/jet.util.JURLTest$Recorder;a;;b");
		assertEquals("cmd", url.getScheme());
		assertEquals("jet.util.JURLTest$Recorder", url.getClassName());
		assertArrayEquals(new String[] { "a", "b" }, url.getParams());
		assertEquals("cmd:/jet.util.JURLTest$Recorder;a;b", url.toString());

		assertTrue(url.exec());
		assertArrayEquals(new String[] { "a", "b" }, Recorder.lastArgs);
		url.setClientName("client1");
		// The client name goes after the parameters.
		url.exec();
		assertArrayEquals(new String[] { "a", "b", "client1" }, Recorder.lastArgs);
	}

	@Test
	public void rejectsUrlsWithoutAValidClass() {
		// Rejected: no scheme, no class name, and a name starting with a digit, which is no Java
		// identifier.
		String[] bad = { "no-scheme", "cmd:/", "cmd:/9abc.Def" };
		for (int i = 0; i < bad.length; i++) {
			try {
				new JURL(bad[i]);
				fail(bad[i] + " accepted");
			} catch (JURLException e) {
				// expected
			}
		}
	}
}
