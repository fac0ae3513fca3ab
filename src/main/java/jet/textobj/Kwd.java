package jet.textobj;

import java.util.Hashtable;

/**
 * The RTF keywords the text objects know: the keyword as written (img), the prop or template it
 * sets (name), an id, a type and the object that takes it (owner).
 * <PRE>
 * type bits: 1 symbol (a character), 2 destination (opens a group of its own template),
 *            4 object (makes an object of template name), 8 prop (sets prop name of the owner),
 *            128 control (acted on by the parser: par, sect, tab, pard, plain, sectd, tx, tb)
 * owner:     0 none, 1 the current destination, 2 the last object made, 3 rtf, 4 doc, 5 sec,
 *            6 par, 7 chr, 8 docfmt, 9 secfmt, 10 parfmt, 11 chrfmt, 12 tab definition,
 *            13 apoctl of the paragraph format
 * </PRE>
 * Keywords not in the table are ignored by the reader.
 */
public class Kwd {
	public static final int SYMBOL = 1;
	public static final int DEST = 2;
	public static final int OBJ = 4;
	public static final int PROP = 8;
	public static final int CONTROL = 128;

	/**
	 * Declared before the static block so the table exists when add runs.
	 */
	private static Hashtable kwds = new Hashtable();
	/**
	 * Generated ids start at 1000, above every fixed id here (the largest is 931).
	 */
	private static int nextId = 1000;

	static {
		// ids the code tests by number
		add("\\", "\\", 16, SYMBOL, 0);
		add("{", "{", 18, SYMBOL, 0);
		add("}", "}", 20, SYMBOL, 0);
		add("bullet", "bullet", 157, SYMBOL, 0);
		add("emdash", "emdash", 352, SYMBOL, 0);
		add("endash", "endash", 355, SYMBOL, 0);
		add("ldblquote", "ldblquote", 507, SYMBOL, 0);
		add("lquote", "lquote", 545, SYMBOL, 0);
		add("rdblquote", "rdblquote", 790, SYMBOL, 0);
		add("rquote", "rquote", 806, SYMBOL, 0);
		add("par", "par", 630, CONTROL, 0);
		// pard is both a control and a prop of the paragraph format (owner 10).
		add("pard", "pard", 631, CONTROL | PROP, 10);
		add("plain", "plain", 691, CONTROL, 0);
		add("sect", "sect", 833, CONTROL, 0);
		add("sectd", "sectd", 834, CONTROL | PROP, 9);
		add("tab", "tab", 895, CONTROL, 0);
		// tb and tx are added by hand with fixed ids and never through addFlags, so both set the
		// tabstyle prop of a tab definition.
		add("tb", "tabstyle", 896, CONTROL | PROP, 12);
		add("tx", "tabstyle", 931, CONTROL | PROP, 12);

		// destinations
		add("rtf", "rtf", DEST, 0);
		add("fonttbl", "fonttbl", DEST, 3);
		add("filetbl", "filetbl", DEST, 3);
		add("colortbl", "colortbl", DEST, 3);
		add("file", "file", DEST, 1);
		add("field", "field", DEST, 7);
		add("fldinst", "fldinst", DEST, 1);
		add("fldrslt", "fldrslt", DEST, 1);
		add("pict", "pict", DEST, 7);
		add("shppict", "shppict", DEST, 0);

		// rtf
		add("deff", "deff", PROP, 3);
		// document format
		addProps(new String[] { "deftab", "paperw", "paperh", "margl", "margr", "margt", "margb", "docbk" }, 8);
		// The flag table must already hold this name; addFlags does not check for null.
		addFlags("txtvalign", 8);
		// paragraph format
		addFlags("paraalign", 10);
		addProps(new String[] { "fi", "li", "ri", "sb", "sa", "sl", "slmult" }, 10);
		// character format
		addProps(new String[] { "b", "caps", "f", "fs", "i", "strike", "strikedl", "ul", "cf", "cb", "chcbpat",
				"highlight", "nosupersub", "dn", "up", "sub", "super", "ulc" }, 11);
		addFlags("ulstyle", 11);
		// font table entries
		addFlags("fontfamily", 1);
		// colour table entries
		addProps(new String[] { "red", "green", "blue" }, 1);
		// file table entries
		addProps(new String[] { "fid", "frelative" }, 1);
		// pictures
		addFlags("picttype", 1);
		addProps(new String[] { "wbmbitspixel", "wbmplanes", "wbmwidthbytes", "picw", "pich", "picwgoal",
				"pichgoal", "picscalex", "picscaley", "picscaled", "piccropt", "piccropb", "piccropr",
				"piccropl", "picbmp", "picbpp" }, 1);
		// fields
		addFlags("fieldmod", 1);
		add("fldalt", "fldalt", PROP, 1);
		// tab definitions
		addFlags("tabkind", 12);
		addFlags("tablead", 12);
		// frames
		addProps(new String[] { "absw", "absh", "abslock", "nowrap", "dxfrtext", "dfrmtxtx", "dfrmtxty",
				"dropcapli", "dropcapt" }, 13);
		addFlags("hframe", 13);
		addFlags("hdist", 13);
		addFlags("vframe", 13);
		addFlags("vdist", 13);
	}

	String img;
	String name;
	int id;
	int type;
	int owner;

	Kwd(String img, String name, int id, int type, int owner) {
		this.img = img;
		this.name = name;
		this.id = id;
		this.type = type;
		this.owner = owner;
	}

	private static void add(String img, String name, int id, int type, int owner) {
		// A later add with the same keyword replaces the earlier one; only addFlags checks first.
		kwds.put(img, new Kwd(img, name, id, type, owner));
	}

	private static void add(String img, String name, int type, int owner) {
		// Ids follow the order of the calls, so reordering them changes the ids.
		add(img, name, nextId++, type, owner);
	}

	/** Props whose keyword is their name. */
	private static void addProps(String[] names, int owner) {
		for (int i = 0; i < names.length; i++)
			add(names[i], names[i], PROP, owner);
	}

	/** The keywords of the flag table of the same name; each sets the flag prop of that name. */
	private static void addFlags(String tblName, int owner) {
		FlagPropTbl tbl = FlagPropTbl.getFlagPropTbl(tblName);
		for (int i = 0; i < tbl.entries.size(); i++) {
			// The elements of the HashVector are its keys, the keywords, in table order.
			String img = (String) tbl.entries.elementAt(i);
			// a keyword that is also a prop of its own (ul) keeps that meaning
			if (!kwds.containsKey(img))
				add(img, tblName, PROP, owner);
		}
	}

	/** The keyword of the image, or null for an unknown keyword. */
	public static Kwd getKwd(String img) {
		return (Kwd) kwds.get(img);
	}

	public String getImg() {
		return img;
	}

	public String getName() {
		return name;
	}

	public int getId() {
		return id;
	}

	public int getType() {
		return type;
	}

	public boolean isType(int t) {
		// True when any bit of t is set, so a mask of several types matches any one of them.
		return (type & t) != 0;
	}

	public int getOwner() {
		return owner;
	}

	public String toString() {
		return img;
	}
}
