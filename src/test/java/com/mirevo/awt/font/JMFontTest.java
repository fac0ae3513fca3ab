/*
 * Loads TrueType files of DejaVu Sans with JMFont.make and checks their names, style, advance
 * widths, metrics and glyph outlines. A test that loads through font() is skipped by Assume when
 * its file is not on the machine.
 */
package com.mirevo.awt.font;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.mirevo.awt.JFontMetrics;
import com.mirevo.awt.JShapeble;
import com.mirevo.awt.font.truetype.OpenTypeFont;

import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Shape;
import java.awt.geom.Rectangle2D;
import java.io.File;

import org.junit.Assume;
import org.junit.Test;

/**
 * Reads DejaVu Sans from the machine (Debian's fonts-dejavu).
 */
public class JMFontTest
{
	static final String DIR = "/usr/share/fonts/truetype/dejavu/";

	private static JMFont font(String file, float points)
	{
		Assume.assumeTrue(new File(DIR + file).exists());
		JMFont f = JMFont.make(DIR + file, points);
		assertNotNull(f);
		return f;
	}

	@Test
	public void readsNamesStyleAndMetrics()
	{
		JMFont f = font("DejaVuSans.ttf", 12);
		assertEquals("DejaVuSans", f.getBaseName());
		assertEquals("DejaVu Sans", f.getMapFontName());
		assertEquals(Font.PLAIN, f.getImplFont().getStyle());
		assertEquals(Font.BOLD, font("DejaVuSans-Bold.ttf", 12).getImplFont().getStyle());
		// advance widths in 1/1000 em: 'A' is 1401 of 2048 units
		assertEquals(684, f.getWidths()['A']);
		// The width 684 checked above is 1401 * 1000 / 2048 = 684.08 with the fraction dropped.
		FontMetrics fm = f.getFontMetrics();
		assertTrue(fm.stringWidth("WWW") > fm.stringWidth("iii"));
		assertTrue(fm.getAscent() > fm.getDescent());
		// Height may differ from ascent plus descent plus leading by at most 2.
		assertEquals(fm.getAscent() + fm.getDescent() + fm.getLeading(), fm.getHeight(), 2);
		assertTrue(((JFontMetrics)fm).getCapHeight() > 600);
	}

	@Test
	public void glyphOutlinesScaleWithThePointSize()
	{
		OpenTypeFont otf = (OpenTypeFont)font("DejaVuSans.ttf", 12).getImplFont();
		JShapeble[] small = otf.getGlyphs(true, "H", 72, 10, 0, 100);
		// The two calls differ only in the fourth argument, 10 against 20, so the outline of H
		// must be twice as tall, within half a unit.
		JShapeble[] big = otf.getGlyphs(true, "H", 72, 20, 0, 100);
		Rectangle2D s = ((Shape)small[0]).getBounds2D(), b = ((Shape)big[0]).getBounds2D();
		assertEquals(2 * s.getHeight(), b.getHeight(), 0.5);
		// glyphs stand above the base line, which y grows away from
		assertTrue(s.getMaxY() <= 100.01);
		// 'Ä' is a composite of 'A' and the dieresis
		assertTrue(otf.getGlyphs(true, "\u00c4", 72, 10, 0, 100).length >= 2);
	}

	@Test
	public void onlyTrueTypeFilesLoad()
	{
		// make returns null rather than throwing, both for a path that does not exist and for an
		// .otf name.
		assertNull(JMFont.make("/nonexistent/font.ttf", 10));
		assertNull(JMFont.make(DIR + "DejaVuSans.otf", 10));
	}
}
