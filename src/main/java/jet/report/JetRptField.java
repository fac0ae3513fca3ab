/*
 * Holds a report field's text format and link settings in two forms: editable property objects,
 * made only by setEditable, and primitive fields, each with a formula string and flag where a
 * formula may change it. toPrimitive copies a property into its primitive and records its formula,
 * while setInt, setPrimUnit and setChangeBy fill the primitives directly, and writePrim writes
 * them in a fixed order. Run-time getters evaluate a formula through a JRObjectResult when its
 * flag is set, else return the primitive. Static helpers convert RTF character formats, field
 * instructions and report names for the RTF field binding.
 */
package jet.report;

import java.awt.Color;
import java.awt.Dimension;
import java.io.DataOutput;
import java.io.IOException;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Vector;

import jet.connect.Record;
import jet.controls.JetBoolean;
import jet.controls.JetColor;
import jet.controls.JetColumnName;
import jet.controls.JetColumnVector;
import jet.controls.JetEnumeration;
import jet.controls.JetFont;
import jet.controls.JetNumber;
import jet.controls.JetProperty;
import jet.controls.JetString;
import jet.controls.JetUnitNumber;
import jet.controls.JetVector;
import jet.datastream.JRObjectResult;
import jet.ie.WriterTool;
import jet.naming.EnumerationConstant;
import jet.textobj.ChrObj;
import jet.textobj.ExtGraphics;
import jet.textobj.Field;
import jet.textobj.FieldDest;
import jet.textobj.ObjTmpl;
import jet.textobj.RtfDest;
import jet.util.CharBuf;
import jet.util.HashVector;
import jet.util.MiscTools;

/**
 * Base of the report fields (labels, DB fields, parameter and system fields...). It adds the
 * text format (font, colors, alignment, format), the link to a detail report and the RTF field
 * binding on top of JetRptBox.
 */
public class JetRptField extends JetRptBox implements Field {

	/** Prefix of the field instruction that binds an RTF field to a report field */
	public static final String JETFIELD_PREFIX = "JetField_";

	/** Separator of report set, report and view in a report name */
	public static final String RPTNAME_DELIM = "/";

	/**
	 * Initial value of sNFontFace, which becomes the FontFace property's start value when
	 * setEditable runs, unless the primitive was changed first.
	 */
	public static final String DEFAULT_FONTFACE = "Arial";

	// text format properties, made by setEditable
	public JetFont fontName;
	public JetUnitNumber fontSize;
	public JetBoolean bold;
	public JetBoolean italic;
	public JetBoolean underline;
	public JetBoolean strikeOut;
	public JetColor foreground;
	public JetColor patternColor;
	public JetEnumeration patternStyle;
	public JetEnumeration align;
	public JetEnumeration HAlignment;
	public JetEnumeration VAlignment;
	public jet.controls.JetStringList format;
	public JetBoolean wordWrap;
	public JetBoolean autoFit;
	public JetBoolean transWhileToHtml;
	public JetUnitNumber maxWidth;
	public JetBoolean exportToPDF;

	// link properties
	public JetLink link;
	public JetBoolean gotoDetail;
	public JetString detailRpt;
	public JetString detailJoin;
	public JetString joinOp;
	public JetColumnName masterJoin;
	public JetVector detailCols;
	public JetVector ops;
	public JetColumnVector masterCols;
	public JetVector logics;
	public JetColumnVector paraValInMaster;
	public JetBoolean sameEnc;
	public JetVector paraInDetail;
	public JetVector linkTargetCompInst;
	public JetVector detailTargetCompInst;
	public JetEnumeration linkURLTargetFrame;
	public JetBoolean transferStyle;

	// primitive values
	public String sNFontFace = DEFAULT_FONTFACE;
	public int iNFontSize = DEFAULT_FONTSIZE;
	public boolean bNBold = false;
	public boolean bNItalic = false;
	public boolean bNUnderline = false;
	public boolean bNStrikeOut = false;
	public Color cNForeground = Color.black;
	public Color cNPatternColor = Color.white;
	public int iNPatternStyle = 0;
	public int iNAlignment = 0;
	public String sNFormat = "";
	public boolean bNWordWrap = false;
	public boolean bNAutoFit = false;
	public boolean bNTransWhileToHtml = false;
	public int iNMaxWidth = 0;

	// change by flags
	public boolean bFFontFace = false;
	/**
	 * toPrimitive sets each flag to whether the matching cF formula is non-null; setChangeBy sets
	 * it to true together with whatever expression it is given.
	 */
	public boolean bFFontSize = false;
	public boolean bFBold = false;
	public boolean bFItalic = false;
	public boolean bFUnderline = false;
	public boolean bFStrikeOut = false;
	public boolean bFForeground = false;
	public boolean bFPatternColor = false;
	public boolean bFAutoFit = false;
	public boolean bFWordWrap = false;
	public boolean bFTransWhileToHtml = false;
	public boolean bFFormat = false;

