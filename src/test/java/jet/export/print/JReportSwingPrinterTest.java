/*
 * Prints the two-page run, built once for the class, through
 * JReportSwingPrinter.printInSameProcess without a dialog. The output goes to the JDK's PostScript
 * stream print service, which writes into memory. A PrintServiceLookup registered with the JDK
 * makes that service findable: under the printer name ps-file-x8 in one test, and as the default
 * printer in another. The PostScript is then checked for its header and its pages are counted by
 * their %%Page: comments. A printer name no lookup knows must be refused with
 * NoSuchPrintAttributeException.
 */
package jet.export.print;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.junit.Assume.assumeTrue;

import java.io.ByteArrayOutputStream;
import java.util.Vector;

import javax.print.DocFlavor;
import javax.print.MultiDocPrintService;
import javax.print.PrintService;
import javax.print.PrintServiceLookup;
import javax.print.StreamPrintServiceFactory;
import javax.print.attribute.AttributeSet;
import javax.print.attribute.standard.PrinterName;

import jet.export.ExportResults;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * X8: the result of a JREngine run of two pages (ExportResults) printed through the JDK 1.4 print viewer to the JDK's PostScript stream print
 * service, found under a printer name; an unknown printer is refused.
 */
public class JReportSwingPrinterTest {
	private static ExportResults run;

	@BeforeClass
	public static void runReport() throws Exception {
		run = new ExportResults("print", 9000);
	}

	@AfterClass
	public static void close() throws Exception {
		run.close();
	}

	@Test(timeout = 30000)
	public void printsEveryPageToThePostScriptStreamService() throws Exception {
		ByteArrayOutputStream ps = new ByteArrayOutputStream();
		// The first stream factory that turns a Pageable into PostScript gives a service that
		// writes into ps.
		final PrintService file = StreamPrintServiceFactory.lookupStreamPrintServiceFactories(
			DocFlavor.SERVICE_FORMATTED.PAGEABLE, "application/postscript")[0].getPrintService(ps);
		PrintServiceLookup.registerServiceProvider(new PrintServiceLookup() {
			public PrintService[] getPrintServices(DocFlavor flavor, AttributeSet attributes) {
				// Only a request carrying the PrinterName ps-file-x8 gets the stream service; any
				// other query finds nothing from this provider.
				boolean named = attributes != null && new PrinterName("ps-file-x8", null).equals(attributes.get(PrinterName.class));
				return named ? new PrintService[] {file} : new PrintService[0];
			}
			public PrintService[] getPrintServices() {
				return new PrintService[0];
			}
			public MultiDocPrintService[] getMultiDocPrintServices(DocFlavor[] flavors, AttributeSet attributes) {
				return new MultiDocPrintService[0];
			}
			public PrintService getDefaultPrintService() {
				return null;
			}
		});
		JReportSwingPrinter.printInSameProcess(null, run.engine.getCommunicator(),
			null, true, null, false, null, 1, false, true, "ps-file-x8", new Vector(), "job");
		String out = ps.toString("ISO-8859-1");
		assertTrue(out.length() > 0 ? out.substring(0, Math.min(200, out.length())) : "empty", out.startsWith("%!PS"));
		// Each page opens with a %%Page: comment, so the number of parts from the split, less one,
		// counts the pages; for example, text with two such comments splits into three parts,
		// giving 2.
		assertEquals(2, out.split("%%Page:").length - 1);
	}

	@Test
	public void printingOnAnUnknownPrinterIsRefused() throws Exception {
		try {
			// The providers this class registers answer only to ps-file-x8 or as the default, so
			// this name finds none of their services.
			JReportSwingPrinter.printInSameProcess(null, run.engine.getCommunicator(), "1", true, null, false, null, 1,
				false, true, "no-such-printer-exportprint", new Vector(), "job");
			fail();
		}
		catch (NoSuchPrintAttributeException e) {
		}
	}

	/**
	 * a job without a dialog and without a printer name prints on the default printer (a stream
	 * service the test makes the default, only where the machine has none of its own)
	 */
	@Test(timeout = 30000)
	public void printsOnTheDefaultPrinterWhenNoneIsNamed() throws Exception {
		assumeTrue(PrintServiceLookup.lookupDefaultPrintService() == null);
		ByteArrayOutputStream ps = new ByteArrayOutputStream();
		// The service is held in an array so the provider can read it and the finally block can
		// clear it. Registered providers stay with the JDK after the test, and once cleared this
		// one reports no default.
		final PrintService[] file = {StreamPrintServiceFactory.lookupStreamPrintServiceFactories(
			DocFlavor.SERVICE_FORMATTED.PAGEABLE, "application/postscript")[0].getPrintService(ps)};
		PrintServiceLookup.registerServiceProvider(new PrintServiceLookup() {
			public PrintService[] getPrintServices(DocFlavor flavor, AttributeSet attributes) {
				return new PrintService[0];
			}
			public PrintService[] getPrintServices() {
				return new PrintService[0];
			}
			public MultiDocPrintService[] getMultiDocPrintServices(DocFlavor[] flavors, AttributeSet attributes) {
				return new MultiDocPrintService[0];
			}
			public PrintService getDefaultPrintService() {
				return file[0];
			}
		});
		try {
			JReportSwingPrinter.printInSameProcess(null, run.engine.getCommunicator(), null, true, null, false, null, false,
				false, false, null, "job");
		}
		finally {
			file[0] = null;
		}
		assertEquals(2, ps.toString("ISO-8859-1").split("%%Page:").length - 1);
	}
}
