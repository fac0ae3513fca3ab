package jet.bean;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.awt.Frame;
import java.io.File;
import java.io.FileOutputStream;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.Statement;
import java.util.HashMap;
import java.util.Map;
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
import jet.ie.RSTExporter;
import jet.ie.RSTExporterFactory;
import jet.ie.RSTLoadControler;
import jet.universe.JetUUniverse;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * V1 (with K6's RST side): the result of a report the engine runs is saved as an RST file and
 * read back with the same pages; JRResultViewer shows that file in a window, goes to the next
 * and the last page, zooms, exports it to a file and prints it to a stream print service.
 */
public class JRResultViewerTest {
	private static final String URL = "jdbc:hsqldb:mem:e1run";
	private Connection conn;
	private File dir;
	private Frame frame;
	private String savedTemp;

	@Before
	public void data() throws Exception {
		conn = DriverManager.getConnection(URL, "SA", "");
		Statement st = conn.createStatement();
		st.execute("CREATE TABLE SALES (ID INTEGER PRIMARY KEY, REGION VARCHAR(20), PRODUCT VARCHAR(20), AMOUNT INTEGER)");
		for (int i = 1; i <= 120; i++)
			st.execute("INSERT INTO SALES VALUES (" + i + ", 'R" + (i % 3) + "', 'P" + i + "', " + i + ")");
		st.close();
		dir = File.createTempFile("v1view", "");
		dir.delete();
		dir.mkdirs();
		// the catalog's formulas are compiled with the JDK's javac in the temporary folder
		savedTemp = jet.ReportEnv.temporaryPath;
		jet.ReportEnv.temporaryPath = dir.getPath() + File.separator;
		System.setProperty("javac_path", System.getProperty("java.home") + File.separator + "bin" + File.separator + "javac");
	}

	@After
	public void close() throws Exception {
		jet.ReportEnv.temporaryPath = savedTemp;
		if (frame != null)
			frame.dispose();
		conn.createStatement().execute("SHUTDOWN");
		conn.close();
		File[] fs = dir.listFiles();
		for (int i = 0; fs != null && i < fs.length; i++)
			fs[i].delete();
		dir.delete();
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
		public PrintServiceAttributeSet getAttributes() {
			HashPrintServiceAttributeSet a = new HashPrintServiceAttributeSet(s.getAttributes());
			a.add(new PrinterName(name, null));
			return a;
		}
		public <T extends PrintServiceAttribute> T getAttribute(Class<T> c) {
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
			if (a == null)
				return null;
			HashAttributeSet rest = new HashAttributeSet(a);
			rest.remove(PrinterName.class);
			return s.getUnsupportedAttributes(f, rest);
		}
		public ServiceUIFactory getServiceUIFactory() { return null; }
	}

	@Test
	public void showsSavedResult() throws Exception {
		JetUUniverse u = JREngineRunReportTest.catalog(dir);
		JREngine engine = new JREngine();
		engine.setCatName(u.getFullFileName());
		engine.setUniverse(u);
		engine.setReportName(new File(dir, "v1.cls").getPath());
		engine.setReportSet(JREngineRunReportTest.report(u));
		engine.runReport();
		assertEquals(JREngineRunReportTest.trace(engine.getThreadError()), null, engine.getThreadError());
		Communicator c = engine.getCommunicator();
		assertTrue(c.getNumberOfPages() > 1);

		final File rst = new File(dir, "v1.rst");
		RSTExporter ex = RSTExporterFactory.createRSTExporter(RSTExporterFactory.SEGMENT_MODEL, rst.getPath());
		ex.zipRST(false);
		Map infos = new HashMap();
		Vector views = new Vector();
		views.add(new String[] {"view"});
		infos.put("v1", views);
		ex.setReportInfos(infos);
		ex.setReportAttachInfos(new HashMap());
		ex.setCommunicators("v1", "view", c);
		ex.saveRSTFile();
		RSTLoadControler loader = new RSTLoadControler(rst.getPath());
		loader.openFile();
		Communicator back = loader.getCommunicator("v1", "view");
		assertEquals(c.getNumberOfPages(), back.getNumberOfPages());
		assertEquals(JREngineRunReportTest.texts(c), JREngineRunReportTest.texts(back));
		loader.clear();

		final File html = new File(dir, "v1.html");
		final File ps = new File(dir, "v1.ps");
		final int pages = c.getNumberOfPages();
		final Object[] got = new Object[6];
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
				JRResultViewer viewer = new JRResultViewer();
				frame = new Frame("v1");
				frame.add(viewer);
				frame.setSize(700, 600);
				frame.setVisible(true);
				viewer.setLoadReport(rst.getPath());
				viewer.runReport();
				got[0] = viewer.getStatus();
				got[1] = new Integer(viewer.getTotalPageNumber());
				viewer.nextPage();
				got[2] = new Integer(viewer.getCurrentPageNumber());
				viewer.lastPage();
				got[3] = new Integer(viewer.getCurrentPageNumber());
				viewer.zoom(200);
				got[4] = Boolean.valueOf(viewer.exportToHtml(html.getPath()));
				try {
					FileOutputStream out = new FileOutputStream(ps);
					PrintServiceLookup.registerService(new NamedService(StreamPrintServiceFactory
						.lookupStreamPrintServiceFactories(DocFlavor.SERVICE_FORMATTED.PAGEABLE,
							"application/postscript")[0].getPrintService(out), "v1 stream"));
					viewer.printReport(null, null, true, false, false, false, "v1 stream");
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
		assertEquals(Boolean.TRUE, got[4]);
		assertTrue(html.length() > 0);
		assertEquals("printed", got[5]);
		assertTrue(ps.length() > 0);
	}
}
