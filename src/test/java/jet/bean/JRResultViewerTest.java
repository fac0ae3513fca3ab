package jet.bean;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.awt.Button;
import java.awt.FileDialog;
import java.awt.Frame;
import java.awt.TextField;
import java.awt.EventQueue;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.Statement;
import java.util.Arrays;
import java.util.Vector;

import javax.print.DocFlavor;
import javax.print.DocPrintJob;
import javax.print.PrintService;
import javax.print.PrintServiceLookup;
import javax.print.ServiceUIFactory;
import javax.print.StreamPrintServiceFactory;
import javax.print.attribute.Attribute;
import javax.print.attribute.AttributeSet;
import javax.print.attribute.HashAttributeSet;
import javax.print.attribute.HashPrintServiceAttributeSet;
import javax.print.attribute.PrintServiceAttribute;
import javax.print.attribute.PrintServiceAttributeSet;
import javax.print.attribute.standard.PrinterName;
import javax.print.event.PrintServiceAttributeListener;
import javax.swing.SwingUtilities;

import jet.datastream.Communicator;
import jet.swingviewer.DesignerViewerPaneTest;
import jet.universe.JetUUniverse;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * V1: JRResultViewer shows the result of a report the engine runs (its Communicator) in a
 * window, goes to the next and the last page, zooms, exports it to a file and prints it to a
 * stream print service.
 */
public class JRResultViewerTest {
	private Connection conn;
	private File dir;
	private Frame frame;
	/**
	 * restored in close, before the folder is handed to JREngineRunReportTest.close, so a later
	 * test does not inherit this test's temporary path.
	 */
	private String savedTemp;

	@Before
	public void data() throws Exception {
		// the database of the catalog, at a URL of its own, with 120 rows of its own
		conn = JREngineRunReportTest.salesDb();
		Statement st = conn.createStatement();
		// emptied first so SALES holds exactly these 120 rows whatever salesDb left in it. Row i
		// has region R(i % 3) and amount i, so group R2 is i = 2, 5, ..., 119: 40 rows summing to
		// 2420.
		st.execute("DELETE FROM SALES");
		for (int i = 1; i <= 120; i++)
			st.execute("INSERT INTO SALES VALUES (" + i + ", 'R" + (i % 3) + "', 'P" + i + "', " + i + ")");
		st.close();
		dir = JREngineRunReportTest.tempDir("v1view");
		// the engine (setTempPath) compiles the catalog's formulas with the JDK's javac in the temporary folder
		savedTemp = jet.ReportEnv.temporaryPath;
	}

	/**
	 * the file dialogs are the JDK's own (not GTK's), whose buttons a test finds; the toolkit
	 * takes the setting at its first file dialog
	 */
	@BeforeClass
	public static void awtFileDialogs() {
		// set before any test opens a file dialog, because the toolkit reads it only once.
		System.setProperty("sun.awt.disableGtkFileDialogs", "true");
	}

	@AfterClass
	public static void gtkFileDialogs() {
		System.clearProperty("sun.awt.disableGtkFileDialogs");
	}

	@After
	public void close() throws Exception {
		jet.ReportEnv.temporaryPath = savedTemp;
		if (frame != null)
			frame.dispose();
		JREngineRunReportTest.close(conn, dir);
	}

	/**
	 * The JDK's stream print service under a printer name, so the viewer finds it by name as it
	 * finds a printer (the lookup takes no stream service as it is).
	 */
	static class NamedService implements PrintService {
		private final PrintService s;
		private final String name;

		NamedService(PrintService s, String name) {
			this.s = s;
			this.name = name;
		}

		public String getName() { return name; }
		public DocPrintJob createPrintJob() { return s.createPrintJob(); }
		public void addPrintServiceAttributeListener(PrintServiceAttributeListener l) {}
		public void removePrintServiceAttributeListener(PrintServiceAttributeListener l) {}
		/**
		 * the wrapped service's attributes plus this name, so a lookup by PrinterName matches this
		 * service.
		 */
		public PrintServiceAttributeSet getAttributes() {
			HashPrintServiceAttributeSet a = new HashPrintServiceAttributeSet(s.getAttributes());
			a.add(new PrinterName(name, null));
			return a;
		}
		public <T extends PrintServiceAttribute> T getAttribute(Class<T> c) {
			// PrinterName is answered here; every other category comes from the wrapped service.
			return c == PrinterName.class ? c.cast(new PrinterName(name, null)) : s.getAttribute(c);
		}
		public DocFlavor[] getSupportedDocFlavors() { return s.getSupportedDocFlavors(); }
		public boolean isDocFlavorSupported(DocFlavor f) { return s.isDocFlavorSupported(f); }
		public Class<?>[] getSupportedAttributeCategories() { return s.getSupportedAttributeCategories(); }
		public boolean isAttributeCategorySupported(Class<? extends Attribute> c) { return s.isAttributeCategorySupported(c); }
		public Object getDefaultAttributeValue(Class<? extends Attribute> c) { return s.getDefaultAttributeValue(c); }
		public Object getSupportedAttributeValues(Class<? extends Attribute> c, DocFlavor f, AttributeSet a) {
			return s.getSupportedAttributeValues(c, f, a);
		}
		public boolean isAttributeValueSupported(Attribute v, DocFlavor f, AttributeSet a) {
			return s.isAttributeValueSupported(v, f, a);
		}
		public AttributeSet getUnsupportedAttributes(DocFlavor f, AttributeSet a) {
			// with no attributes asked for, none is unsupported.
			if (a == null)
				return null;
			// registered for the whole run: another printer's name is not this one's
			if (a.containsKey(PrinterName.class) && !new PrinterName(name, null).equals(a.get(PrinterName.class))) {
				HashAttributeSet other = new HashAttributeSet();
				other.add(a.get(PrinterName.class));
				return other;
			}
			// the name is taken out before the wrapped service is asked, so its own, different
			// name does not make it reject this one.
			HashAttributeSet rest = new HashAttributeSet(a);
			rest.remove(PrinterName.class);
			return s.getUnsupportedAttributes(f, rest);
		}
		/**
		 * null means the service has no UI of its own.
		 */
		public ServiceUIFactory getServiceUIFactory() { return null; }
	}

