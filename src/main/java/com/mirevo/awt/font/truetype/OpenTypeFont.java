/*
 * Reads a TrueType/OpenType font from a random-access input and turns its glyphs into outline
 * shapes and metrics. The constructor calls init, which reads the table directory into a tag-keyed
 * map of {offset, length, checksum}, then parses the tables it needs (only the name table when
 * headerOnly is set). Text goes character → cmap → glyph index → lazily cached glyf → buildShapes,
 * which emits moveTo/lineTo/quadTo outlines and recurses through composite glyphs. Advance widths
 * from hmtx, or hhea's maximum, move the pen between glyphs in getGlyphs and draw.
 * outputCondensedForm rewrites a reduced font file by copying nine or ten tables from the same
 * input.
 */
package com.mirevo.awt.font.truetype;

import com.mirevo.awt.BezierTool;
import com.mirevo.awt.ExPolygon;
import com.mirevo.awt.JFont;
import com.mirevo.awt.JFontEnv;
import com.mirevo.awt.JFontHeader;
import com.mirevo.awt.JGraphics;
import com.mirevo.awt.JShape;
import com.mirevo.awt.JShape2D;
import com.mirevo.awt.JShapeble;

import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.io.IOException;
import java.util.Locale;

import jet.util.IntKeyHashtable;
import jet.util.RandomInputable;
import jet.util.RandomOutputable;

/**
 * Every reader of the shared input seeks before reading, so the read position is part of this
 * object's state; outputCondensedForm and the glyph load in getGlyphByIndex do their seeks inside
 * synchronized sections.
 */
public class OpenTypeFont implements JFont {
    /**
     * Each tag packs four ASCII characters big-endian into an int, e.g. "cmap" becomes 0x636D6170,
     * the same form init gets when it reads a directory tag with readULONG, so these values are
     * used directly as keys into tables.
     */
    protected static final int TAG_CMAP = ((((((byte) ('c') << 8) | (byte) ('m')) << 8) | (byte) ('a')) << 8) | (byte) ('p');
    protected static final int TAG_HEAD = ((((((byte) ('h') << 8) | (byte) ('e')) << 8) | (byte) ('a')) << 8) | (byte) ('d');
    protected static final int TAG_NAME = ((((((byte) ('n') << 8) | (byte) ('a')) << 8) | (byte) ('m')) << 8) | (byte) ('e');
    protected static final int TAG_GLYF = ((((((byte) ('g') << 8) | (byte) ('l')) << 8) | (byte) ('y')) << 8) | (byte) ('f');
    protected static final int TAG_MAXP = ((((((byte) ('m') << 8) | (byte) ('a')) << 8) | (byte) ('x')) << 8) | (byte) ('p');
    protected static final int TAG_PREP = ((((((byte) ('p') << 8) | (byte) ('r')) << 8) | (byte) ('e')) << 8) | (byte) ('p');
    protected static final int TAG_HMTX = ((((((byte) ('h') << 8) | (byte) ('m')) << 8) | (byte) ('t')) << 8) | (byte) ('x');
    protected static final int TAG_KERN = ((((((byte) ('k') << 8) | (byte) ('e')) << 8) | (byte) ('r')) << 8) | (byte) ('n');
    protected static final int TAG_HDMX = ((((((byte) ('h') << 8) | (byte) ('d')) << 8) | (byte) ('m')) << 8) | (byte) ('x');
    protected static final int TAG_LOCA = ((((((byte) ('l') << 8) | (byte) ('o')) << 8) | (byte) ('c')) << 8) | (byte) ('a');
    protected static final int TAG_POST = ((((((byte) ('p') << 8) | (byte) ('o')) << 8) | (byte) ('s')) << 8) | (byte) ('t');
    protected static final int TAG_OS2 = ((((((byte) ('O') << 8) | (byte) ('S')) << 8) | (byte) ('/')) << 8) | (byte) ('2');
    protected static final int TAG_CVT = ((((((byte) ('c') << 8) | (byte) ('v')) << 8) | (byte) ('t')) << 8) | (byte) (' ');
    protected static final int TAG_GASP = ((((((byte) ('g') << 8) | (byte) ('a')) << 8) | (byte) ('s')) << 8) | (byte) ('p');
    protected static final int TAG_VDMX = ((((((byte) ('V') << 8) | (byte) ('D')) << 8) | (byte) ('M')) << 8) | (byte) ('X');
    protected static final int TAG_VMTX = ((((((byte) ('v') << 8) | (byte) ('m')) << 8) | (byte) ('t')) << 8) | (byte) ('x');
    protected static final int TAG_VHEA = ((((((byte) ('v') << 8) | (byte) ('h')) << 8) | (byte) ('e')) << 8) | (byte) ('a');
    protected static final int TAG_HHEA = ((((((byte) ('h') << 8) | (byte) ('h')) << 8) | (byte) ('e')) << 8) | (byte) ('a');
    protected static final int TAG_TYP1 = ((((((byte) ('t') << 8) | (byte) ('y')) << 8) | (byte) ('p')) << 8) | (byte) ('1');