	/**
	 * Formula strings that the run-time getters evaluate when the matching flag is set; null when
	 * no formula changes the property.
	 */
	public String cFFontFace;
	public String cFFontSize;
	public String cFBold;
	public String cFItalic;
	public String cFUnderline;
	public String cFStrikeOut;
	public String cFForeground;
	public String cFPatternColor;
	public String cFAutoFit;
	public String cFWordWrap;
	public String cFTransWhileToHtml;
	public String cFFormat;

	// RTF field binding
	private transient FieldDest txtOwner;
	/**
	 * These are left out of Java serialization; size alone is rebuilt by getSize when it is null.
	 */
	private transient RtfDest rtf;
	private transient Dimension size;

	/**
	 * Maps each text format property name to the number that the switches in toPrimitive, setInt,
	 * setPrimUnit and setChangeBy branch on; a name missing here is passed on to the superclass.
	 */
	private static final Hashtable propIds = new Hashtable();
	static {
		propIds.put("FontFace", new Integer(8));
		propIds.put("FontSize", new Integer(9));
		propIds.put("Bold", new Integer(10));
		propIds.put("Italic", new Integer(11));
		propIds.put("StrikeOut", new Integer(12));
		propIds.put("Underline", new Integer(13));
		propIds.put("Foreground", new Integer(14));
		propIds.put("PatternColor", new Integer(15));
		propIds.put("PatternStyle", new Integer(16));
		propIds.put("Alignment", new Integer(17));
		propIds.put("Format", new Integer(18));
		propIds.put("WordWrap", new Integer(19));
		propIds.put("AutoFit", new Integer(20));
		propIds.put("TransWhileToHtml", new Integer(21));
		propIds.put("MaxWidth", new Integer(22));
	}

	/** RTF character format keys and the field properties they stand for */
	private static final Hashtable rtfPropNames = new Hashtable();
	static {
		// Keys read by copyTxtPropsToJet; "chrfmt.cb" maps to Background, which is not among the
		// ids above, so it takes effect only when the target has a property of that name.
		rtfPropNames.put("chrfmt.f", "FontFace");
		rtfPropNames.put("chrfmt.fs", "FontSize");
		rtfPropNames.put("chrfmt.b", "Bold");
		rtfPropNames.put("chrfmt.i", "Italic");
		rtfPropNames.put("chrfmt.ul", "Underline");
		rtfPropNames.put("chrfmt.strike", "StrikeOut");
		rtfPropNames.put("chrfmt.cf", "Foreground");
		rtfPropNames.put("chrfmt.cb", "Background");
	}

	/**
	 * primPropTable is filled on the first getPrimProp call and kept for every later call on this
	 * object.
	 */
	private boolean primPropsLoaded = false;
	private Hashtable primPropTable;

	public JetRptField() {
		super();
		// font face, size, bold, italic, strike out, underline, foreground, pattern color,
		// pattern style, alignment, format, word wrap, auto fit, html, max width
		primProSize += 15;
		// Link properties are made for every field at construction, unlike the text format ones,
		// so link is never null and isLinkable works before setEditable.
		initLinkProperties();
	}

	/**
	 * Name of the text format property that an RTF character format key (such as "chrfmt.fs")
	 * stands for; null when the key has none.
	 */
	public static String getJetPropName(String rtfName) {
		return (String) rtfPropNames.get(rtfName);
	}

	/**
	 * Gives target the character format (chrfmt) of a run of a text object: each key of the table
	 * sets the property named for it; the font size goes from half points to units, colours through
	 * the colour table of rtf (no background when unset).
	 */
	public static void copyTxtPropsToJet(jet.textobj.Obj chr, jet.controls.JetObject target, RtfDest rtf) {
		for (java.util.Enumeration e = rtfPropNames.keys(); e.hasMoreElements();) {
			String key = (String) e.nextElement();
			jet.controls.JetProperty p = target.nameToProperty((String) rtfPropNames.get(key));
			// A key is skipped when the target has no property for it, or when the run lacks it,
			// except the font face and background keys, which are always applied.
			if (p == null || !chr.hasValue(key) && !key.equals("chrfmt.f") && !key.equals("chrfmt.cb"))
				continue;
			// Sizes are in half points, 144 to an inch, so 24 (12 pt) becomes UNITS_PER_INCH / 6,
			// with the multiply done before the integer divide; a colour is looked up in the RTF
			// colour table, with index -1 when the run has none; anything else takes the run's
			// value as is.
			if (p instanceof JetUnitNumber)
				((JetUnitNumber) p).setInt(chr.getIntValue(key) * guitools.toolkit.Unit.UNITS_PER_INCH / 144);
			else if (p instanceof JetColor)
				((JetColor) p).set(rtf.getColor(chr.hasValue(key) ? chr.getIntValue(key) : -1));
			else
				p.set(chr.getPropValue(key, rtf));
		}
	}

