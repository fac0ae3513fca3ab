package jet.export.rtf.imp;

import java.awt.Color;
import java.awt.Font;
import java.io.BufferedOutputStream;
import java.io.IOException;
import java.util.Hashtable;
import java.util.Locale;

import jet.export.rtf.api.GlobalDoc;
import jet.util.FontSets;

/**
 * This class is the global class to generate the rtf file.
 * It also the import writer class to generate
 * the rtf file.it is the final output of the rtf exported document.
 *
 */
public class GlobalDocWriter extends WriteTool implements GlobalDoc {
    /**
     * These counters only grow. Each getter returns the current value and then advances it, so the
     * first shape id handed out is 1026.
     */
    private long shapeId = 1026;
    private long sid = 5580121;
    private int zorder = 0;
    private int headZorder = 0;
    private int shapeLid = 0;

    /**
     * write sets rtfHeader and fontTable to null, so every font must be registered before write is
     * called.
     */
    private StringBuffer rtfHeader = null;
    private StringBuffer fontTable = null;
    private StringBuffer colorTable = null;
    private Hashtable fontIds;
    private Hashtable colorIndexes;
    private StringBuffer info = null;
    /**
     * True means the value is still open. The first non-blank value clears the flag, and later
     * calls are ignored.
     */
    private boolean authorWritten = true;
    private boolean companyWritten = true;

    /**
     * Sets a author to the info shape.
     * @param author the input author
     */
    void setAuthor(String author) {
        // A null or blank author is skipped without using up the single slot.
        if (authorWritten && author != null && author.trim().length() != 0) {
            ensureInfo();
            authorWritten = false;
            info.append("{\\author ").append(prepareText(author)).append("}");
        }
    }

    /**
     * Sets a company to the info shape.
     * @param company the company name
     */
    void setCompany(String company) {
        if (companyWritten && company != null && company.trim().length() != 0) {
            ensureInfo();
            companyWritten = false;
            info.append("{\\*\\company ").append(prepareText(company)).append("}");
        }
    }

    /**
     * Ensures the info shape is not null.
     */
    private void ensureInfo() {
        // The info group is opened once here and closed by write.
        if (info == null) {
            info = new StringBuffer();
            info.append("{\\info");
        }
    }

    /**
     * Constructor of the class, it sets the global document to
     * be written to the target RTF file with a specific charset;
     * form these charset class finds the codepage to set to the RTF file.
     * @param charset charset of the document
     */
    GlobalDocWriter(String charset) {
        rtfHeader = new StringBuffer();
        // An unknown or null charset falls back to cpg1252.
        String cp = "\\ansi" + codePageFor(charset);

        rtfHeader.append("{\\rtf1").append("\\ansi");
        rtfHeader.append(cp);

        if (cp.endsWith("cpg936")) {
            rtfHeader.append("\\uc2 ");
        } else {
            rtfHeader.append("\\uc1 ");
        }

        rtfHeader.append("\\deff0\\deflang1033\\deflangfe1033");
        // Font 0 is fixed. It is also put into fontIds below, so getFontId returns 0 for it
        // instead of adding a second entry.
        fontTable = new StringBuffer("{\\fonttbl{\\f0\\froman\\fcharset0\\fprq2 Times New Roman;}");

        // The leading semicolon is an empty entry at index 0, so the first real color gets index
        // 1.
        colorTable = new StringBuffer("{\\colortbl;");
        fontIds = new Hashtable();
        fontIds.put("Times New Roman", new Integer(0));
        colorIndexes = new Hashtable();
    }

    /**
     * Getter method to get an Identification for a shape object.
     * @return an new shape Identification
     */
    public long getNewShapeId() {
        return shapeId++;
    }

    /**
     * Getter method to get an new Identification for an Object.
     * @return the new Identification
     */
    public long getNextSid() {
        return sid++;
    }

    private int fontCount = 0;

    /**
     * Getter method to get an identification for a font name. If the candidate
     * has no mapped font name, the name is resolved through FontSets and cached.
     * @param candidate the candidate font name
     * @return the new generate identification of the font
     */
    public int getFontId(String candidate) {
        // fontNameMap is static, so a name resolved through FontSets stays cached for every later
        // document, not just this one.
        String fname = (String)fontNameMap.get(candidate);
        Font f;

        if (fname == null || fname.length() == 0) {
            f = FontSets.getFont(candidate, 0, 16);
            fname = f.getFontName(Locale.getDefault());
            fontNameMap.put(candidate, fname);
        }

        // Ids follow the order of first use: the first new font gets 1, the next gets 2, and each
        // name enters the table only once.
        if (fontIds.get(fname) == null) {
            fontCount++;
            fontIds.put(fname, new Integer(fontCount));
            fontTable.append("{\\f").append(fontCount).append("\\froman")
                    .append("\\charset0").append("\\fprq1 ").append(fname).append(";}");

            return fontCount;
        } else {
            return ((Integer)fontIds.get(fname)).intValue();
        }
    }