    protected static final int TAG_BSLN = ((((((byte) ('b') << 8) | (byte) ('s')) << 8) | (byte) ('l')) << 8) | (byte) ('n');
    protected static final int TAG_GSUB = ((((((byte) ('G') << 8) | (byte) ('S')) << 8) | (byte) ('U')) << 8) | (byte) ('B');
    protected static final int TAG_DSIG = ((((((byte) ('D') << 8) | (byte) ('S')) << 8) | (byte) ('I')) << 8) | (byte) ('G');
    protected static final int TAG_FPGM = ((((((byte) ('f') << 8) | (byte) ('p')) << 8) | (byte) ('g')) << 8) | (byte) ('m');
    protected static final int TAG_FVAR = ((((((byte) ('f') << 8) | (byte) ('v')) << 8) | (byte) ('a')) << 8) | (byte) ('r');
    protected static final int TAG_GVAR = ((((((byte) ('g') << 8) | (byte) ('v')) << 8) | (byte) ('a')) << 8) | (byte) ('r');
    protected static final int TAG_CFF = ((((((byte) ('C') << 8) | (byte) ('F')) << 8) | (byte) ('F')) << 8) | (byte) (' ');
    protected static final int TAG_MMSD = ((((((byte) ('M') << 8) | (byte) ('M')) << 8) | (byte) ('S')) << 8) | (byte) ('D');
    protected static final int TAG_MMFX = ((((((byte) ('M') << 8) | (byte) ('M')) << 8) | (byte) ('F')) << 8) | (byte) ('X');

    protected static final int TAG_BASE = ((((((byte) ('B') << 8) | (byte) ('A')) << 8) | (byte) ('S')) << 8) | (byte) ('E');
    protected static final int TAG_GDEF = ((((((byte) ('G') << 8) | (byte) ('D')) << 8) | (byte) ('E')) << 8) | (byte) ('F');
    protected static final int TAG_GPOS = ((((((byte) ('G') << 8) | (byte) ('P')) << 8) | (byte) ('O')) << 8) | (byte) ('S');
    protected static final int TAG_JSTF = ((((((byte) ('J') << 8) | (byte) ('S')) << 8) | (byte) ('T')) << 8) | (byte) ('F');

    protected static final int TAG_EBDT = ((((((byte) ('E') << 8) | (byte) ('B')) << 8) | (byte) ('D')) << 8) | (byte) ('T');
    protected static final int TAG_EBLC = ((((((byte) ('E') << 8) | (byte) ('B')) << 8) | (byte) ('L')) << 8) | (byte) ('C');
    protected static final int TAG_EBSC = ((((((byte) ('E') << 8) | (byte) ('B')) << 8) | (byte) ('S')) << 8) | (byte) ('C');

    protected static final int TAG_LTSH = ((((((byte) ('L') << 8) | (byte) ('T')) << 8) | (byte) ('S')) << 8) | (byte) ('H');
    protected static final int TAG_PCLT = ((((((byte) ('P') << 8) | (byte) ('C')) << 8) | (byte) ('L')) << 8) | (byte) ('T');