	/**
	 * The RTF id in a field instruction "JetField_n"; -1 when the instruction has none.
	 */
	public static int getJetRtfId(String instruction) {
		// Worked through: "JetField_12" gives 12, " 7x" gives 7 since the prefix is optional, and
		// "JetField_" or null gives -1.
		if (instruction == null)
			return -1;
		// Trimmed first so that leading spaces do not hide the prefix or the digits.
		String s = instruction.trim();
		if (s.startsWith(JETFIELD_PREFIX))
			s = s.substring(JETFIELD_PREFIX.length());
		// Counts only the leading digits, so "12abc" reads as 12 and any text after them is
		// ignored.
		int end = 0;
		while (end < s.length() && Character.isDigit(s.charAt(end)))
			end++;
		if (end == 0)
			return -1;
		// A digit run too long for an int makes parseInt throw NumberFormatException.
		return Integer.parseInt(s.substring(0, end));
	}

	/**
	 * Splits "rptset/rptname/viewname" into its three parts; missing parts are "". The report
	 * set may itself hold a path, so the split goes from the right.
	 */
	public static String[] parseRptName(String rptName) {
		String[] ret = new String[] { "", "", "" };
		// Null or empty input gives three empty strings.
		if (rptName == null || rptName.length() == 0)
			return ret;
		// Example: "a/b/c/d" gives last 5 and prev 3, so the set is "a/b", the report "c" and the
		// view "d"; a name with no delimiter is all report set.
		int last = rptName.lastIndexOf(RPTNAME_DELIM);
		if (last < 0) {
			ret[0] = rptName;
			return ret;
		}
		// With one delimiter, as in "set/rpt", prev is -1 and only the set and report are filled;
		// a delimiter at index 0 also gives -1 here.
		int prev = rptName.lastIndexOf(RPTNAME_DELIM, last - 1);
		if (prev < 0) {
			ret[0] = rptName.substring(0, last);
			ret[1] = rptName.substring(last + 1);
			return ret;
		}
		ret[0] = rptName.substring(0, prev);
		ret[1] = rptName.substring(prev + 1, last);
		ret[2] = rptName.substring(last + 1);
		return ret;
	}

	/**
	 * The reverse of parseRptName; "" when no report set is given.
	 */
	public static String assembleRptName(String rptSet, String rpt, String view) {
		// An empty set gives "" whatever the other parts; a null report or view becomes an empty
		// part, so ("s", "r", null) gives "s/r/", which parseRptName splits back into "s", "r" and
		// "".
		if (rptSet == null || rptSet.length() == 0)
			return "";
		StringBuffer sb = new StringBuffer(rptSet);
		sb.append(RPTNAME_DELIM).append(rpt == null ? "" : rpt);
		sb.append(RPTNAME_DELIM).append(view == null ? "" : view);
		return sb.toString();
	}

	/**
	 * Merges this class's ids into the table returned by the superclass once per object; later
	 * calls return that same table, so changes made to it by callers stay.
	 */
	public Hashtable getPrimProp() {
		if (!primPropsLoaded) {
			primPropsLoaded = true;
			primPropTable = super.getPrimProp();
			primPropTable.putAll(propIds);
		}
		return primPropTable;
	}

	/**
	 * Only after this call do the text format properties exist; until then fontName and the others
	 * are null and the field is described by its primitives alone.
	 */
	public void setEditable() {
		super.setEditable();
		initTextProperties();
	}

	/**
	 * Each property starts from its current primitive, so values loaded through setInt or
	 * setPrimUnit before setEditable carry over; ExportToPDF always starts true.
	 */
	private void initTextProperties() {
		fontName = new JetFont(this, "FontFace", sNFontFace);
		fontSize = new JetUnitNumber(this, "FontSize", iNFontSize);
		bold = new JetBoolean(this, "Bold", bNBold);
		italic = new JetBoolean(this, "Italic", bNItalic);
		underline = new JetBoolean(this, "Underline", bNUnderline);
		strikeOut = new JetBoolean(this, "StrikeOut", bNStrikeOut);
		foreground = new JetColor(this, "Foreground", cNForeground);
		patternColor = new JetColor(this, "PatternColor", cNPatternColor);
		patternStyle = new JetEnumeration(this, "PatternStyle");
		patternStyle.set(new Integer(iNPatternStyle));
		align = new JetEnumeration(this, "Alignment");
		align.set(new Integer(iNAlignment));
		HAlignment = new JetEnumeration(this, "HorizontalAlignment");
		addChoices(HAlignment, EnumerationConstant.ALIGNMENT_HOR_STR_NAMES);
		VAlignment = new JetEnumeration(this, "VerticalAlignment");
		addChoices(VAlignment, EnumerationConstant.ALIGNMENT_VER_STR_NAMES);
		format = new jet.controls.JetStringList(this, "Format", sNFormat);
		wordWrap = new JetBoolean(this, "WordWrap", bNWordWrap);
		autoFit = new JetBoolean(this, "AutoFit", bNAutoFit);
		transWhileToHtml = new JetBoolean(this, "TransWhileToHtml", bNTransWhileToHtml);
		maxWidth = new JetUnitNumber(this, "MaxWidth", iNMaxWidth);
		exportToPDF = new JetBoolean(this, "ExportToPDF", true);
	}