    /**
     * Gets a global document contents with a BufferedOutputStream to a specific
     * document.
     * @param os the output stream to write the content to the target
     * @throws IOException if some exception occurs
     */
    void write(BufferedOutputStream os) throws IOException {
        // The order matters: the font and color tables must come before the info group and any
        // document text. The outer {\rtf1 group opened in the constructor is not closed here.
        // getBytes uses the platform default charset.
        os.write(rtfHeader.toString().getBytes());
        // After this point write cannot run a second time, and adding a new font would fail.
        // colorTable keeps its closing brace, so colors registered later would fall outside the
        // table.
        rtfHeader = null;
        writeNewline(os);

        fontTable.append("}\n");
        os.write(fontTable.toString().getBytes());
        fontTable = null;

        colorTable.append("}\n");
        os.write(colorTable.toString().getBytes());

        if (info != null) {
            info.append("}");
            os.write(info.toString().getBytes());
            writeNewline(os);
            info = null;
        }

        if (headerText != null) {
            os.write(headerText.getBytes());
            headerText = null;
            writeNewline(os);
        }

        if (footerText != null) {
            os.write(footerText.getBytes());
            footerText = null;
            writeNewline(os);
        }
    }

    /**
     * Writes a new line feed character to the target document.
     * @param os the output stream to write the content to the target
     * @throws IOException if some exception occurs
     */
    private void writeNewline(BufferedOutputStream os) throws IOException {
        os.write(newline);
    }

    private String headerText = null;
    private String footerText = null;

    /**
     * Getter method to get the next z-order of a shape object.
     * @return the z-order of the shape
     */
    public int getZorder() {
        return zorder++;
    }

    /**
     * Resets the z-order and shape id counters.
     */
    public void reserZorder() {
        // shapeId and sid are not reset, so they stay unique across the whole document.
        zorder = 0;
        headZorder = 0;
        shapeLid = 0;
    }

    /**
     * Getter method to get the next z-order of a shape header object.
     * @return the z-order of the shape header object
     */
    public int getHeadZorder() {
        return headZorder++;
    }

    /**
     * Getter method for find an Id for a shape object.
     * @return the id of the shaper object
     */
    public int getShapeLid() {
        return shapeLid++;
    }

    private int colorCount = 0;

    /**
     * Getter method for the index of a given color.
     * @param color the foreground color for a shape
     * @return the index of an new color
     */
    public int getColorIndex(Color color) {
        if (color == null) {
            // Null means no color. Nothing is added to the table.
            return -1;
        }

        // Color equality includes alpha, so two colors with the same red, green and blue but
        // different alpha get separate entries.
        if (colorIndexes.get(color) == null) {
            this.colorCount++;
            colorIndexes.put(color, new Integer(this.colorCount));
            colorTable.append("\\red").append(color.getRed()).append("\\green").append(color.getGreen())
                    .append("\\blue").append(color.getBlue()).append(";");

            return this.colorCount;
        } else {
            return ((Integer)colorIndexes.get(color)).intValue();
        }
    }

    /**
     * Sets a given text as a part of the the header of the document.
     * @param text an input text as a part of the header
     */
    void setHeader(String text) {
        if (text == null || text.trim().length() == 0) {
            return;
        }

        // The text is inserted unescaped, right after a backslash, so it must already be RTF that
        // begins with a control word name. A later call replaces the earlier header, while blank
        // text keeps the previous one.
        StringBuffer temp = new StringBuffer("{\\header \\pard\\");
        temp.append(text).append("}");
        headerText = temp.toString();
        temp = null;
    }

    /**
     * Sets a given text as a part of the the footer of the document.
     * @param text an input text as a part of the footer
     */
    void setFooter(String text) {
        if (text == null || text.trim().length() == 0) {
            return;
        }

        // The same rules as setHeader apply.
        StringBuffer temp = new StringBuffer("{\\footer \\pard\\");
        temp.append(text).append("}");
        footerText = temp.toString();
        temp = null;
    }

    /**
     * This map is shared by all instances and grows through getFontId. Names that map to
     * themselves skip the FontSets lookup.
     */
    static final Hashtable fontNameMap = new Hashtable();