    protected static final int TAG_ACNT = ((((((byte) ('a') << 8) | (byte) ('c')) << 8) | (byte) ('n')) << 8) | (byte) ('t');
    protected static final int TAG_AVAR = ((((((byte) ('a') << 8) | (byte) ('v')) << 8) | (byte) ('a')) << 8) | (byte) ('r');
    protected static final int TAG_BDAT = ((((((byte) ('b') << 8) | (byte) ('d')) << 8) | (byte) ('a')) << 8) | (byte) ('t');
    protected static final int TAG_BLOC = ((((((byte) ('b') << 8) | (byte) ('l')) << 8) | (byte) ('o')) << 8) | (byte) ('c');
    protected static final int TAG_CVAR = ((((((byte) ('c') << 8) | (byte) ('v')) << 8) | (byte) ('a')) << 8) | (byte) ('r');
    protected static final int TAG_FEAT = ((((((byte) ('f') << 8) | (byte) ('e')) << 8) | (byte) ('a')) << 8) | (byte) ('t');
    protected static final int TAG_FDSC = ((((((byte) ('f') << 8) | (byte) ('d')) << 8) | (byte) ('s')) << 8) | (byte) ('c');
    protected static final int TAG_FMTX = ((((((byte) ('f') << 8) | (byte) ('m')) << 8) | (byte) ('t')) << 8) | (byte) ('x');
    protected static final int TAG_JUST = ((((((byte) ('j') << 8) | (byte) ('u')) << 8) | (byte) ('s')) << 8) | (byte) ('t');
    protected static final int TAG_LCAR = ((((((byte) ('l') << 8) | (byte) ('c')) << 8) | (byte) ('a')) << 8) | (byte) ('r');
    protected static final int TAG_MORT = ((((((byte) ('m') << 8) | (byte) ('o')) << 8) | (byte) ('r')) << 8) | (byte) ('t');
    protected static final int TAG_OPBD = ((((((byte) ('m') << 8) | (byte) ('o')) << 8) | (byte) ('r')) << 8) | (byte) ('t');
    protected static final int TAG_PROP = ((((((byte) ('p') << 8) | (byte) ('r')) << 8) | (byte) ('o')) << 8) | (byte) ('p');
    protected static final int TAG_TRAK = ((((((byte) ('t') << 8) | (byte) ('r')) << 8) | (byte) ('a')) << 8) | (byte) ('k');

    /**
     * Source of every table read; it is kept open after construction because glyphs are loaded on
     * demand, and it is closed only by free or unload.
     */
    private RandomInputable input = null;
    /**
     * Maps a table tag to long[]{offset, length, checkSum}; outputCondensedForm depends on this
     * index order.
     */
    IntKeyHashtable tables = null;

    cmap[] cmaps;
    head headTable;
    hhea hheaTable;
    hmtx hmtxTable;
    maxp maxpTable;
    name nameTable;
    OS2 os2Table;
    post postTable;

    /**
     * One slot per glyph, sized by glyf.make; a slot stays null until getGlyphByIndex loads it.
     */
    private glyf[] glyphCache;
    loca locaTable;
    /**
     * When true, init stops after the directory and the name table, so cmaps, the metric tables
     * and glyphCache stay null and only the name-based methods have data to work with.
     */
    private boolean headerOnly = false;

    /**
     * Parses the full font immediately; any parse error surfaces as the IOException thrown by
     * init.
     */
    public OpenTypeFont(RandomInputable input) throws IOException {
        this(input, false);
    }

    public OpenTypeFont(RandomInputable input, boolean headerOnly) throws IOException {
        this.input = input;
        this.headerOnly = headerOnly;
        init();
    }

    /**
     * Looks for name records with name ID 1 on the platform chosen from the os.name property. A
     * record in the default locale's language wins and ends the search; failing that, the first
     * matching record is kept. The result is an empty string if there is no name table or no
     * record matches.
     */
    public String getFontName() {
        String fontName = "";
        if (nameTable != null) {
            int platformId = OS2.getPlatform(System.getProperty("os.name"));
            int languageId = OS2.getLauguage(platformId, Locale.getDefault());
            for (int nameIndex = 0; nameIndex < nameTable.recordCount; nameIndex++) {
                NameRecord record = nameTable.records[nameIndex];
                if (record.nameId == 1 && record.platformId == platformId) {
                    if (record.languageId == languageId || fontName.length() == 0) {
                        fontName = record.name;
                        if (record.languageId == languageId) {
                            break;
                        }
                    }
                }
            }
        }

        return fontName;
    }

