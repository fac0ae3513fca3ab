package jet.export.pdf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.lowagie.text.pdf.PdfReader;
import com.lowagie.text.pdf.parser.PdfTextExtractor;

import java.awt.Font;
import java.awt.print.PageFormat;
import java.awt.print.Printable;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.List;

import jet.bean.PDFParameter;
import jet.datastream.Communicator;

import org.junit.Test;

public class ExportToPDFTest
{
	/**
	 * A finished result of the pages given, each printing its text.
	 */
	private static Communicator result(final String[] pages)
	{
		return (Communicator)Proxy.newProxyInstance(Communicator.class.getClassLoader(), new Class[] {Communicator.class},
			new InvocationHandler()
			{
				public Object invoke(Object proxy, Method m, Object[] args)
				{
					String n = m.getName();
					if (n.equals("getPhysicalTotalPageNum"))
						return new Integer(pages.length);
					if (n.equals("getPageFormat"))
						return new PageFormat();
					if (n.equals("getPrintable"))
					{
						final String text = pages[((Integer)args[0]).intValue()];
						return new Printable()
						{
							public int print(java.awt.Graphics g, PageFormat pf, int index)
							{
								g.setFont(new Font("Serif", Font.PLAIN, 12));
								g.drawString(text, 72, 100);
								return PAGE_EXISTS;
							}
						};
					}
					if (n.equals("isBeStopping"))
						return Boolean.FALSE;
					return null;
				}
			});
	}

	@Test
	public void pagesAreWrittenWithTheirText() throws Exception
	{
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		new ExportToPDF(result(new String[] {"Sales 2024", "Total 1234"}), new PDFParameter()).exportToStream(out);
		PdfReader reader = new PdfReader(out.toByteArray());
		assertEquals(2, reader.getNumberOfPages());
		assertTrue(new PdfTextExtractor(reader).getTextFromPage(2).indexOf("Total 1234") >= 0);
	}

	@Test
	public void withAPasswordThePdfIsEncrypted() throws Exception
	{
		PDFParameter p = new PDFParameter();
		p.setEncryption(PDFParameter.STRENGTH128BITS, "user", "owner", PDFParameter.AllowCopy);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		new ExportToPDF(result(new String[] {"Secret"}), p).exportToStream(out);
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
		assertTrue(new PdfTextExtractor(reader).getTextFromPage(1).indexOf("Secret") >= 0);
	}

	@Test
	public void filesAreSplitByPageCountAndPagesPicked() throws Exception
	{
		File dir = File.createTempFile("pdf", "");
		dir.delete();
		dir.mkdirs();
		PDFParameter p = new PDFParameter();
		p.setMaxPageOfOneFile(2);
		p.setExportPageRange(new int[][] {{2, 4}});
		List files = new ExportToPDF(result(new String[] {"a", "b", "c", "d"}), p).exportToFile(new File(dir, "r").getPath());
		assertEquals(2, files.size());
		assertEquals(2, new PdfReader((String)files.get(0)).getNumberOfPages());
		assertTrue(new PdfTextExtractor(new PdfReader((String)files.get(1))).getTextFromPage(1).indexOf("d") >= 0);
		for (int i = 0; i < files.size(); i++)
			new File((String)files.get(i)).delete();
		dir.delete();
	}
}
