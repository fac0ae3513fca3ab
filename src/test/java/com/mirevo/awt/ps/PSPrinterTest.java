/*
 * Drives PSPrinter as a print job and searches the PostScript it writes for the header, font,
 * escaped text, colour, moved coordinates, image, stroke, page count and end marker. A page is
 * ended by dispose or disposeEndPage, and the next page is fetched with job.getGraphics. A page
 * fetched but never drawn on before job.end adds no third page.
 */
package com.mirevo.awt.ps;

import static org.junit.Assert.assertTrue;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.PrintJob;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;

import org.junit.Test;

/**
 * X7: two pages painted on the printer as PSTransfer paints them give a PostScript document of
 * two pages with the text, the shapes and the image.
 */
public class PSPrinterTest
{
	@Test
	public void pagesAreWrittenAsPostScript() throws Exception
	{
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		PSPrinter printer = new PSPrinter(out, false);
		printer.setPageSize(8.5, 11);
		PrintJob job = printer.getPrintJob();
		printer.setClip(0, 0, 612, 792);
		printer.setFont(new Font("Serif", Font.BOLD, 14));
		printer.drawString("Sales (2024)", 72, 100);
		Graphics child = printer.create();
		child.translate(72, 120);
		// The child's translation is folded into the output, so the red box at 0,0 shows as 72 120
		// moveto, with red written as 1 0 0 setrgbcolor.
		child.setColor(Color.red);
		child.fillRect(0, 0, 100, 20);
		child.dispose();
		printer.dispose();
		printer = (PSPrinter)job.getGraphics();
		printer.drawImage(new BufferedImage(2, 2, BufferedImage.TYPE_INT_RGB), 10, 10, 20, 20, null);
		printer.drawLine(0, 0, 100, 100);
		printer.disposeEndPage();
		printer = (PSPrinter)job.getGraphics();
		job.end();
		String ps = out.toString("ISO-8859-1");
		assertTrue(ps, ps.startsWith("%!PS-Adobe-3.0"));
		// Serif bold is written as Times-Bold, and the parentheses inside the text are escaped
		// with backslashes.
		assertTrue(ps, ps.indexOf("/Times-Bold F") > 0 && ps.indexOf("(Sales \\(2024\\)) show") > 0);
		assertTrue(ps, ps.indexOf("1 0 0 setrgbcolor") > 0 && ps.indexOf("72 120 moveto") > 0);
		assertTrue(ps, ps.indexOf("colorimage") > 0 && ps.indexOf("stroke") > 0);
		assertTrue(ps, ps.indexOf("%%Page: 2 2") > 0 && ps.indexOf("%%Page: 3") < 0 && ps.indexOf("%%Pages: 2") > 0);
		assertTrue(ps, ps.trim().endsWith("%%EOF"));
	}

	@Test
	public void aFileIsWrittenAnew() throws Exception
	{
		File file = File.createTempFile("psprinter", ".ps");
		try
		{
			// The earlier content must be replaced, not appended to, for the output to start with
			// the PostScript header.
			Files.write(file.toPath(), "an earlier export\n".getBytes("ISO-8859-1"));
			PSPrinter printer = new PSPrinter(file, false);
			PrintJob job = printer.getPrintJob();
			printer.drawLine(0, 0, 100, 100);
			printer.disposeEndPage();
			job.end();
			String ps = new String(Files.readAllBytes(file.toPath()), "ISO-8859-1");
			assertTrue(ps, ps.startsWith("%!PS-Adobe-3.0"));
		}
		finally
		{
			file.delete();
		}
	}
}