	/**
	 * Gives an enumeration the names of a table, each standing for its index.
	 */
	protected static void addChoices(JetEnumeration e, String[] names) {
		// Choice i maps to Integer(i), so the stored value is the position of its name in the
		// array.
		for (int i = 0; i < names.length; i++)
			e.add(names[i], new Integer(i));
	}

	private void initLinkProperties() {
		link = new JetLink(this, "Link");
		gotoDetail = new JetBoolean(this, "GotoDetail");
		detailRpt = new JetString(this, "DetailReport");
		detailJoin = new JetString(this, "DetailJoin");
		joinOp = new JetString(this, "JoinOP");
		masterJoin = new JetColumnName(this, "MasterJoin");
		detailCols = new JetVector(this, "DetailCols");
		ops = new JetVector(this, "Operators");
		masterCols = new JetColumnVector(this, "MasterCols");
		logics = new JetVector(this, "Logics");
		paraValInMaster = new JetColumnVector(this, "ParaValueInMaster");
		sameEnc = new JetBoolean(this, "SameEncode", true);
		paraInDetail = new JetVector(this, "ParaInDetail");
		linkTargetCompInst = new JetVector(this, "LinkTargetComponent");
		detailTargetCompInst = new JetVector(this, "DetailTargetComponent");
		linkURLTargetFrame = new JetEnumeration(this, "LinkURLTargetFrame", 65);
		linkURLTargetFrame.set(new Integer(4));
		transferStyle = new JetBoolean(this, "TransferStyle");
		detailRpt.setEditorType(JetString.DETAIL_REPORT_EDITOR);
	}

	/**
	 * Copies one property's value into its primitive and picks its formula: FontFace, FontSize,
	 * Bold, Italic, Underline and Foreground prefer a conditional format's formula over the
	 * object's, the rest use only the object's. The flag follows whether a formula was found, and
	 * a found one is registered through addPrimByF under the property's id.
	 */
	public void toPrimitive(String propName) {
		Integer id = (Integer) propIds.get(propName);
		if (id == null || exportToPDF == null) { // exportToPDF is made last: until then the properties are being made
			super.toPrimitive(propName);
			return;
		}
		String key = null;
		// a font or colour a conditional format changes takes the format's formula, else the object's
		switch (id.intValue()) {
		case 8:
			sNFontFace = fontName.get();
			cFFontFace = (String) (fontName.isChagneByFmtt() ? fontName.getChangeByFmtt() : fontName.getChangeByObject());
			bFFontFace = cFFontFace != null;
			key = cFFontFace;
			break;
		case 9:
			iNFontSize = fontSize.getUnit();
			cFFontSize = (String) (fontSize.isChagneByFmtt() ? fontSize.getChangeByFmtt() : fontSize.getChangeByObject());
			bFFontSize = cFFontSize != null;
			key = cFFontSize;
			break;
		case 10:
			bNBold = bold.get();
			cFBold = (String) (bold.isChagneByFmtt() ? bold.getChangeByFmtt() : bold.getChangeByObject());
			bFBold = cFBold != null;
			key = cFBold;
			break;
		case 11:
			bNItalic = italic.get();
			cFItalic = (String) (italic.isChagneByFmtt() ? italic.getChangeByFmtt() : italic.getChangeByObject());
			bFItalic = cFItalic != null;
			key = cFItalic;
			break;
		case 12:
			bNStrikeOut = strikeOut.get();
			cFStrikeOut = (String) strikeOut.getChangeByObject();
			bFStrikeOut = cFStrikeOut != null;
			key = cFStrikeOut;
			break;
		case 13:
			bNUnderline = underline.get();
			cFUnderline = (String) (underline.isChagneByFmtt() ? underline.getChangeByFmtt() : underline.getChangeByObject());
			bFUnderline = cFUnderline != null;
			key = cFUnderline;
			break;
		case 14:
			cNForeground = foreground.get();
			cFForeground = (String) (foreground.isChagneByFmtt() ? foreground.getChangeByFmtt() : foreground.getChangeByObject());
			bFForeground = cFForeground != null;
			key = cFForeground;
			break;
		case 15:
			cNPatternColor = patternColor.get();
			cFPatternColor = (String) patternColor.getChangeByObject();
			bFPatternColor = cFPatternColor != null;
			key = cFPatternColor;
			break;
		// PatternStyle, Alignment and MaxWidth take no formula here, so key stays null and nothing
		// is registered for them.
		case 16:
			iNPatternStyle = patternStyle.intValue();
			break;
		case 17:
			iNAlignment = align.intValue();
			break;
		case 18:
			sNFormat = format.get();
			cFFormat = (String) format.getChangeByObject();
			bFFormat = cFFormat != null;
			key = cFFormat;
			break;
		case 19:
			bNWordWrap = wordWrap.get();
			cFWordWrap = (String) wordWrap.getChangeByObject();
			bFWordWrap = cFWordWrap != null;
			key = cFWordWrap;
			break;
		case 20:
			bNAutoFit = autoFit.get();
			cFAutoFit = (String) autoFit.getChangeByObject();
			bFAutoFit = cFAutoFit != null;
			key = cFAutoFit;
			break;
		case 21:
			bNTransWhileToHtml = transWhileToHtml.get();
			cFTransWhileToHtml = (String) transWhileToHtml.getChangeByObject();
			bFTransWhileToHtml = cFTransWhileToHtml != null;
			key = cFTransWhileToHtml;
			break;
		case 22:
			iNMaxWidth = maxWidth.getUnit();
			break;
		}
		if (key != null)
			addPrimByF(key, id.intValue());
	}

