/*
 * Parses a small RTF document with RTFParser and checks its text, fonts, colours and fields. It
 * then writes the document back with toRTF, parses that output again, converts the version and
 * lays it out in a narrow PageHolder. The helpers walk the parsed tree: the document's first
 * section holds the paragraphs as ParObj, each a linked list of character runs and keywords. Other
 * tests cover an embedded PNG picture and an unbalanced group.
 */
package jet.textobj.rtf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.Color;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.util.Vector;

import jet.textobj.ChrObj;
import jet.textobj.DocObj;
import jet.textobj.FieldDest;
import jet.textobj.KwdObj;
import jet.textobj.NormalFieldImpl;
import jet.textobj.Obj;
import jet.textobj.PageHolder;
import jet.textobj.ParObj;
import jet.textobj.ParaHolder;
import jet.textobj.RtfDest;
import jet.textobj.SecObj;

import org.junit.Test;

/** R5: RTFParser reads an RTF document into the text objects, which write it back. */
public class RTFParserTest {
	/**
	 * JUnit creates a fresh folder before each test and deletes it afterwards.
	 */
	@org.junit.Rule
	public org.junit.rules.TemporaryFolder dir = new org.junit.rules.TemporaryFolder();

	/**
	 * There are two paragraphs. The first is centred, in font 1 at size 24, and holds a bold run
	 * containing a non-bold run, an escaped é, a tab, and a Unicode euro whose one-character
	 * fallback "?" is skipped. The second is in colour 1 and holds a field.
	 */
	static final String RTF = "{\\rtf1\\ansi\\deff0{\\fonttbl{\\f0\\froman Times New Roman;}{\\f1\\fswiss Arial;}}\n"
			+ "{\\colortbl;\\red255\\green0\\blue0;}{\\*\\generator Test;}{\\info{\\title t}}\n"
			+ "\\pard\\qc\\f1\\fs24 Hello {\\b bold{\\b0 not}} w\\'e9rld\\tab \\uc1\\u8364?x\\par\n"
			+ "\\pard\\cf1 second {\\field{\\*\\fldinst DATE}{\\fldrslt 1.1.2026}} end\\par\n}";

	static RtfDest parse(String rtf) throws Exception {
		// ISO-8859-1 maps each character to the byte of the same value; the constant is plain
		// ASCII.
		RTFParser p = new RTFParser(new ByteArrayInputStream(rtf.getBytes("ISO-8859-1")), new Vector());
		return p.rtf();
	}

	static String text(ParObj par) {
		StringBuffer sb = new StringBuffer();
		// Runs are appended as text, tab keywords as a tab and paragraph marks as "|"; other
		// objects, such as pictures, add nothing.
		for (Obj o = (Obj) par.getHead(); o != null; o = (Obj) o.getNext()) {
			if (o instanceof ChrObj)
				sb.append(((ChrObj) o).getText().toString());
			else if (Obj.isTab(o))
				sb.append('\t');
			else if (Obj.isPar(o))
				sb.append('|');
		}
		return sb.toString();
	}

	static ParObj par(RtfDest rtf, int i) {
		// Expects the head of the destination to be a DocObj whose head is the section.
		return (ParObj) ((SecObj) ((DocObj) rtf.getHead()).getHead()).objAt(i);
	}