    /**
     * The output is a new sfnt file: the original 4-byte version, an offset table, a fresh
     * directory, then the table bodies copied back to back from the input.
     */
    public synchronized void outputCondensedForm(RandomOutputable out) throws IOException {

        input.seek(0);

        out.writeInt(input.readInt());

        // The OS/2 table is optional, so it is included (as the seventh entry) only when the
        // source font has one.
        boolean vtx = tables.containsKey(TAG_OS2);

        // offset table: table count, search range, entry selector, range shift
        int tableLength = vtx ? 10 : 9;
        // The search fields are fixed because 8 is the largest power of two not above 9 or 10:
        // searchRange 8*16 = 128, entrySelector 3, and rangeShift 10*16-128 = 32 (or 16 for nine
        // tables).
        out.writeShort(tableLength);
        out.writeShort(128);
        out.writeShort(3);
        out.writeShort((tableLength * 16) - 128);

        int [] tagOrder = null;

        // Every tag in this list must exist in tables, because the loops below index the long[]
        // returned for it without a null check.
        if(vtx)tagOrder = new int[] {TAG_HEAD, TAG_HHEA, TAG_HMTX, TAG_MAXP, TAG_NAME, TAG_POST, TAG_OS2, TAG_CMAP, TAG_GLYF, TAG_LOCA};
        else   tagOrder = new int[] {TAG_HEAD, TAG_HHEA, TAG_HMTX, TAG_MAXP, TAG_NAME, TAG_POST, TAG_CMAP, TAG_GLYF, TAG_LOCA};

        // table directory: tag, checksum, new offset, length
        long[] tableInfo = null;
        // Table data starts after the 12-byte offset table and one 16-byte directory entry per
        // table, e.g. 12 + 10*16 = 172. Each table is placed right after the previous one by
        // adding its length, and the checksum is copied unchanged from the source directory.
        long curOffset = 12 + (tableLength * 16);
        for(int i = 0;i < tableLength;i++){
            tableInfo = (long[])tables.get(tagOrder[i]);
            out.writeInt(tagOrder[i]);
            out.writeInt((int)(tableInfo[2] & 0xFFFFFFFF));
            out.writeInt((int)(curOffset & 0xFFFFFFFF));
            out.writeInt((int)(tableInfo[1] & 0xFFFFFFFF));
            curOffset += tableInfo[1];
        }

        // Tables longer than the buffer are copied in 1024-byte chunks followed by the remainder.
        // For example, 2500 bytes gives two full chunks and then 2500 - 2*1024 = 452 bytes; a
        // length that is an exact multiple leaves a zero-length tail.
        int buffSize = 1024;
        byte[] buffer = new byte[buffSize];
        for(int i = 0;i < tableLength;i++){
            long[] table = (long[])tables.get(tagOrder[i]);
            input.seek(table[0]);
            if(table[1] > buffSize){
                long j;
                for(j = 0;j < (table[1] / buffSize);j++){
                    input.read(buffer);
                    out.write(buffer, 0, buffSize);
                }

                int len = (int)(table[1] - (j * buffSize));
                input.read(buffer, 0, len);
                out.write(buffer, 0, len);
            }else{
                int len = (int)table[1];
                input.readFully(buffer, 0, len);
                out.write(buffer, 0, len);
            }
        }
    }

    /**
     * Skips the 4-byte sfnt version and reads numTables, then discards searchRange, entrySelector
     * and rangeShift, since lookups go through the hash table instead of a binary search.
     */
    private void init() throws IOException {
        input.seek(4);
        int tableCount = IOTool.readUSHORT(input);
        IOTool.readUSHORT(input);
        IOTool.readUSHORT(input);
        IOTool.readUSHORT(input);

        boolean failure = false;

        try {
            // Sizes the table so that all entries fit under a 0.75 load factor, e.g. 10 tables
            // gives ceil(13.33) = 14.
            tables = new IntKeyHashtable((int) Math.ceil(tableCount / 0.75));

            int tag = -1;
            long checkSum;
            long offset;
            long length;
            for (int tableIndex = 0; tableIndex < tableCount; tableIndex++) {
                tag = (int) IOTool.readULONG(input);
                checkSum = IOTool.readULONG(input);
                offset = IOTool.readULONG(input);
                length = IOTool.readULONG(input);
                // If a tag appears twice, the later directory entry replaces the earlier one.
                tables.put(tag, new long[]{offset, length, checkSum});
            }

            // Each table's read method is given this font and the shared input; the tables are
            // parsed in this fixed order, with loca read before glyf.make builds the glyph cache.
            if (!headerOnly) {
                cmaps = cmap.make((long[]) tables.get(TAG_CMAP), input);
                headTable = new head();
                headTable.read(this, input);
                hheaTable = new hhea();
                hheaTable.read(this, input);
                hmtxTable = new hmtx();
                hmtxTable.read(this, input);
                maxpTable = new maxp();
                maxpTable.read(this, input);
            }
            nameTable = new name();
            nameTable.read(this, input);
            // A header-only font returns here, inside the try, with only the directory and names
            // loaded.
            if (headerOnly) {
                return;
            }
            locaTable = new loca();
            locaTable.read(this, input);
            postTable = new post();
            postTable.read(this, input);
            glyphCache = glyf.make(this, input);
            // Without an OS/2 table os2Table stays null, which getWidths, getFontHeader and the
            // metrics class check before using it.
            if (tables.containsKey(TAG_OS2)) {
                os2Table = new OS2();
                os2Table.read(this, input);
            }
        } catch (Throwable e) {
            failure = true;
        }

        if (failure) {
            throw new IOException("Font file corrupted or bad format.");
        }

    }