	/**
	 * Sets an integer or boolean primitive by id: booleans become true for any non-zero value,
	 * sizes go through Unit.upgrade from the given unit, and pattern style and alignment are
	 * stored unchanged. Ids of the font face, colours and format fall through the switch and are
	 * ignored; setPrimUnit handles those.
	 */
	public void setInt(String name, int value, int unit) {
		Integer id = (Integer) propIds.get(name);
		if (id == null) {
			super.setInt(name, value, unit);
			return;
		}
		switch (id.intValue()) {
		case 9:
			iNFontSize = guitools.toolkit.Unit.upgrade(value, unit, true);
			break;
		case 10:
			bNBold = value != 0;
			break;
		case 11:
			bNItalic = value != 0;
			break;
		case 12:
			bNStrikeOut = value != 0;
			break;
		case 13:
			bNUnderline = value != 0;
			break;
		case 16:
			iNPatternStyle = value;
			break;
		case 17:
			iNAlignment = value;
			break;
		case 19:
			bNWordWrap = value != 0;
			break;
		case 20:
			bNAutoFit = value != 0;
			break;
		case 21:
			bNTransWhileToHtml = value != 0;
			break;
		case 22:
			iNMaxWidth = guitools.toolkit.Unit.upgrade(value, unit, true);
			break;
		}
	}

	/**
	 * Handles the string and colour primitives; colours are parsed from their text by
	 * MiscTools._mapStringToColor, and the other known ids are ignored.
	 */
	public void setPrimUnit(String name, String value) {
		Integer id = (Integer) propIds.get(name);
		if (id == null) {
			super.setPrimUnit(name, value);
			return;
		}
		switch (id.intValue()) {
		case 8:
			sNFontFace = value;
			break;
		case 14:
			cNForeground = MiscTools._mapStringToColor(value);
			break;
		case 15:
			cNPatternColor = MiscTools._mapStringToColor(value);
			break;
		case 18:
			sNFormat = value;
			break;
		}
	}

	/**
	 * Records a formula for a property, setting the flag even when expr is null. PatternStyle,
	 * Alignment and MaxWidth take no formula and leave through default before addPrimByF, so only
	 * the listed properties are registered.
	 */
	public void setChangeBy(String name, String expr) {
		Integer id = (Integer) propIds.get(name);
		if (id == null) {
			super.setChangeBy(name, expr);
			return;
		}
		switch (id.intValue()) {
		case 8:
			bFFontFace = true;
			cFFontFace = expr;
			break;
		case 9:
			bFFontSize = true;
			cFFontSize = expr;
			break;
		case 10:
			bFBold = true;
			cFBold = expr;
			break;
		case 11:
			bFItalic = true;
			cFItalic = expr;
			break;
		case 12:
			bFStrikeOut = true;
			cFStrikeOut = expr;
			break;
		case 13:
			bFUnderline = true;
			cFUnderline = expr;
			break;
		case 14:
			bFForeground = true;
			cFForeground = expr;
			break;
		case 15:
			bFPatternColor = true;
			cFPatternColor = expr;
			break;
		case 18:
			bFFormat = true;
			cFFormat = expr;
			break;
		case 19:
			bFWordWrap = true;
			cFWordWrap = expr;
			break;
		case 20:
			bFAutoFit = true;
			cFAutoFit = expr;
			break;
		case 21:
			bFTransWhileToHtml = true;
			cFTransWhileToHtml = expr;
			break;
		default:
			return;
		}
		addPrimByF(expr, id.intValue());
	}