    static {
        fontNameMap.put("Default", "Arial");
        fontNameMap.put("Dialog", "Arial");
        fontNameMap.put("ArialMT", "Arial");
        fontNameMap.put("ArialNarrow", "Arial Narrow");
        fontNameMap.put("Helvetica", "Microsoft Sans Serif");
        fontNameMap.put("SansSerif", "Microsoft Sans Serif");
        fontNameMap.put("Serif", "Times New Roman");
        fontNameMap.put("Monospaced", "Courier New");
        fontNameMap.put("TimesRoman", "Times New Roman");
        fontNameMap.put("DialogInput", "Courier New");
        fontNameMap.put("ZapfDingbats", "WingDings");
        fontNameMap.put("ComicSansMS", "Comic Sans MS");
        fontNameMap.put("Arial", "Arial");
        fontNameMap.put("Arial Narrow", "Arial Narrow");
        fontNameMap.put("Microsoft Sans Serif", "Microsoft Sans Serif");
        fontNameMap.put("Times New Roman", "Times New Roman");
        fontNameMap.put("Courier New", "Courier New");
        fontNameMap.put("WingDings", "WingDings");
        fontNameMap.put("Comic Sans MS", "Comic Sans MS");
    }

    private String codePageFor(String charset) {
        // Matching ignores case, and the first hit wins.
        for (int i = 0; i < charsetTable.length; i++)
            if (charsetTable[i][0].equalsIgnoreCase(charset)) {
                return charsetTable[i][1];
            }

        return "cpg1252"; // not found
    }

    // charset name to RTF code page mapping table
    private static String[][] charsetTable = new String[][] {
            {"Big5", "cpg950"}, {"Cp037", "cpg37"}, {"Cp1006", "cpg1006"}, {"Cp1025", "cpg1025"},
            {"Cp1026", "cpg1026"}, {"Cp1046", "cpg1046"}, {"Cp1097", "cpg1097"}, {"Cp1098", "cpg1098"},
            {"Cp1112", "cpg1112"}, {"Cp1122", "cpg1122"}, {"Cp1123", "cpg1123"}, {"Cp1124", "cpg1124"},
            {"Cp1250", "cpg1250"}, {"Cp1251", "cpg1251"}, {"Cp1252", "cpg1252"}, {"Cp1253", "cpg1253"},
            {"Cp1254", "cpg1254"}, {"Cp1255", "cpg1255"}, {"Cp1256", "cpg1256"}, {"Cp1257", "cpg1257"},
            {"Cp1258", "cpg1258"}, {"Cp1381", "cpg1381"}, {"Cp1383", "cpg1383"}, {"Cp273", "cpg273"},
            {"Cp277", "cpg277"}, {"Cp278", "cpg278"}, {"Cp280", "cpg280"}, {"Cp284", "cpg284"},
            {"Cp285", "cpg285"}, {"Cp297", "cpg297"}, {"Cp33722", "cpg33722"}, {"Cp420", "cpg420"},
            {"Cp424", "cpg424"}, {"Cp437", "cpg437"}, {"Cp500", "cpg500"}, {"Cp737", "cpg737"},
            {"Cp775", "cpg775"}, {"Cp838", "cpg838"}, {"Cp850", "cpg850"}, {"Cp852", "cpg852"},
            {"Cp855", "cpg855"}, {"Cp857", "cpg857"}, {"Cp860", "cpg860"}, {"Cp861", "cpg861"},
            {"Cp862", "cpg862"}, {"Cp863", "cpg863"}, {"Cp864", "cpg864"}, {"Cp865", "cpg865"},
            {"Cp866", "cpg866"}, {"Cp868", "cpg868"}, {"Cp869", "cpg869"}, {"Cp870", "cpg870"},
            {"Cp871", "cpg871"}, {"Cp874", "cpg874"}, {"Cp875", "cpg875"}, {"Cp918", "cpg918"},
            {"Cp921", "cpg921"}, {"Cp922", "cpg922"}, {"Cp930", "cpg930"}, {"Cp933", "cpg933"},
            {"Cp935", "cpg935"}, {"Cp937", "cpg937"}, {"Cp939", "cpg939"}, {"Cp942", "cpg942"},
            {"Cp948", "cpg948"}, {"Cp949", "cpg949"}, {"Cp950", "cpg950"}, {"Cp964", "cpg964"},
            {"Cp970", "cpg970"}, {"EUC_CN", "cpg936"}, {"EUC_JP", "cpg932"}, {"EUC_KR", "cpg949"},
            {"EUC_TW", "cpg950"}, {"GBK", "cpg936"}, {"GB2312", "cpg936"}, {"ISO2022CN", "cpg936"},
            {"ISO2022CN_CNS", "cpg950"}, {"ISO2022CN_GB", "cpg936"}, {"ISO2022JP", "cpg932"},
            {"ISO2022KR", "cpg933"}, {"JIS0201", "cpg932"}, {"JIS0208", "cpg932"}, {"JIS0212", "cpg932"},
            {"KOI8_R", "cpg20866"}, {"MS874", "cpg874"}, {"SJIS", "cpg932"}
    };

    private static byte[] newline;

    static {
        // These are the bytes of "\n" in the platform default charset.
        newline = "\n".getBytes();
    }
}
