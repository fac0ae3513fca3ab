package jet.export.rtf.imp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.Color;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;

import jet.export.rtf.api.FontInfo;
import jet.export.rtf.api.LineInfo;
import jet.export.rtf.api.PageInfo;
import jet.export.util.Cache;

import org.junit.Test;

public class RTFDocWriterTest
{
	/**
	 * This counts the depth of RTF groups: each { opens one and each } closes one. The character
	 * after a backslash is skipped, so escaped braces and backslashes do not count. A result of 0
	 * means every group was closed.
	 */
	private static int depth(String rtf)
	{
		int depth = 0;
		for (int i = 0; i < rtf.length(); i++)
		{
			char c = rtf.charAt(i);
			if (c == '\\')
				i++;
			else if (c == '{')
				depth++;
			else if (c == '}')
			{
				depth--;
				assertTrue("closed more groups than opened at " + i, depth >= 0);
			}
		}
		return depth;
	}

	/**
	 * A page with a paragraph, a line and a filled background: the text is written in its font
	 * (escaped),
	 * the shapes get their types, colours and places, and every group opened is closed.
	 */
	@Test
	public void pageWithTextAndShapesIsWellFormed() throws Exception
	{
		final File tmp = new File(System.getProperty("java.io.tmpdir"));
		RTFDocWriter doc = new RTFDocWriter(new Cache()
		{
			public File getTemporaryPath()
			{
				return tmp;
			}

			public File getNextTemporaryFile()
			{
				// The nano clock gives each temporary file a new name.
				return new File(tmp, "rtf" + System.nanoTime() + ".tmp");
			}

			public void clear()
			{
			}
		}, "UTF-8");
		PageWriter page = new PageWriter(new PageInfo(12240, 15840, 1440, 1440, 1440, 1440, null), doc.getGlobalDoc(), true);
		RtfParagraph paragraph = new RtfParagraph(doc.getGlobalDoc());
		RtfParagraphText text = new RtfParagraphText(doc.getGlobalDoc());
		text.setFont(new FontInfo("Arial", 24, true, false));
		text.setValue("Sales\t2024");
		paragraph.addText(text);
		page.addParagraph(paragraph);
		LineInfo line = new LineInfo();
		line.setLineWidth(20);
		line.setColor(Color.red);
		page.drawLine(100, 200, 3000, 200, line);
		page.fillBackGround(0, 0, 500, 400, Color.blue);
		doc.addPage(page);

		ByteArrayOutputStream out = new ByteArrayOutputStream();
		doc.output(new BufferedOutputStream(out));
		String rtf = out.toString("ISO-8859-1");
		assertTrue(rtf, rtf.startsWith("{\\rtf"));
		// a control character as a two-digit hex escape: the tab does not swallow the "2"
		assertTrue(rtf, rtf.indexOf("Sales\\'092024") > 0);
		assertTrue(rtf.indexOf("\\b") > 0);
		// the line: shape type 20 from (100,200) to (3000,200), red (0x0000ff in RTF's BGR order)
		assertTrue(rtf.indexOf("\\shpleft100\\shptop200\\shpright3000\\shpbottom200") > 0);
		assertTrue(rtf.indexOf("{\\sp{\\sn shapeType}{\\sv 20}}") > 0);
		assertTrue(rtf.indexOf("{\\sp{\\sn lineColor}{\\sv 255}}") > 0);
		// the background: a filled rectangle behind the text
		assertTrue(rtf.indexOf("{\\sp{\\sn fillColor}{\\sv 16711680}}{\\sp{\\sn fFilled}{\\sv 1}}") > 0);
		assertTrue(rtf.indexOf("fBehindDocument") > 0);
		assertEquals(0, depth(rtf));
	}

	/** a document in EUC-KR or KOI8-R declares the Windows Korean or the KOI8-R code page */
	@Test
	public void koreanAndCyrillicCharsetsDeclareTheirCodePages() throws Exception
	{
		// The backslash after each number keeps a longer number that starts with the same digits
		// from matching.
		String[][] cases = {{"EUC_KR", "\\ansicpg949\\"}, {"KOI8_R", "\\ansicpg20866\\"}};
		for (int i = 0; i < cases.length; i++)
		{
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			// With no cache and no pages, only the header and its code page are checked.
			new RTFDocWriter(null, cases[i][0]).output(new BufferedOutputStream(out));
			String rtf = out.toString("ISO-8859-1");
			assertTrue(rtf, rtf.startsWith("{\\rtf1\\ansi" + cases[i][1]));
		}
	}
}