	/**
	 * a user who, once the file dialog shows, types the file given (unless null) in its last
	 * field, the file's name, and presses the button named
	 */
	static Thread user(final String button, final String file) {
		Thread user = new Thread() {
			public void run() {
				// up to 100 polls 100 ms apart, about 10 s, which matches the join(10000) of the
				// tests. If the button is never found, the thread ends without acting.
				for (int n = 0; n < 100; n++) {
					Window[] ws = Window.getWindows();
					for (int i = 0; i < ws.length; i++)
						if (ws[i] instanceof FileDialog && ws[i].isShowing()) {
							Vector fields = new Vector();
							DesignerViewerPaneTest.collect(ws[i], TextField.class, fields);
							Vector buttons = new Vector();
							DesignerViewerPaneTest.collect(ws[i], Button.class, buttons);
							for (int b = 0; b < buttons.size(); b++)
								if (button.equals(((Button) buttons.elementAt(b)).getLabel())) {
									// the file name is taken to be the dialog's last text field.
									final TextField name = (TextField) fields.lastElement();
									final Button pressed = (Button) buttons.elementAt(b);
									// after the dialog has shown its own file name
									EventQueue.invokeLater(new Runnable() {
										public void run() {
											if (file != null)
												name.setText(file);
											pressed.dispatchEvent(new ActionEvent(pressed, ActionEvent.ACTION_PERFORMED, button));
										}
									});
									// acts once; one press closes the dialog.
									return;
								}
						}
					try {
						Thread.sleep(100);
					} catch (InterruptedException e) {
						return;
					}
				}
			}
		};
		user.start();
		return user;
	}