	/**
	 * Returns the id already given to name in indexof or assigns the next one; next is a
	 * one-element array so the counter advance is seen by the caller. A name seen before keeps its
	 * first id, so a second field writing the same names uses no new ids.
	 */
	private static Short idOf(String name, HashVector indexof, short[] next) {
		Short id = (Short) indexof.get(name);
		if (id == null) {
			id = new Short(next[0]++);
			indexof.put(name, id);
		}
		return id;
	}

	/**
	 * The superclass writes first and returns its next free id, then the fifteen text format
	 * entries follow in a fixed order and the first id still free is returned. If super returns 30
	 * and indexof holds none of these names, FontFace gets 30, MaxWidth 44, and 45 is returned;
	 * entries without a formula pass false and null.
	 */
	public short writePrim(short startId, HashVector indexof, DataOutput out)
			throws IOException {
		short[] next = new short[] { super.writePrim(startId, indexof, out) };
		WriterTool.writePrimString(idOf("FontFace", indexof, next), bFFontFace, sNFontFace, cFFontFace, out);
		WriterTool.writePrimUnit(idOf("FontSize", indexof, next), bFFontSize, iNFontSize, cFFontSize, out, 4);
		WriterTool.writePrimBool(idOf("Bold", indexof, next), bFBold, bNBold, cFBold, out);
		WriterTool.writePrimBool(idOf("Italic", indexof, next), bFItalic, bNItalic, cFItalic, out);
		WriterTool.writePrimBool(idOf("StrikeOut", indexof, next), bFStrikeOut, bNStrikeOut, cFStrikeOut, out);
		WriterTool.writePrimBool(idOf("Underline", indexof, next), bFUnderline, bNUnderline, cFUnderline, out);
		WriterTool.writePrimColor(idOf("Foreground", indexof, next), bFForeground, cNForeground, cFForeground, out);
		WriterTool.writePrimColor(idOf("PatternColor", indexof, next), bFPatternColor, cNPatternColor, cFPatternColor, out);
		WriterTool.writePrimUnit(idOf("PatternStyle", indexof, next), false, iNPatternStyle, null, out, 3);
		WriterTool.writePrimUnit(idOf("Alignment", indexof, next), false, iNAlignment, null, out, 3);
		WriterTool.writePrimString(idOf("Format", indexof, next), bFFormat, sNFormat, cFFormat, out);
		WriterTool.writePrimBool(idOf("WordWrap", indexof, next), bFWordWrap, bNWordWrap, cFWordWrap, out);
		WriterTool.writePrimBool(idOf("AutoFit", indexof, next), bFAutoFit, bNAutoFit, cFAutoFit, out);
		WriterTool.writePrimBool(idOf("TransWhileToHtml", indexof, next), bFTransWhileToHtml, bNTransWhileToHtml, cFTransWhileToHtml, out);
		WriterTool.writePrimUnit(idOf("MaxWidth", indexof, next), false, iNMaxWidth, null, out, 4);
		return next[0];
	}

	/**
	 * Shared by all JetRptField objects once built; the 35 names get the numbers after the
	 * parent's, so with a parent of 20 entries FontFace is 20 and TransferStyle 54, and the order
	 * of the puts fixes these numbers.
	 */
	private static HashMap indecialMap = null;

	public HashMap getIndecialMap() {
		if (indecialMap != null)
			return indecialMap;
		HashMap map = new HashMap();
		HashMap parent = super.getIndecialMap();
		map.putAll(parent);
		int i = parent.size();
		map.put("FontFace", new Integer(i++));
		map.put("FontSize", new Integer(i++));
		map.put("Bold", new Integer(i++));
		map.put("Italic", new Integer(i++));
		map.put("StrikeOut", new Integer(i++));
		map.put("Underline", new Integer(i++));
		map.put("Foreground", new Integer(i++));
		map.put("PatternColor", new Integer(i++));
		map.put("PatternStyle", new Integer(i++));
		map.put("Alignment", new Integer(i++));
		map.put("HorizontalAlignment", new Integer(i++));
		map.put("VerticalAlignment", new Integer(i++));
		map.put("Format", new Integer(i++));
		map.put("WordWrap", new Integer(i++));
		map.put("AutoFit", new Integer(i++));
		map.put("TransWhileToHtml", new Integer(i++));
		map.put("MaxWidth", new Integer(i++));
		map.put("ExportToPDF", new Integer(i++));
		map.put("Link", new Integer(i++));
		map.put("GotoDetail", new Integer(i++));
		map.put("DetailReport", new Integer(i++));
		map.put("DetailJoin", new Integer(i++));
		map.put("JoinOP", new Integer(i++));
		map.put("MasterJoin", new Integer(i++));
		map.put("DetailCols", new Integer(i++));
		map.put("Operators", new Integer(i++));
		map.put("MasterCols", new Integer(i++));
		map.put("Logics", new Integer(i++));
		map.put("ParaValueInMaster", new Integer(i++));
		map.put("SameEncode", new Integer(i++));
		map.put("ParaInDetail", new Integer(i++));
		map.put("LinkTargetComponent", new Integer(i++));
		map.put("DetailTargetComponent", new Integer(i++));
		map.put("LinkURLTargetFrame", new Integer(i++));
		map.put("TransferStyle", new Integer(i++));
		indecialMap = map;
		return indecialMap;
	}

