package jet.textobj;

import java.awt.Font;
import java.util.Hashtable;

/**
 * Makes and keeps the metrics (ChrMtrc) of the character formats of one text, one for each
 * font, size, style and capitals.
 */
public class ChrMtrcTmpl {
	RtfDest rtf;
	/**
	 * One entry per distinct key; it grows until clear.
	 */
	Hashtable mtrcs = new Hashtable();

	public ChrMtrcTmpl(RtfDest rtf) {
		this.rtf = rtf;
	}

	/** The metrics of the character format of chr (a ChrObj or KwdObj), defaults where unset. */
	public ChrMtrc getChrMtrc(Obj chr) {
		Obj fmt = chr.hasProp("chrfmt") ? chr.getObjValue("chrfmt") : null;
		int fontNum = rtf.getIntValue("deff");
		// 18 half points (9 points) when the format sets no size.
		int halfPoints = 18;
		int style = Font.PLAIN;
		boolean caps = false;
		boolean small = false;
		if (fmt != null) {
			// Only values set in the format override the defaults.
			if (fmt.isModified("f"))
				fontNum = fmt.getIntValue("f");
			if (fmt.isModified("fs"))
				halfPoints = fmt.getIntValue("fs");
			if (fmt.isModified("b") && fmt.getBooleanValue("b"))
				style |= Font.BOLD;
			if (fmt.isModified("i") && fmt.getBooleanValue("i"))
				style |= Font.ITALIC;
			caps = fmt.isModified("caps") && fmt.getBooleanValue("caps");
			small = (fmt.isModified("sub") && fmt.getBooleanValue("sub"))
					|| (fmt.isModified("super") && fmt.getBooleanValue("super"));
		}
		if (small)
			halfPoints = halfPoints * 2 / 3;
		String fontName = rtf.fontColorTable.getFontName(fontNum);
		if (fontName.length() == 0)
			fontName = "Serif";
		// The resolution is part of the key because the pixel size of the font depends on it.
		String key = fontName + "/" + style + "/" + halfPoints + "/" + caps + "/" + TextUnit.resolution;
		ChrMtrc m = (ChrMtrc) mtrcs.get(key);
		if (m == null) {
			m = new ChrMtrc(rtf, fontName, style, halfPoints, caps);
			mtrcs.put(key, m);
		}
		return m;
	}

	public void clear() {
		mtrcs.clear();
	}
}