	/** Save As of a result file the viewer shows: a copy of the same bytes, which the viewer opens */
	@Test(timeout = 120000)
	public void saveAsCopiesTheResultFile() throws Exception {
		JetUUniverse u = JREngineRunReportTest.catalog(dir);
		JREngine engine = JREngineRunReportTest.engine(u, dir, "v1.cls", JREngineRunReportTest.report(u, 1440));
		engine.setTempPath(dir.getPath());
		engine.runReport();
		assertEquals(JREngineRunReportTest.trace(engine.getThreadError()), null, engine.getThreadError());
		final File rst = new File(dir, "v1.rst");
		engine.saveRunnableResult(rst.getPath(), false);
		final File copy = new File(dir, "v1copy.rst");
		// the user names the copy in the file dialog
		Thread user = user("Save", copy.getPath());
		// filled on the event thread and checked after invokeAndWait returns, so a failed
		// assertion is thrown on the test thread.
		final Object[] got = new Object[4];
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
				JRResultViewer viewer = new JRResultViewer();
				frame = new Frame("v1");
				frame.add(viewer);
				frame.setSize(700, 600);
				frame.setVisible(true);
				viewer.setReportName(rst.getPath());
				viewer.runReport();
				got[0] = viewer.getStatus();
				got[1] = viewer.saveAs();
				// the first result is closed before the copy is opened in the same viewer.
				viewer.exit();
				viewer.setReportName(copy.getPath());
				viewer.runReport();
				got[2] = viewer.getStatus();
				// the copy must reopen with as many pages as the engine produced.
				got[3] = new Integer(viewer.getTotalPageNumber());
			}
		});
		// bounded; the user thread ends on its own after about 10 s.
		user.join(10000);
		assertEquals("OK", got[0]);
		assertEquals("OK", got[1]);
		assertTrue(rst.length() + " " + copy.length(), java.util.Arrays.equals(Files.readAllBytes(rst.toPath()), Files.readAllBytes(copy.toPath())));
		assertEquals("OK", got[2]);
		assertEquals(new Integer(engine.getCommunicator().getNumberOfPages()), got[3]);
	}

	/** Save As cancelled in the file dialog writes nothing */
	@Test(timeout = 120000)
	public void saveAsCancelledWritesNothing() throws Exception {
		JetUUniverse u = JREngineRunReportTest.catalog(dir);
		JREngine engine = JREngineRunReportTest.engine(u, dir, "v1.cls", JREngineRunReportTest.report(u, 1440));
		engine.setTempPath(dir.getPath());
		engine.runReport();
		assertEquals(JREngineRunReportTest.trace(engine.getThreadError()), null, engine.getThreadError());
		final File rst = new File(dir, "v1.rst");
		engine.saveRunnableResult(rst.getPath(), false);
		// the dialog opens in the working folder; the user presses its Cancel button
		File work = new File(System.getProperty("user.dir"));
		// listed before the dialog opens, to show that a cancelled save adds no file to the folder
		// the dialog starts in.
		String[] before = work.list();
		Thread user = user("Cancel", null);
		final Object[] got = new Object[2];
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
				JRResultViewer viewer = new JRResultViewer();
				frame = new Frame("v1");
				frame.add(viewer);
				frame.setSize(700, 600);
				frame.setVisible(true);
				viewer.setReportName(rst.getPath());
				viewer.runReport();
				got[0] = viewer.getStatus();
				got[1] = viewer.saveAs();
				viewer.exit();
			}
		});
		user.join(10000);
		assertEquals("OK", got[0]);
		assertEquals("Cancel", got[1]);
		String[] after = work.list();
		// File.list gives no order, so both listings are sorted before comparing.
		Arrays.sort(before);
		Arrays.sort(after);
		assertEquals(Arrays.asList(before), Arrays.asList(after));
	}

	@Test
	public void showsEngineResult() throws Exception {
		JetUUniverse u = JREngineRunReportTest.catalog(dir);
		JREngine engine = JREngineRunReportTest.engine(u, dir, "v1.cls", JREngineRunReportTest.report(u, 1440));
		engine.setTempPath(dir.getPath());
		engine.runReport();
		assertEquals(JREngineRunReportTest.trace(engine.getThreadError()), null, engine.getThreadError());
		final Communicator comm = engine.getCommunicator();
		// more than one page, so nextPage and lastPage land on different pages.
		assertTrue(comm.getNumberOfPages() > 1);

		final File html = new File(dir, "v1.html");
		final File ps = new File(dir, "v1.ps");
		final int pages = comm.getNumberOfPages();
		final Object[] got = new Object[7];
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
				JRResultViewer viewer = new JRResultViewer();
				frame = new Frame("v1");
				frame.add(viewer);
				frame.setSize(700, 600);
				frame.setVisible(true);
				viewer.setCommunicator(comm);
				viewer.runReport();
				got[0] = viewer.getStatus();
				got[1] = new Integer(viewer.getTotalPageNumber());
				viewer.nextPage();
				got[2] = new Integer(viewer.getCurrentPageNumber());
				viewer.lastPage();
				got[3] = new Integer(viewer.getCurrentPageNumber());
				// 200 percent doubles the communicator's resolution; a base of 72 would give 144.
				viewer.zoom(200);
				got[6] = new Integer(comm.getResolution());
				got[4] = Boolean.valueOf(viewer.exportToHtml(html.getPath()));
				try {
					FileOutputStream out = new FileOutputStream(ps);
					PrintServiceLookup.registerService(new NamedService(StreamPrintServiceFactory
						.lookupStreamPrintServiceFactories(DocFlavor.SERVICE_FORMATTED.PAGEABLE,
							"application/postscript")[0].getPrintService(out), "v1 stream"));
					// the printer is chosen by the name the NamedService carries.
					viewer.printReport(null, null, true, false, false, false, "v1 stream");
					// closed after printReport returns, so the file is complete only if printing
					// finishes within the call.
					out.close();
					got[5] = "printed";
				} catch (Exception e) {
					got[5] = e;
				}
			}
		});
		assertEquals("OK", got[0]);
		assertEquals(new Integer(pages), got[1]);
		assertEquals(new Integer(2), got[2]);
		assertEquals(new Integer(pages), got[3]);
		assertEquals(new Integer(2 * guitools.toolkit.Unit.getResolution()), got[6]);
		assertEquals(Boolean.TRUE, got[4]);
		// one HTML file a page (v1_1.html ...); the total of the last group (R2: 2 + 5 + ... + 119) on the last
		for (int p = 1; p <= pages; p++)
			assertTrue(new File(dir, "v1_" + p + ".html").length() > 0);
		String last = new String(java.nio.file.Files.readAllBytes(new File(dir, "v1_" + pages + ".html").toPath()));
		assertTrue(last.indexOf("2420") > 0);
		assertEquals("printed", got[5]);
		// a PostScript page a report page, with the texts of its fields
		String out = new String(java.nio.file.Files.readAllBytes(ps.toPath()), "ISO-8859-1");
		// n pages give n + 1 parts when split on the page comments.
		assertEquals(pages, out.split("%%Page:").length - 1);
		// more than 20 occurrences of " S\n" a page, on average.
		assertTrue(out.split(" S\n").length > pages * 20);
	}
}