    /**
     * Returns null for an index outside the cache, including the -1 that getGlyphIndex returns
     * when there are no cmaps. A glyph is read from the input on first use and stored in the
     * cache. A read failure is printed and null is returned, and since a null slot counts as not
     * loaded, the next call tries to read it again.
     */
    public glyf getGlyphByIndex(int indexNum) {
        if (indexNum < 0 || indexNum >= glyphCache.length) {
            return null;
        }
        glyf result = glyphCache[indexNum];
        if (result == null) {
            synchronized (this) {
                try {
                    result = glyf.readGlyf(this, indexNum, input);
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            glyphCache[indexNum] = result;
        }

        return result;
    }

    /**
     * Drops the table directory and closes the input; after this, nothing more can be read from
     * the font.
     */
    void free() throws IOException {
        tables.clear();
        input.close();
    }

    /**
     * The scale comes from resolution and point size, and each character's shapes are appended to
     * the result. offset counts the extra shapes beyond one per character, so charIndex + offset
     * always equals the current array length. For example, if the first character yields two
     * shapes, offset becomes 1 and the second character is inserted at 1 + 1 = 2. An empty string
     * returns null.
     */
    public JShapeble[] getGlyphs(boolean for2D, String str, int resolution, float points, float offsetX, float offsetY)
    {
        int size = str.length();
        JShapeble[] glyphs = null;
        float shrinkage = getScale(resolution, points);

        for (int charIndex = 0, offset = 0; charIndex < size; charIndex++) {
            int indexNum = this.getGlyphIndex(str.charAt(charIndex));
            JShapeble[] shapes = buildShapes(for2D, indexNum, offsetX, offsetY, shrinkage, shrinkage, null);
            glyphs = appendShapes(glyphs, shapes, charIndex + offset);
            offset += shapes.length - 1;
            offsetX += advanceWidth(indexNum, shrinkage);
        }
        return glyphs;
    }

    /**
     * Glyph indices not covered by hMetrics fall back to the font-wide maximum advance from hhea;
     * the result is in output units because the width is multiplied by the scale.
     */
    private final float advanceWidth(int indexNum, float shrinkage) {
        float width;
        if(hmtxTable.hMetrics.length <= indexNum) width = hheaTable.advanceWidthMax * shrinkage;
        else                                      width = hmtxTable.advanceWidths[indexNum] * shrinkage;
        return width;
    }

    /**
     * Same assembly as the string overload, but the glyph indices are given directly and zoomRatio
     * is used as the scale for both axes without a point-size conversion.
     */
    public JShapeble[] getGlyphs(boolean for2D, int[] indexNums, float zoomRatio, float xPos, float yPos)
    {
        JShapeble[] glyphs = null;
        int offset = 0;
        for(int charIndex = 0; charIndex < indexNums.length; charIndex++) {
            int indexNum = indexNums[charIndex];
            JShapeble[] shapes = buildShapes(for2D, indexNum, xPos, yPos, zoomRatio, zoomRatio, null);
            glyphs = appendShapes(glyphs, shapes, charIndex + offset);
            offset += shapes.length - 1;
            xPos += advanceWidth(indexNum, zoomRatio);
        }
        return glyphs;
    }

    /**
     * Builds a new array and copies the first offset entries of glyphs followed by all of shapes.
     * Callers pass an offset equal to glyphs' length, so nothing is lost. An empty shapes array
     * still makes a new array, and the caller's offset drops by one to stay in step.
     */
    private static JShapeble[] appendShapes(JShapeble[] glyphs, JShapeble[] shapes, int offset)
    {
        JShapeble[] newGlyphs = new JShapeble[(glyphs != null ? glyphs.length : 0) + shapes.length];
        if (glyphs != null)
            System.arraycopy(glyphs, 0, newGlyphs, 0, offset);
        System.arraycopy(shapes, 0, newGlyphs, offset, shapes.length);
        return newGlyphs;
    }

    /**
     * Tries each cmap in turn and stops at the first nonzero index, since 0 means the glyph is
     * missing. The result is 0 if every cmap misses and -1 if there are no cmaps.
     */
    public final int getGlyphIndex(char ch) {
        int indexNum = -1;
        for (int charIndex = 0; charIndex < cmaps.length; charIndex++) {
            indexNum = cmaps[charIndex].getGlyphIndex(ch);
            if (indexNum != 0) {
                break;
            }
        }
        return indexNum;
    }

    public JShapeble[] getGlyph(boolean for2D, char theChar, int resolution, int points, float offsetX, float offsetY)
    {
        float shrinkage = getScale(resolution, points);
        return buildShapes(for2D, getGlyphIndex(theChar), offsetX, offsetY, shrinkage, shrinkage, null);
    }

    /**
     * Converts font units to output units. For example, 12 pt at 96 dpi with 2048 units per em
     * gives 12*96/(72*2048) = 0.0078125. getScale(1, 72) equals 1/unitsPerEm, which callers
     * multiply by 1000 to get values on a 1000-unit em.
     */
    public final float getScale(int resolution, float points) {
        return (points * resolution) / (72 * headTable.unitsPerEm);
    }

    private JShapeble[] buildShapes(boolean for2D, int indexNum, float offsetX, float offsetY, float shrinkage, float shrinkage2, comGlyf container)
    {
        return buildShapes(for2D, indexNum, offsetX, offsetY, shrinkage, shrinkage2, container, null);
    }

    /**
     * A simple glyph gives exactly one shape. A composite glyph gives the concatenated shapes of
     * its components, each built with that component as its container. visiting marks the glyphs
     * on the current recursion path: a component that refers back to one of them yields no shapes
     * instead of recursing forever. The mark is cleared afterwards, so the same component can
     * still be used in sibling branches. The container's X and Y scales multiply into the scales
     * passed down.
     */
    private JShapeble[] buildShapes(boolean for2D, int indexNum, float offsetX, float offsetY, float shrinkage, float shrinkage2, comGlyf container, boolean[] visiting)
    {
        JShapeble[] shapes = null;
        glyf glyph = getGlyphByIndex(indexNum);
        if (glyph == null) {
            return new JShapeble[0];
        }

        // a negative contour count marks a composite glyph
        if (glyph.numberOfContours < 0) {
            if (visiting == null) {
                visiting = new boolean[glyphCache.length];
            }
            if (visiting[indexNum]) {
                return new JShapeble[0];
            }
            visiting[indexNum] = true;

            if (container != null) {
                shrinkage *= container.getXScale();
                shrinkage2 *= container.getYScale();
            }

            for (int componentIndex = 0, offset = 0, componentCnt = glyph.components.size(); componentIndex < componentCnt; componentIndex++) {
                comGlyf component = (comGlyf) glyph.components.elementAt(componentIndex);
                JShapeble[] components = buildShapes(for2D, component.glyphIndex, offsetX, offsetY, shrinkage, shrinkage2, component, visiting);
                shapes = appendShapes(shapes, components, componentIndex + offset);
                offset += components.length - 1;
            }

            visiting[indexNum] = false;
            if (shapes == null) {
                shapes = new JShapeble[0];
            }
        } else {
            shapes = new JShapeble[1];
            shapes[0] = buildShape(for2D, glyph, offsetX, offsetY, shrinkage, shrinkage2, container);
        }

        return shapes;
    }

    /**
     * Point and contour limits are taken from the shortest of the flags, coordinate and end-point
     * arrays. The loop stops at the first contour whose end index does not pass its start or runs
     * past those arrays. x is scaled and added to offsetX, while y is subtracted from offsetY,
     * turning the font's upward y axis into the downward device axis. When a container is present,
     * it maps each (x, y) pair instead.
     */
    private JShapeble buildShape(boolean for2D, glyf theGlyph, float offsetX, float offsetY, float shrinkageX, float shrinkageY, comGlyf container)
    {
        JShapeble theShape = null;
        if (for2D) {
            theShape = new JShape2D();
        } else {
            theShape = new JShape();
        }

        int startPos = 0;
        float[] points = new float[8];
        int pointLimit = Math.min(theGlyph.flags.length, Math.min(theGlyph.xCoordinates.length, theGlyph.yCoordinates.length));
        int contourLimit = Math.min(theGlyph.numberOfContours, theGlyph.endPtsOfContours.length);

        for (int countourIndex = 0; countourIndex < contourLimit; countourIndex++) {
            int endPos = theGlyph.endPtsOfContours[countourIndex] + 1;
            if (endPos <= startPos || endPos > pointLimit) {
                break;
            }
            int pointCount = 0;

            // The contour begins with moveTo at its first point, and that point is buffered as
            // points[0] to start the first segment.
            int flag = theGlyph.flags[startPos] & 0xFF;
            float x1 = offsetX + (container == null ? theGlyph.xCoordinates[startPos] * shrinkageX : container.getX(shrinkageX, theGlyph.xCoordinates[startPos], theGlyph.yCoordinates[startPos]));
            float y1 = offsetY - (container == null ? theGlyph.yCoordinates[startPos] * shrinkageY : container.getY(shrinkageY, theGlyph.xCoordinates[startPos], theGlyph.yCoordinates[startPos]));
            theShape.moveTo(x1, y1);

            points = growPoints(points, pointCount, x1, y1);
            pointCount++;

            // the last pass closes the contour back at its first point
            for (int contourPointIndex = startPos + 1; contourPointIndex < (endPos + 1); contourPointIndex++) {
                if (contourPointIndex == endPos) {
                    flag = theGlyph.flags[startPos] & 0xFF;
                    x1 = offsetX + (container == null ? theGlyph.xCoordinates[startPos] * shrinkageX : container.getX(shrinkageX, theGlyph.xCoordinates[startPos], theGlyph.yCoordinates[startPos]));
                    y1 = offsetY - (container == null ? theGlyph.yCoordinates[startPos] * shrinkageY : container.getY(shrinkageY, theGlyph.xCoordinates[startPos], theGlyph.yCoordinates[startPos]));
                } else {
                    flag = theGlyph.flags[contourPointIndex] & 0xFF;
                    x1 = offsetX + (container == null ? theGlyph.xCoordinates[contourPointIndex] * shrinkageX : container.getX(shrinkageX, theGlyph.xCoordinates[contourPointIndex], theGlyph.yCoordinates[contourPointIndex]));
                    y1 = offsetY - (container == null ? theGlyph.yCoordinates[contourPointIndex] * shrinkageY : container.getY(shrinkageY, theGlyph.xCoordinates[contourPointIndex], theGlyph.yCoordinates[contourPointIndex]));
                }

                // Flag bit 0 marks an on-curve point. pointCount is the number of buffered points
                // since the last on-curve point, including that point: 1 means a straight line,
                // and 2 means one off-curve control point, giving a single quadTo.
                boolean onPoint = (flag & 0x01) != 0;
                if (onPoint) {
                    if (pointCount == 1) {
                        theShape.lineTo(x1, y1);
                        pointCount = 0;
                    } else if (pointCount == 2) {
                        theShape.quadTo(points[2], points[3], x1, y1);
                        pointCount = 0;
                    } else {
                        // consecutive off-curve points: split at their midpoints
                        int offset = 1 * 2;
                        float[] en = null;
                        for (int j = 1; j < pointCount - 1; j++) {
                            offset = j * 2;
                            en = midpoint(points[offset], points[offset + 1],
                                    points[offset + 2], points[offset + 3]);
                            theShape.quadTo(points[offset], points[offset + 1],
                                    en[0], en[1]);
                        }
                        // After the loop, offset is (pointCount-2)*2, so offset+2 indexes the last
                        // buffered off-curve point, which becomes the final control point.
                        theShape.quadTo(points[offset + 2], points[offset + 3], x1, y1);
                        pointCount = 0;
                    }
                }
                // The current point is buffered whether it is on-curve or not; after an on-curve
                // point, pointCount was reset to 0, so that point becomes slot 0 and starts the
                // next segment.
                points = growPoints(points, pointCount, x1, y1);
                pointCount++;
            }
            // Contour end indices are cumulative, so the next contour begins right after this
            // one's last point.
            startPos = endPos;
        }

        return theShape;
    }

    private static float[] midpoint(float x1, float y1, float x2, float y2) {
        float w = x2 - x1;
        float h = y2 - y1;
        float[] result = new float[2];

        result[0] = x1 + (w / 2);
        result[1] = y1 + (h / 2);
        return result;
    }

    /**
     * Stores (x1, y1) at slots 2*count and 2*count+1, doubling the array when that pair does not
     * fit. For example, a length-8 array holds four points, and storing point 4 needs ten slots,
     * so it grows to 16.
     */
    private float[] growPoints(float[] points, int count, float x1, float y1) {
        float[] result = points;
        if (points.length < (count * 2 + 2)) {
            result = new float[points.length * 2];
            System.arraycopy(points, 0, result, 0, points.length);
        }
        result[count * 2] = x1;
        result[count * 2 + 1] = y1;
        return result;
    }

    /**
     * Maps a glyph index to polygons built at scale 1 and offset 0; draw duplicates and zooms them
     * per call, so one entry serves every size.
     */
    private IntKeyHashtable polygonCache = new IntKeyHashtable();

    /**
     * Only non-2D Graphics are drawn here; for 2D graphics the method does nothing. g.getFont()
     * must be a JFontEnv, because it supplies the resolution and points for the scale.
     */
    public void draw(Graphics g, String str, float startX, float startY) {
        JFontEnv implFont = (JFontEnv) g.getFont();
        boolean for2D = JGraphics.is2D(g);
        if (!for2D) {
            int size = str.length();
            float dx = startX;
            float shrinkage = getScale(implFont.getResolution(), implFont.getPoints());
            for (int charIndex = 0; charIndex < size; charIndex++) {
                int indexNum = this.getGlyphIndex(str.charAt(charIndex));

                ExPolygon[] polys = (ExPolygon[]) polygonCache.get(indexNum);
                if (polys == null) {
                    JShapeble[] glyphs = buildShapes(false, indexNum, 0, 0, 1, 1, null);
                    polys = new ExPolygon[glyphs.length];
                    for (int tick = 0; tick < glyphs.length; tick++) {
                        polys[tick] = BezierTool.getPolygon((JShape) glyphs[tick], g, 3);
                    }
                    polygonCache.put(indexNum, polys);
                }

                for (int tick = 0; tick < polys.length; tick++) {
                    // The cached polygon is duplicated before zoom, so the stored copy stays at
                    // scale 1.
                    ExPolygon p = polys[tick].dup();
                    p.zoom(shrinkage);
                    p.fill(g, dx, startY);
                }
                dx += advanceWidth(indexNum, shrinkage);
            }

        }

    }

    /**
     * The environment font must also be a java.awt.Font; the metrics constructor further casts it
     * to JMFont.
     */
    public FontMetrics getFontMetrics(JFontEnv font)
    {
        return new TrueTypeFontMetrics((Font) font);
    }

    /**
     * Always throws, since metrics need the resolution and point size that only a JFontEnv
     * supplies.
     */
    public FontMetrics getFontMetrics()
    {
        throw new Error("Can not access this method");
    }

    /**
     * The encoding comes from the first name record, so the name table must hold at least one
     * record. The first character comes from OS/2 (0 without it), and the last character is fixed
     * at 255.
     */
    public JFontHeader getFontHeader()
    {
        JFontHeader font = new JFontHeader(this);
        font.setSubType("True Type");
        font.setBaseFont(nameTable.getPostName());
        font.setFirstChar(os2Table != null ? os2Table.firstCharIndex : 0);
        font.setLastChar(255);
        font.setEncoding(nameTable.records[0].encodingId);
        return font;
    }

    public void writeTo(RandomOutputable out) throws IOException
    {
        outputCondensedForm(out);
    }

    /**
     * Substring matches on the subfamily name (name ID 2): "Bold Italic" sets both style bits, and
     * a name with neither word gives 0.
     */
    public int getStyle()
    {
        int styleType = 0;

        String subFamilyName = nameTable.getName(2);
        if (subFamilyName.indexOf("Italic") != -1) {
            styleType |= Font.ITALIC;
        }
        if (subFamilyName.indexOf("Bold") != -1) {
            styleType |= Font.BOLD;
        }
        return styleType;
    }

    /**
     * Returns widths for codes 0–255 on a 1000-unit em; entries below firstCharIndex stay 0. Asian
     * fonts, missing glyphs and indices beyond hMetrics get the average width. For example, an
     * advance of 1229 with 2048 units per em gives (int) (1229/2048*1000) = 600.
     */
    public int[] getWidths() {
        int[] result = new int[256];
        int indexNum = -1;

        boolean asianFont = isAsiaFont();
        float avgWidth = os2Table != null ? os2Table.avgCharWidth : hheaTable.advanceWidthMax;
        for (int tick = (os2Table != null ? os2Table.firstCharIndex : 0); tick < 256; tick++) {
            indexNum = getGlyphIndex((char) tick);
            if(asianFont || indexNum == 0 || hmtxTable.hMetrics.length <= indexNum)  result[tick] = (int) (avgWidth * getScale(1, 72) * 1000.0);
            else  result[tick] = (int) (hmtxTable.advanceWidths[indexNum] * getScale(1, 72) * 1000.0);
        }

        return result;
    }
    
    /**
     * Does nothing; the environment is not stored.
     */
    public void setFontEnv(JFontEnv jFontEnv) {
        
    }

    public String getMapFontName() {
        return nameTable.getMapName();
    }

    public String getPSName() {
        return nameTable.getPostName();
    }

    public boolean isAsiaFont() {
        return nameTable.isAsiaFont();
    }

    public String getBaseName() {
        return nameTable.getBasePSName();
    }
    
    /**
     * Closes the input and ignores any failure; the parsed tables and glyph cache are kept.
     */
    public void unload() {
        try {
            input.close();
        } catch (Throwable t) {

        }
    }

}
