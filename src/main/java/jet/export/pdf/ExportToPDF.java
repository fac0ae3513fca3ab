package jet.export.pdf;

import com.lowagie.text.Document;
import com.lowagie.text.DocumentException;
import com.lowagie.text.Rectangle;
import com.lowagie.text.pdf.DefaultFontMapper;
import com.lowagie.text.pdf.PdfContentByte;
import com.lowagie.text.pdf.PdfWriter;
import com.mirevo.util.JRLog;

import java.awt.Graphics2D;
import java.awt.print.PageFormat;
import java.awt.print.Printable;
import java.awt.print.PrinterException;
import java.io.BufferedOutputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

import jet.JRStopEngineException;
import jet.bean.PDFParameter;
import jet.datastream.Communicator;
import jet.export.AbstractExporter;
import jet.export.ExpException;
import jet.export.util.ExportUtil;

/**
 * Exports a report result as PDF: each page is printed by the result's own Printable onto a PDF
 * page of its page format, through the Graphics2D of the OpenPDF library, so that text stays
 * text. The parameter picks the pages, how many go in one file and the encryption (user and
 * owner passwords, permissions and key length).
 */
public class ExportToPDF extends AbstractExporter
{
	static final String EXP = ".pdf";

	private PDFParameter param;

	public ExportToPDF(Communicator comm, PDFParameter param)
	{
		_commu = comm;
		this.param = param == null ? new PDFParameter() : param;
	}

	/**
	 * Writes the file, or several when the parameter limits the pages of one file: the second is
	 * name_1.pdf, and so on. Returns the names of the files written.
	 */
	public List exportToFile(String fileName) throws ExpException, JRStopEngineException
	{
		checkFilePathExist(fileName);
		// The .pdf ending is cut off in any case, so "Out.PDF" gives Out.pdf, Out_1.pdf and so on
		// rather than Out.PDF_1.pdf.
		String base = fileName.toLowerCase().endsWith(EXP) ? fileName.substring(0, fileName.length() - EXP.length()) : fileName;
		waitCommunicator();
		int[] pages = getPages();
		// With no limit every page goes in one file; the minimum of 1 keeps the step positive when
		// there are no pages.
		int perFile = param.getMaxPageOfOneFile() > 0 ? param.getMaxPageOfOneFile() : Math.max(pages.length, 1);
		List files = new ArrayList();
		// The part == 0 test makes one file even with no pages. With 5 pages at 2 per file:
		// Out.pdf has pages 1 and 2, Out_1.pdf 3 and 4, Out_2.pdf 5.
		for (int from = 0, part = 0; from < pages.length || part == 0; from += perFile, part++)
		{
			// Max with 0 keeps the length from going negative when there are no pages.
			int[] chunk = new int[Math.max(0, Math.min(perFile, pages.length - from))];
			System.arraycopy(pages, from, chunk, 0, chunk.length);
			String name = part == 0 ? base + EXP : base + "_" + part + EXP;
			OutputStream os = null;
			try
			{
				os = new FileOutputStream(name);
			}
			catch (FileNotFoundException e)
			{
				treatIOException(e, name, true);
			}
			try
			{
				write(chunk, os);
				// write leaves the stream open, so each file is closed here.
				os.close();
			}
			catch (IOException e)
			{
				treatIOException(e, name, true);
			}
			files.add(name);
		}
		return files;
	}

	public void exportToStream(OutputStream os) throws ExpException, JRStopEngineException
	{
		checkOutputStream(os);
		waitCommunicator();
		try
		{
			BufferedOutputStream bout = new BufferedOutputStream(os);
			write(getPages(), bout);
			// Only flushed: the caller's stream stays open, as write never closes it.
			bout.flush();
		}
		catch (IOException e)
		{
			treatIOException(e, null, false);
		}
	}

	/**
	 * The physical page numbers to export, from 1: those the parameter names, else all.
	 */
	int[] getPages()
	{
		int total = _commu.getPhysicalTotalPageNum();
		List list = new ArrayList();
		int[] pages = param.getExportPages();
		int[][] ranges = param.getExportPageRange();
		if (pages != null)
		{
			// A list of pages wins over ranges; pages outside 1 to total are dropped, order and
			// repeats kept.
			for (int i = 0; i < pages.length; i++)
				if (pages[i] >= 1 && pages[i] <= total)
					list.add(new Integer(pages[i]));
		}
		else if (ranges != null)
		{
			for (int i = 0; i < ranges.length; i++)
				for (int p = Math.max(1, ranges[i][0]); p <= Math.min(total, ranges[i][1]); p++)
					list.add(new Integer(p));
		}
		else
		{
			for (int p = 1; p <= total; p++)
				list.add(new Integer(p));
		}
		int[] result = new int[list.size()];
		for (int i = 0; i < result.length; i++)
			result[i] = ((Integer)list.get(i)).intValue();
		return result;
	}

	private void write(int[] pages, OutputStream os) throws IOException, ExpException, JRStopEngineException
	{
		Document doc = new Document();
		try
		{
			PdfWriter writer = PdfWriter.getInstance(doc, os);
			// Closing the document must not close the caller's stream.
			writer.setCloseStream(false);
			// Encryption has to be set before the document opens.
			if (param.hasEncryption())
				writer.setEncryption(bytes(param.getUserPassword()), bytes(param.getOwnerPassword()), param.getPermissions(),
					param.isStrength128Bits() ? PdfWriter.STANDARD_ENCRYPTION_128 : PdfWriter.STANDARD_ENCRYPTION_40);
			DefaultFontMapper fonts = new DefaultFontMapper();
			for (int i = 0; i < pages.length; i++)
			{
				ExportUtil.checkStop(_commu);
				// Page numbers count from 1, the communicator's indexes from 0.
				int index = pages[i] - 1;
				PageFormat pf = _commu.getPageFormat(index);
				float width = (float)pf.getWidth(), height = (float)pf.getHeight();
				// The size set before open or newPage is the size of the page begun there, so
				// pages of mixed formats each keep their own.
				doc.setPageSize(new Rectangle(width, height));
				if (i == 0)
					doc.open();
				else
					doc.newPage();
				PdfContentByte cb = writer.getDirectContent();
				// One font mapper serves all pages.
				Graphics2D g = cb.createGraphics(width, height, fonts);
				try
				{
					Printable page = _commu.getPrintable(index);
					if (page != null)
						page.print(g, pf, index);
				}
				catch (PrinterException e)
				{
					// A page that fails to print is left blank and the export goes on.
					if (JRLog.isError(2))
						JRLog.error(2, e);
				}
				finally
				{
					// Disposing the graphics ends the drawing of this page.
					g.dispose();
				}
			}
			if (!doc.isOpen())
			{
				// a result without pages still makes a valid file of one empty page
				doc.open();
				// Without this the empty page is dropped and closing a document with no pages
				// fails.
				writer.setPageEmpty(false);
			}
			doc.close();
		}
		catch (DocumentException e)
		{
			throw new ExpException(e);
		}
	}

	private static byte[] bytes(String s)
	{
		// Passwords go in as ISO-8859-1 bytes; a null password stays null.
		return s == null ? null : s.getBytes(java.nio.charset.StandardCharsets.ISO_8859_1);
	}
}
