package jet.report;

import static org.junit.Assert.assertEquals;

import jet.util.LinkPar;

import org.junit.Test;

/**
 * A report link with a link parameter, read as a report file gives it (JetLink.set) on a Java
 * release whose version names only its feature number, as a GA release does ("17").
 */
public class JetLinkTest {

	@Test
	public void readsALinkWithParametersOnAGaRelease() {
		String text = JetLink.RPTPREFIX + "orders.cls;" + new LinkPar("REGION", "", 0, "P_REGION", "");
		String version = System.getProperty("java.version");
		// java.version is set to "17", with no dots. It is put back in the finally block because
		// every test in the JVM shares this property.
		System.setProperty("java.version", "17");
		try {
			JetLink link = new JetLink();
			link.set(text);
			// toString must give back the text exactly as set.
			assertEquals(text, link.toString());
		} finally {
			System.setProperty("java.version", version);
		}
	}
}
