/*
 * Parses a one-paragraph RTF text, lays it out in a 200 by 100 holder and paints it onto a white
 * image through an ExtGraphics built with no clip, then checks that painting still changed at
 * least one pixel.
 */
package jet.textobj;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.util.Vector;

import jet.textobj.rtf.RTFParser;

import org.junit.Test;

public class ExtGraphicsTest {
	@Test
	public void paintsTextOnGraphicsWithoutClip() throws Exception {
		String rtf = "{\\rtf1\\ansi\\deff0{\\fonttbl{\\f0\\froman Times New Roman;}}\\pard\\f0\\fs24 Hello world\\par}";
		RtfDest dest = new RTFParser(new ByteArrayInputStream(rtf.getBytes("ISO-8859-1")), new Vector()).rtf();
		TextobjHolder holder = new TextobjHolder(null, dest);
		holder.setBounds(0, 0, 200, 100);
		holder.doLayout();
		BufferedImage img = new BufferedImage(200, 100, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = img.createGraphics();
		g.setColor(Color.white);
		g.fillRect(0, 0, 200, 100);
		ExtGraphics eg = new ExtGraphics(g, null, 0, 0);
		assertNull(eg.getClipBounds());
		holder.paint(eg);
		g.dispose();
		boolean drawn = false;
		// The alpha byte is masked off, so any pixel whose colour differs from the white fill
		// counts as drawn, and both loops stop at the first such pixel.
		for (int x = 0; x < 200 && !drawn; x++)
			for (int y = 0; y < 100 && !drawn; y++)
				drawn = (img.getRGB(x, y) & 0xffffff) != 0xffffff;
		assertTrue(drawn);
	}
}
