/*
 * Lets isServerTrusted run without a person by clicking the certificate dialog's buttons from a
 * background thread. That thread finds the showing JDialog and clicks a button chosen by its text.
 * answer is started before each isServerTrusted call, so its thread is already polling when the
 * dialog appears. The manager keeps the user's answers in static fields. After each test,
 * reflection resets its static boolean and X509Certificate fields so that no answer carries over
 * into the next test.
 */
package jet.net2.www.http;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.io.ByteArrayInputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Test;

/**
 * The user's answer to a certificate that no trust store vouches for (two self-signed
 * certificates of one server, the second a renewal of the first).
 */
public class RelaxedX509TrustManagerTest {

	/**
	 * FIRST and RENEWED are Base64 DER certificates; chain turns each into a one-element chain for
	 * isServerTrusted.
	 */
	static final String FIRST = "MIIBVjCB/KADAgECAgkAykFGB2u+X/4wCgYIKoZIzj0EAwIwHjEcMBoGA1UEAxMT"
		+ "cmVwb3J0cy5leGFtcGxlLm9yZzAgFw0yMDAxMDEyMzQ2NDVaGA8yMTE5MTIwODIz"
		+ "NDY0NVowHjEcMBoGA1UEAxMTcmVwb3J0cy5leGFtcGxlLm9yZzBZMBMGByqGSM49"
		+ "AgEGCCqGSM49AwEHA0IABClPwRq5QJf4kXdG1R9st76Hs4YmZxuHkSxZApjWNG98"
		+ "rZjG6hGx3QduEGcJIQFVMkvtFkBIRlmBmbc0GZ4pqyqjITAfMB0GA1UdDgQWBBTa"
		+ "4z7oVMfuh1DsG6icvx2Lhp8ITTAKBggqhkjOPQQDAgNJADBGAiEA4Fcih0uPD4E9"
		+ "uMmboyQqO2a2GQ4ztjEUcNNoTj3SSDcCIQDUyH+P9vCOCmvqI2VB5ji3LQIhs7MW"
		+ "XenYAfDZ8cahJw==";
	static final String RENEWED = "MIIBVTCB+6ADAgECAggJ8nNBC7XXwTAKBggqhkjOPQQDAjAeMRwwGgYDVQQDExNy"
		+ "ZXBvcnRzLmV4YW1wbGUub3JnMCAXDTIwMDEwMTIzNDY0N1oYDzIxMTkxMjA4MjM0"
		+ "NjQ3WjAeMRwwGgYDVQQDExNyZXBvcnRzLmV4YW1wbGUub3JnMFkwEwYHKoZIzj0C"
		+ "AQYIKoZIzj0DAQcDQgAEtLDFWfa2CIEgGe80VAkqeTGx1nGUAw9eeQ734pnBmIV+"
		+ "MStcPny0dzouHVXclFkiwkJDbEQdc/WQ+E3fqg3VYKMhMB8wHQYDVR0OBBYEFGzZ"
		+ "kYOPokVQz1JLWaF9m9QHczdRMAoGCCqGSM49BAMCA0kAMEYCIQDhCtxWUwFR4gsa"
		+ "S7aq8rpbE/DXAnBDfJ0DuK092L4WIAIhAO2MiI90cUxqbwRKr1aNNO0yXUV89aWG"
		+ "/yViGjpzQIgy";

	/**
	 * Decodes the Base64 text to DER bytes and parses them with the X.509 CertificateFactory;
	 * malformed text throws and fails the test.
	 */
	private static X509Certificate[] chain(String base64) throws Exception {
		byte[] der = java.util.Base64.getDecoder().decode(base64);
		return new X509Certificate[] {(X509Certificate) CertificateFactory.getInstance("X.509")
			.generateCertificate(new ByteArrayInputStream(der))};
	}

	/** Presses the button of that text in the certificate dialog once it shows (for 60 s at most). */
	private static void answer(final String text) {
		Thread t = new Thread(new Runnable() {
			public void run() {
				try {
					// 600 tries 100 ms apart give the 60 s limit; if no dialog shows in that time,
					// the thread ends without clicking anything.
					for (int i = 0; i < 600; i++) {
						Window[] ws = Window.getWindows();
						for (int j = 0; j < ws.length; j++) {
							final AbstractButton b = ws[j] instanceof JDialog && ws[j].isShowing()
								? button(((JDialog) ws[j]).getContentPane(), text) : null;
							if (b != null) {
								// The click runs on the event dispatch thread, as Swing components
								// expect; invokeAndWait returns once it is done, and the thread
								// then stops.
								SwingUtilities.invokeAndWait(new Runnable() {
									public void run() {
										b.doClick();
									}
								});
								return;
							}
						}
						Thread.sleep(100);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}, "answer");
		// As a daemon, the thread does not keep the JVM alive if no dialog ever appears.
		t.setDaemon(true);
		t.start();
	}

	/**
	 * Searches only the direct children of the container and returns the first AbstractButton
	 * whose text equals the given text exactly, or null; a button inside a nested panel is not
	 * found.
	 */
	private static AbstractButton button(Container c, String text) {
		Component[] cs = c.getComponents();
		for (int i = 0; i < cs.length; i++)
			if (cs[i] instanceof AbstractButton && text.equals(((AbstractButton) cs[i]).getText()))
				return (AbstractButton) cs[i];
		return null;
	}

	/** The user's answers are kept in static fields (flags and certificates): forget them. */
	@After
	public void forgetAnswers() throws Exception {
		// Every static field is made accessible; boolean fields become false and certificate
		// fields become null, while other static fields are left as they are.
		Field[] fs = RelaxedX509TrustManager.class.getDeclaredFields();
		for (int i = 0; i < fs.length; i++) {
			if (!Modifier.isStatic(fs[i].getModifiers()))
				continue;
			fs[i].setAccessible(true);
			if (fs[i].getType() == boolean.class)
				fs[i].set(null, Boolean.FALSE);
			else if (fs[i].getType() == X509Certificate.class)
				fs[i].set(null, null);
		}
	}

	/** Granting a certificate once grants that certificate only: the renewed one is asked about. */
	@Test
	public void grantingOnceGrantsThatCertificateOnly() throws Exception {
		RelaxedX509TrustManager manager = new RelaxedX509TrustManager();
		// Grant Once trusts FIRST for this call; RENEWED is a different certificate, so the dialog
		// is asked again, and Deny makes that call return false.
		answer("Grant Once");
		assertTrue(manager.isServerTrusted(chain(FIRST)));
		answer("Deny");
		assertFalse(manager.isServerTrusted(chain(RENEWED)));
	}
}