	@Test
	public void readsAndWritesRtf() throws Exception {
		// A static setting that stays in place for later tests in the same JVM; it is set before
		// the parse that uses it.
		FieldDest.setFieldImpl(new NormalFieldImpl());
		java.io.File file = dir.newFile("doc.rtf");
		java.io.FileOutputStream out = new java.io.FileOutputStream(file);
		out.write(RTF.getBytes("ISO-8859-1"));
		out.close();
		RtfDest rtf = new RTFParser(file, new Vector()).rtf();
		assertEquals(1, rtf.getVersion());
		assertEquals("Hello boldnot w\u00e9rld\t\u20acx|", text(par(rtf, 0)));
		assertEquals("second 1.1.2026 end|", text(par(rtf, 1)));
		assertEquals("Arial", rtf.fontColorTable.getFontName(1));
		assertEquals(Color.red, rtf.getColor(1));
		assertEquals(1, rtf.getFldDests().size());

		ParObj p0 = par(rtf, 0);
		// Properties are resolved through the destination, which holds the font table, so font 1
		// reads as Arial.
		assertEquals("Center", p0.getPropValue("parfmt.paraalign", rtf));
		ChrObj hello = (ChrObj) p0.getHead();
		ChrObj bold = (ChrObj) hello.getNext();
		assertEquals("bold", bold.getText().toString());
		assertTrue(bold.getBooleanValue("chrfmt.b"));
		assertEquals(24, bold.getIntValue("chrfmt.fs"));
		assertEquals("Arial", hello.getPropValue("chrfmt.f", rtf));
		ChrObj second = (ChrObj) par(rtf, 1).getHead();
		assertEquals(1, second.getIntValue("chrfmt.cf"));

		// written back and read again, the text and formats stay
		ByteArrayOutputStream bout = new ByteArrayOutputStream();
		// The written bytes are decoded again with ISO-8859-1 before the second parse.
		rtf.toRTF(new DataOutputStream(bout));
		RtfDest again = parse(bout.toString("ISO-8859-1"));
		assertEquals(text(par(rtf, 0)), text(par(again, 0)));
		assertEquals(text(par(rtf, 1)), text(par(again, 1)));
		assertTrue(((ChrObj) par(again, 0).getHead().getNext()).getBooleanValue("chrfmt.b"));
		// a run set back to not bold inside a bold one stays so
		ChrObj not = (ChrObj) par(again, 0).getHead().getNext().getNext();
		assertEquals("not", not.getText().toString());
		assertTrue(not.hasValue("chrfmt.b") && !not.getBooleanValue("chrfmt.b"));
		assertEquals(Color.red, again.getColor(1));
		assertTrue(Obj.isPar((KwdObj) par(again, 1).getTail()));

		// a version 1 text is scaled to version 10 (72/96), its field included
		jet.textobj.Holder.versionConvert(rtf);
		assertEquals(10, rtf.getVersion());
		// Font sizes scale by 72/96: 24 × 72 / 96 = 18; bold is the same object as before, so the
		// conversion changed it in place.
		assertEquals(18, bold.getIntValue("chrfmt.fs"));

		// laid out narrow, the first paragraph takes more than one line
		PageHolder page = new PageHolder();
		page.setRtf(rtf);
		// Sixty units wide with unlimited height, so the text has to wrap but never runs out of
		// room.
		page.setBounds(0, 0, 60, Integer.MAX_VALUE);
		page.doLayout();
		assertTrue(page.layoutOk);
		assertEquals(2, page.size());
		assertTrue(((ParaHolder) page.getHead()).size() > 1);
		assertTrue(page.getContentSize().height > 0);
	}

	@Test
	public void readsAPicture() throws Exception {
		java.awt.image.BufferedImage img = new java.awt.image.BufferedImage(3, 2, java.awt.image.BufferedImage.TYPE_INT_RGB);
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		javax.imageio.ImageIO.write(img, "png", png);
		StringBuffer hex = new StringBuffer();
		byte[] b = png.toByteArray();
		for (int i = 0; i < b.length; i++)
			hex.append(Integer.toHexString((b[i] & 0xff) | 0x100).substring(1)).append(i % 32 == 31 ? "\n" : "");
		RtfDest rtf = parse("{\\rtf10 a{\\*\\shppict{\\pict\\pngblip\\picwgoal300\\pichgoal150 " + hex
				+ "}}{\\nonshppict{\\pict\\wmetafile8 0102}}b\\par}");
		ParObj p = par(rtf, 0);
		ChrObj pic = (ChrObj) ((Obj) p.getHead()).getNext();
		jet.textobj.PictDest pd = (jet.textobj.PictDest) pic.getHead();
		assertEquals(3, ((java.awt.image.BufferedImage) pd.getImg()).getWidth());
		// 300 x 150 twips, 4 report units a twip
		assertEquals(new java.awt.Rectangle(0, 0, 1200, 600), pd.getBounds());
		// Only the \shppict picture becomes a run; the \nonshppict alternative adds nothing, so
		// the text is a, b and the paragraph mark.
		assertEquals("ab|", text(p));
	}

	@Test(expected = ParseException.class)
	public void unbalancedGroupIsAParseError() throws Exception {
		// The outer group has no closing brace.
		parse("{\\rtf1 {\\b text}");
	}
}
