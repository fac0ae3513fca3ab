/*
 * Exports the two-page run to PDF with ExportToPDF and reads the output back with PdfReader and
 * its text extractor. The run is built once for the class and closed after it. Each test makes a
 * new exporter on the same engine result, with its own PDFParameter: the defaults, a password, a
 * page limit per file, or a range of pages.
 */
package jet.export.pdf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.lowagie.text.pdf.PdfReader;
import com.lowagie.text.pdf.parser.PdfTextExtractor;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.List;

import jet.bean.PDFParameter;
import jet.datastream.Communicator;
import jet.export.ExportResults;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * X2: the result of a JREngine run of two pages (ExportResults: East on the first, West on the
 * second) exported to PDF, the exporter drawing the engine's pages.
 */
public class ExportToPDFTest
{
	private static ExportResults run;

	@BeforeClass
	public static void runReport() throws Exception
	{
		run = new ExportResults("pdf", 9000);
	}

	@AfterClass
	public static void close() throws Exception
	{
		run.close();
	}

	private static Communicator result()
	{
		return run.engine.getCommunicator();
	}

	@Test
	public void pagesAreWrittenWithTheirText() throws Exception
	{
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		new ExportToPDF(result(), new PDFParameter()).exportToStream(out);
		PdfReader reader = new PdfReader(out.toByteArray());
		// Page 1 holds the title and East's rows but no West; page 2 holds West and its Plums row.
		assertEquals(2, reader.getNumberOfPages());
		String first = new PdfTextExtractor(reader).getTextFromPage(1), second = new PdfTextExtractor(reader).getTextFromPage(2);
		assertTrue(first, first.indexOf("Sales") >= 0 && first.indexOf("Apples") > 0 && first.indexOf("West") < 0);
		assertTrue(second, second.indexOf("West") >= 0 && second.indexOf("Plums") > 0);
	}

	@Test
	public void withAPasswordThePdfIsEncrypted() throws Exception
	{
		PDFParameter p = new PDFParameter();
		p.setEncryption(PDFParameter.STRENGTH128BITS, "user", "owner", PDFParameter.AllowCopy);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		new ExportToPDF(result(), p).exportToStream(out);
		// Opening without a password must throw. With the user password the reader opens the file,
		// reports it as encrypted and extracts page 1.
		try
		{
			new PdfReader(out.toByteArray());
			fail("opened without its password");
		}
		catch (Exception e)
		{
		}
		PdfReader reader = new PdfReader(out.toByteArray(), "user".getBytes());
		assertTrue(reader.isEncrypted());
		assertTrue(new PdfTextExtractor(reader).getTextFromPage(1).indexOf("Apples") >= 0);
	}

	@Test
	public void filesAreSplitByPageCountAndPagesPicked() throws Exception
	{
		PDFParameter p = new PDFParameter();
		// With one page per file, the two pages become two files made from the base path; the
		// second file holds West's Plums.
		p.setMaxPageOfOneFile(1);
		List files = new ExportToPDF(result(), p).exportToFile(new File(run.dir, "split").getPath());
		assertEquals(2, files.size());
		assertTrue(new PdfTextExtractor(new PdfReader((String)files.get(1))).getTextFromPage(1).indexOf("Plums") >= 0);
		p = new PDFParameter();
		// The range {{2, 2}} picks page 2 alone, so the file has one page, West's.
		p.setExportPageRange(new int[][] {{2, 2}});
		files = new ExportToPDF(result(), p).exportToFile(new File(run.dir, "picked").getPath());
		PdfReader picked = new PdfReader((String)files.get(0));
		assertEquals(1, picked.getNumberOfPages());
		assertTrue(new PdfTextExtractor(picked).getTextFromPage(1).indexOf("Plums") >= 0);
	}
}
