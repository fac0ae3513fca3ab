package jet.textobj;

import java.awt.Color;
import java.util.Enumeration;
import java.util.Vector;

/**
 * The font table ("fonttbl", fontinfo entries) and colour table ("colortbl", colordef entries)
 * of an RtfDest, read and extended through their font numbers and colour indexes. A colour
 * index -1 means no colour; an entry with no values (the first, "auto" entry) is black.
 */
public class FontColorTable {
	RtfDest rtf;

	FontColorTable(RtfDest rtf) {
		this.rtf = rtf;
	}

	DestVect fonts() {
		return (DestVect) rtf.getObjValue("fonttbl");
	}

	DestVect colors() {
		return (DestVect) rtf.getObjValue("colortbl");
	}

	/** The fontinfo entries. */
	public Enumeration names() {
		Vector v = new Vector();
		DestVect fonts = fonts();
		for (int i = 0; i < fonts.size(); i++)
			v.addElement(fonts.getSubProp(i));
		return v.elements();
	}

	Obj getFontInfo(int fontNum) {
		DestVect fonts = fonts();
		for (int i = 0; i < fonts.size(); i++) {
			Obj fi = fonts.getSubProp(i);
			if (fi.hasValue("f") && fi.getIntValue("f") == fontNum)
				return fi;
		}
		return null;
	}

	static String nameOf(Obj fontInfo) {
		// An entry without a name gives "", which ChrMtrcTmpl replaces by "Serif".
		if (!fontInfo.isModified("fontname"))
			return "";
		String name = fontInfo.getCharsValue("fontname").toString().trim();
		int idx = name.indexOf(';');
		// Entries end with ';' as getFontNum writes them: "Arial;" gives "Arial".
		return idx >= 0 ? name.substring(0, idx).trim() : name;
	}

	/**
	 * The name of the font of the number; the default font (deff) stands in for an unknown
	 * number, "" when the table has neither.
	 */
	public String getFontName(int fontNum) {
		Obj fi = getFontInfo(fontNum);
		if (fi == null)
			fi = getFontInfo(rtf.getIntValue("deff"));
		return fi == null ? "" : nameOf(fi);
	}

	/**
	 * The number of the font of the name (case ignored). A name not in the table is added to it
	 * with the next free number and the font family given, when the family table knows it (the
	 * default family otherwise).
	 */
	public int getFontNum(String fontName, int family) {
		if (fontName == null)
			throw new NumberFormatException("no font name");
		DestVect fonts = fonts();
		int max = -1;
		for (int i = 0; i < fonts.size(); i++) {
			Obj fi = fonts.getSubProp(i);
			// An entry without a number counts as its position in the table.
			int num = fi.hasValue("f") ? fi.getIntValue("f") : i;
			if (nameOf(fi).equalsIgnoreCase(fontName.trim()))
				return num;
			// The largest number, not the count, so gaps do not cause reuse: with numbers 0, 1 and
			// 5 the new font gets 6.
			max = Math.max(max, num);
		}
		Obj fi = ObjTmpl.makeInst("fontinfo");
		fi.setIntValue("f", max + 1);
		// The family is stored only when the fontfamily table has a keyword for it.
		if (FlagPropTbl.getFlagPropTbl("fontfamily").getKwd(family) != null)
			fi.setIntValue("fontfamily", family);
		// Trailing ';' written so nameOf reads the same name back.
		fi.setCharsValue("fontname", fontName.trim() + ";");
		fonts.addProp(fi);
		return max + 1;
	}

	/** The colour of the index; null for -1, black for an entry with no values or past the end. */
	public Color getColor(int index) {
		if (index < 0)
			return null;
		DestVect colors = colors();
		// An index past the end gives black instead of an exception.
		if (index >= colors.size())
			return Color.black;
		Obj cd = colors.getSubProp(index);
		// Masking keeps each component in 0..255, which the Color constructor requires; 256
		// becomes 0.
		return new Color(cd.getIntValue("red") & 0xff, cd.getIntValue("green") & 0xff,
				cd.getIntValue("blue") & 0xff);
	}

	/** The index of the colour in the table; a colour not in it is added at the end. */
	public int getColorIndex(Color color) {
		if (color == null)
			return -1;
		DestVect colors = colors();
		for (int i = 0; i < colors.size(); i++) {
			Obj cd = colors.getSubProp(i);
			// the "auto" entry (no values) is not a colour to match
			if (!cd.isModified("red") && !cd.isModified("green") && !cd.isModified("blue"))
				continue;
			if (cd.getIntValue("red") == color.getRed() && cd.getIntValue("green") == color.getGreen()
					&& cd.getIntValue("blue") == color.getBlue())
				return i;
		}
		Obj cd = ObjTmpl.makeInst("colordef");
		cd.setIntValue("red", color.getRed());
		cd.setIntValue("green", color.getGreen());
		cd.setIntValue("blue", color.getBlue());
		colors.addProp(cd);
		// The new entry is the last, so its index is size - 1.
		return colors.size() - 1;
	}
}