	/*---------------------------- DSTemplatible ----------------------------*/

	public String getFontFace(JRObjectResult res) {
		// With a formula, the result evaluates cFFontFace and takes sNFontFace as its default
		// value; without one the primitive is returned directly, and the other getters in this
		// block follow the same pattern.
		return bFFontFace ? res.getString(cFFontFace, sNFontFace) : sNFontFace;
	}

	/**
	 * Font size, pattern style, alignment and max width always return the primitive, whatever the
	 * formula flags say.
	 */
	public int getFontSize(JRObjectResult res) {
		return iNFontSize;
	}

	public boolean getBold(JRObjectResult res) {
		return bFBold ? res.getBoolean(cFBold, bNBold) : bNBold;
	}

	public boolean getItalic(JRObjectResult res) {
		return bFItalic ? res.getBoolean(cFItalic, bNItalic) : bNItalic;
	}

	public boolean getStrikeOut(JRObjectResult res) {
		return bFStrikeOut ? res.getBoolean(cFStrikeOut, bNStrikeOut) : bNStrikeOut;
	}

	public boolean getUnderline(JRObjectResult res) {
		return bFUnderline ? res.getBoolean(cFUnderline, bNUnderline) : bNUnderline;
	}

	/** A field with a link (a URL or a report) is linkable, as an area (JetRptArea). */
	public boolean isLinkable() {
		// The constructor makes link, so it is never null here.
		return !link.isEmpty();
	}

	public JetProperty getLinkProperty() {
		return this.link;
	}

	public Color getForeground(JRObjectResult res) {
		return bFForeground ? res.getColor(cFForeground, cNForeground) : cNForeground;
	}

	public Color getPatternColor(JRObjectResult res) {
		return bFPatternColor ? res.getColor(cFPatternColor, cNPatternColor) : cNPatternColor;
	}

	public int getPatternStyle(JRObjectResult res) {
		return iNPatternStyle;
	}

	public int getAlignment(JRObjectResult res) {
		return iNAlignment;
	}

	public String getFormat(JRObjectResult res) {
		return bFFormat ? res.getString(cFFormat, sNFormat) : sNFormat;
	}

	public boolean getWordWrap(JRObjectResult res) {
		return bFWordWrap ? res.getBoolean(cFWordWrap, bNWordWrap) : bNWordWrap;
	}

	public boolean getAutoFit(JRObjectResult res) {
		return bFAutoFit ? res.getBoolean(cFAutoFit, bNAutoFit) : bNAutoFit;
	}

	public boolean getTransWhileToHtml(JRObjectResult res) {
		return bFTransWhileToHtml ? res.getBoolean(cFTransWhileToHtml, bNTransWhileToHtml) : bNTransWhileToHtml;
	}

	public int getMaxWidth(JRObjectResult res) {
		return iNMaxWidth;
	}

	/**
	 * These overloads work like the ones above but also pass the record to the formula evaluation.
	 */
	public String getFontFace(JRObjectResult res, Record rec) {
		return bFFontFace ? res.getString(cFFontFace, rec, sNFontFace) : sNFontFace;
	}

	public boolean getBold(JRObjectResult res, Record rec) {
		return bFBold ? res.getBoolean(cFBold, rec, bNBold) : bNBold;
	}

	public boolean getItalic(JRObjectResult res, Record rec) {
		return bFItalic ? res.getBoolean(cFItalic, rec, bNItalic) : bNItalic;
	}

	public boolean getStrikeOut(JRObjectResult res, Record rec) {
		return bFStrikeOut ? res.getBoolean(cFStrikeOut, rec, bNStrikeOut) : bNStrikeOut;
	}

	public boolean getUnderline(JRObjectResult res, Record rec) {
		return bFUnderline ? res.getBoolean(cFUnderline, rec, bNUnderline) : bNUnderline;
	}

	public Color getForeground(JRObjectResult res, Record rec) {
		return bFForeground ? res.getColor(cFForeground, rec, cNForeground) : cNForeground;
	}

	public Color getPatternColor(JRObjectResult res, Record rec) {
		return bFPatternColor ? res.getColor(cFPatternColor, rec, cNPatternColor) : cNPatternColor;
	}

