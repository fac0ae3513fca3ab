package jet.textobj;

import java.util.Hashtable;

import jet.util.HashVector;

/**
 * The RTF keywords a FlagProp takes one of, by the prop's name: each keyword with the name
 * shown for it and its value (id) in the prop.
 */
public class FlagPropTbl {
	/**
	 * Declared before the static block so the table exists when add runs during class
	 * initialisation.
	 */
	private static Hashtable tables = new Hashtable();

	static {
		// Each array holds pairs (keyword, name shown); a keyword's id is its pair's position, so
		// the first is 0.
		add("paraalign", new String[] { "ql", "Left", "qc", "Center", "qr", "Right", "qj", "Justify",
				"qd", "Distributed" });
		add("txtvalign", new String[] { "vertalt", "Top", "vertalc", "Center", "vertalb", "Bottom",
				"vertalj", "Justify" });
		add("tabkind", new String[] { "tql", "Left", "tqr", "Right", "tqc", "Center", "tqdec", "Decimal" });
		add("tablead", new String[] { "tlnone", "None", "tldot", "Dot", "tlhyph", "Hyphen", "tlul",
				"Underline", "tlth", "Thick line", "tleq", "Equal sign" });
		add("tabstyle", new String[] { "tx", "Tab", "tb", "Bar" });
		add("ulstyle", new String[] { "ulnone", "None", "ul", "Single", "uld", "Dotted", "uldash",
				"Dash", "uldashd", "Dot dash", "uldashdd", "Dot dot dash", "uldb", "Double", "ulw",
				"Words", "ulwave", "Wave", "ulth", "Thick" });
		add("fontfamily", new String[] { "fnil", "Default", "froman", "Roman", "fswiss", "Swiss",
				"fmodern", "Modern", "fscript", "Script", "fdecor", "Decorative", "ftech", "Technical",
				"fbidi", "Bidirectional" });
		add("brdrk", new String[] { "brdrnone", "None", "brdrs", "Single", "brdrth", "Thick", "brdrsh",
				"Shadowed", "brdrdb", "Double", "brdrdot", "Dotted", "brdrdash", "Dashed", "brdrhair",
				"Hairline" });
		add("brdrseg", new String[] { "brdrt", "Top", "brdrb", "Bottom", "brdrl", "Left", "brdrr",
				"Right", "brdrbtw", "Between", "brdrbar", "Bar", "box", "Box" });
		add("hframe", new String[] { "posxl", "Left", "posxc", "Center", "posxr", "Right", "posxi",
				"Inside", "posxo", "Outside" });
		add("vframe", new String[] { "posyt", "Top", "posyc", "Center", "posyb", "Bottom", "posyil",
				"Inline", "posyin", "Inside", "posyout", "Outside" });
		add("hdist", new String[] { "phcol", "Column", "phmrg", "Margin", "phpg", "Page" });
		add("vdist", new String[] { "pvpara", "Paragraph", "pvmrg", "Margin", "pvpg", "Page" });
		add("fieldmod", new String[] { "flddirty", "Dirty", "fldedit", "Edited", "fldlock", "Locked",
				"fldpriv", "Private" });
		// The parser decodes types 2 and 3 as JPEG/PNG and 6 and 8 as metafiles; 7 is unused.
		add("picttype", new String[] { "macpict", "Macintosh PICT", "pmmetafile", "OS/2 metafile",
				"pngblip", "PNG", "jpegblip", "JPEG", "dibitmap", "Device-independent bitmap", "wbitmap",
				"Bitmap", "wmetafile", "Windows metafile", null, null, "emfblip", "Enhanced metafile" });
	}

	/** keyword to FlagPropTblItem, ids in the order of the keywords */
	HashVector entries = new HashVector();

	FlagPropTbl() {
	}

	private static void add(String name, String[] kwdsAndNames) {
		FlagPropTbl tbl = new FlagPropTbl();
		// The id is counted before null pairs are skipped, so a null pair leaves a gap: emfblip
		// gets id 8.
		for (int i = 0; i < kwdsAndNames.length; i += 2)
			if (kwdsAndNames[i] != null)
				tbl.entries.put(kwdsAndNames[i], new FlagPropTblItem(kwdsAndNames[i], kwdsAndNames[i + 1], i / 2));
		// A second add under the same name replaces the first table.
		tables.put(name, tbl);
	}

	public static FlagPropTbl getFlagPropTbl(String name) {
		// Null for a name not added here; Kwd.addFlags and FontColorTable use the result without a
		// check.
		return (FlagPropTbl) tables.get(name);
	}

	public HashVector getKwdTbl() {
		return entries;
	}

	/**
	 * Entries are keyed by keyword, so finding by id is a linear walk.
	 */
	private FlagPropTblItem getItem(int id) {
		for (int i = 0; i < entries.size(); i++) {
			FlagPropTblItem item = (FlagPropTblItem) entries.objAt(i);
			if (item.getId() == id)
				return item;
		}
		return null;
	}

	/** The keyword of the value, or null. */
	public String getKwd(int id) {
		FlagPropTblItem item = getItem(id);
		return item == null ? null : item.getKwd();
	}

	/** The name shown for the value, or null. */
	public String getMappingName(int id) {
		FlagPropTblItem item = getItem(id);
		return item == null ? null : item.getMappingName();
	}

	/** The value of the keyword; -1 for a keyword not in the table. */
	public int getId(String kwd) {
		// Unknown keyword yields -1, not null, so callers test for -1.
		FlagPropTblItem item = (FlagPropTblItem) entries.get(kwd);
		return item == null ? -1 : item.getId();
	}
}