	public String getFormat(JRObjectResult res, Record rec) {
		return bFFormat ? res.getString(cFFormat, rec, sNFormat) : sNFormat;
	}

	public boolean getWordWrap(JRObjectResult res, Record rec) {
		return bFWordWrap ? res.getBoolean(cFWordWrap, rec, bNWordWrap) : bNWordWrap;
	}

	public boolean getAutoFit(JRObjectResult res, Record rec) {
		return bFAutoFit ? res.getBoolean(cFAutoFit, rec, bNAutoFit) : bNAutoFit;
	}

	/**
	 * The ChBy getters report only whether a formula is set, without evaluating it.
	 */
	public boolean getFontFaceChBy() {
		return bFFontFace;
	}

	public boolean getBoldChBy() {
		return bFBold;
	}

	public boolean getItalicChBy() {
		return bFItalic;
	}

	public boolean getStrikeOutChBy() {
		return bFStrikeOut;
	}

	public boolean getUnderlineChBy() {
		return bFUnderline;
	}

	public boolean getForegroundChBy() {
		return bFForeground;
	}

	public boolean getPatternColorChBy() {
		return bFPatternColor;
	}

	public boolean getFormatChBy() {
		return bFFormat;
	}

	public boolean getWordWrapChBy() {
		return bFWordWrap;
	}

	public boolean getAutoFitChBy() {
		return bFAutoFit;
	}

	/*---------------------------- Field (RTF) ----------------------------*/

	public void setTxtOwner(FieldDest txtOwner) {
		this.txtOwner = txtOwner;
	}

	public FieldDest getTxtOwner() {
		return txtOwner;
	}

	public void setRtf(RtfDest rtf) {
		this.rtf = rtf;
	}

	public RtfDest getRtf() {
		return rtf;
	}

	/** A report field is filled by the engine, not by its text owner. */
	public void ownerUpdated() {
	}

	public boolean isFixedField() {
		return true;
	}

	public void paint(ExtGraphics g) {
	}

	/**
	 * Built from iNWidth and iNHeight on the first call and then kept, so later changes to those
	 * primitives do not show until setSize replaces it; setSize(null) makes the next call rebuild
	 * it.
	 */
	public Dimension getSize() {
		if (size == null)
			size = new Dimension(iNWidth, iNHeight);
		return size;
	}

	public void setSize(Dimension size) {
		this.size = size;
	}

	/**
	 * Reads the RTFID property by name; 0 when the field has none, which gives the instruction
	 * "JetField_0".
	 */
	private int getRtfIdValue() {
		JetNumber id = (JetNumber) nameToProperty("RTFID");
		return id == null ? 0 : id.get();
	}

	/** The field instruction: "JetField_" and the RTF id */
	public ChrObj getInst() {
		// Example: RTF id 7 gives "JetField_7", which getJetRtfId reads back as 7.
		return ChrObj.newChrObj(ObjTmpl.makeInst("chrfmt"), new CharBuf(JETFIELD_PREFIX + getRtfIdValue()));
	}

	/**
	 * Cloning goes through dup, so the copy is whatever dup builds rather than a field-by-field
	 * Object.clone.
	 */
	public Object clone() {
		return dup();
	}

	/** The shown result: the field's instance name */
	public ChrObj getRslt() {
		return ChrObj.newChrObj(ObjTmpl.makeInst("chrfmt"), new CharBuf(getInstName()));
	}

	/** Whether the field makes its data source column part of the query; only bound fields do. */
	protected boolean addToDatasource() {
		return false;
	}

	/** Whether a summary may be made on the field; plain fields have no values to sum. */
	public boolean canSummary() {
		return false;
	}

	/** Whether the field shows a summary. */
	public boolean beSummary() {
		return false;
	}

	/** Whether the field shows a formula. */
	public boolean beFormula() {
		return false;
	}

	/** The aggregate function of a summary field; null for other fields. */
	public String getFunction() {
		return null;
	}

	/**
	 * The property groups of the sheet for this field: null unless it is editable; otherwise a
	 * copy of groups without the names of properties this field does not have.
	 */
	protected HashVector specialCaseOfPropGrps(HashVector groups) {
		// Non-editable fields and a null table both give null.
		if (!bEditable || groups == null)
			return null;
		HashVector copy = duplicatePropGrpsDesc(groups);
		// Each element is a group key whose value is the vector of its property names; names are
		// checked from the end backward so a removal does not shift entries still to be checked,
		// and values that are not vectors are kept as they are.
		for (int i = 0; i < copy.size(); i++) {
			Object names = copy.get(copy.elementAt(i));
			if (names instanceof Vector) {
				Vector v = (Vector) names;
				for (int j = v.size() - 1; j >= 0; j--) {
					if (nameToProperty((String) v.elementAt(j)) == null)
						v.removeElementAt(j);
				}
			}
		}
		return copy;
	}
}
