/*
 * Represents one run of paragraph text in a report result. It holds the full string plus a start
 * index and character count that pick out the run, the fonts used to measure it, and its position
 * and script flags. Measurements go through ParagraphTools in pixels and are converted to report
 * units with Unit, using the script font instead of the base font whenever one is set. For
 * justified lines, setWhitSpaceWidth supplies per-space gap widths and calculateJustifyWords turns
 * them into padded word strings and start offsets. readProperties, writeProperties and propLength
 * define one byte layout and must change together.
 */
package jet.datastream;

import guitools.Painter;
import guitools.toolkit.Unit;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;
import java.util.Vector;

import jet.JRStopEngineException;
import jet.connect.DbValue;
import jet.util.FontSets;

public class DSParagraphText extends JRVisiableResult {

    /**
     * Whole source string; the run itself is the part chosen by startCharNum and splitWidth.
     */
    private String text;
    private Font font = null;
    /**
     * When non-null, replaces font for width, decimal, wrap and justify measurements.
     */
    private Font scriptFont = null;
    private int startCharNum = 0;
    /**
     * A character count rather than a measured width; 0 means the run reaches the end of text.
     */
    private int splitWidth = 0;
    /**
     * Justified width, in report units, of each space in the run, in order; calculateJustifyWords
     * consumes the entries one per space.
     */
    private int[] whiteSpaceWidth;
    private boolean isField = false;
    private boolean isTab = false;
    private boolean isEnd = false;
    private DbValue dbValue = null;
    private int lineSpacing = 0;
    private int textX = 0;
    private int textY = 0;
    private boolean superscript = false;
    private boolean subscript = false;
    /**
     * Filled by calculateJustifyWords or readProperties; wordsPosition[i] is the start offset, in
     * report units, of words element i.
     */
    private Vector words = new Vector();
    private int[] wordsPosition;

    /**
     * -1 means not measured yet; this value is streamed, so an object read back keeps its height
     * even though font is never written.
     */
    private int textHeightCache = -1;
    /**
     * -1 means not measured yet; neither streamed nor copied by dup.
     */
    private int textBaseLineYCache = -1;

    /**
     * Passed to every ParagraphTools call whose name ends in UsePrecision; set through
     * isHighPrecision.
     */
    private boolean precision = true;
    /**
     * -1 by default; neither streamed nor copied by dup.
     */
    private int queryID = -1;

    public DSParagraphText() {
    }

    public DSParagraphText(String txt, Font f1) {
        text = txt;
        font = f1;
    }

    /**
     * The font is FontSets' bold Arial at the given point size.
     */
    public DSParagraphText(String az, int points) {
        text = az;
        font = defaultFont(points);
    }

    public void setText(String s) {
        text = s;
    }

    /**
     * For text "hello world" with startCharNum 6: splitWidth 0 gives "world", splitWidth 3 gives
     * "wor".
     */
    public String getText() {
        if (splitWidth == 0) {
            return text.substring(startCharNum);
        } else {
            return text.substring(startCharNum, splitWidth + startCharNum);
        }
    }

    public String getAllText() {
        return text;
    }

    public void setFont(Font f1) {
        font = f1;
    }

    public void setFontWhenScript(Font f1) {
        scriptFont = f1;
    }

    public void setStartCharNum(int startCharNum) {
        this.startCharNum = startCharNum;
    }

    public int getStartCharNum() {
        return startCharNum;
    }

    public void setSplitWidth(int width1) {
        splitWidth = width1;
    }

    public int getSplitWidth() {
        return splitWidth;
    }

    /**
     * Same selection as getText.
     */
    public String getSplitText() {
        if (splitWidth == 0) {
            return text.substring(startCharNum);
        } else {
            return text.substring(startCharNum, splitWidth + startCharNum);
        }
    }

    /**
     * Width of the run in report units, measured in pixels with scriptFont when set, otherwise
     * font.
     */
    public int getTextWidth() {
        if (scriptFont == null) {
            return Unit.convertPixelToUnit(ParagraphTools.textWidthUsePrecision(getText(), font, precision));
        } else {
            return Unit.convertPixelToUnit(ParagraphTools.textWidthUsePrecision(getText(), scriptFont, precision));
        }
    }

    /**
     * Always measures with scriptFont, unlike getTextWidth, which falls back to font; the result
     * is rounded to whole units.
     */
    public int getScriptTextH() {
        int h = Math.round(Unit.convertPixelToUnit(ParagraphTools.textHeightUsePrecision(getText(), scriptFont, precision)));
        return h;
    }

    /**
     * Caches the first measured height; setText, setFont and the range setters do not clear it, so
     * the value reflects the state at that first measurement. With no font, -1 is returned and
     * measuring is retried on the next call.
     */
    public int getTextHeight() {
        if (textHeightCache == -1) {
            if (font != null) {
                int h = Math.round(Unit.convertPixelToUnit(ParagraphTools.textHeightUsePrecision(getText(), font, precision)));
                textHeightCache = h;
            }
        }
        return textHeightCache;
    }

    /**
     * Uncached, and measured with the base font even when a script font is set.
     */
    public int getTextHeightWhenScript() {
        int h = Math.round(Unit.convertPixelToUnit(ParagraphTools.textHeightUsePrecision(getText(), font, precision)));
        return h;
    }

    public int getBeforeDecimalWidth() {
        if (scriptFont == null) {
            return Unit.convertPixelToUnit(ParagraphTools.getWidthBeforeFirstDecimalUsePrecision(getText(), font, precision));
        } else {
            return Unit.convertPixelToUnit(ParagraphTools.getWidthBeforeFirstDecimalUsePrecision(getText(), scriptFont, precision));
        }
    }

    /**
     * w is in report units and is converted to pixels before ParagraphTools looks for break
     * positions; the returned array comes from ParagraphTools as is.
     */
    public int[] getWrapPostion(int w) {
        if (scriptFont == null) {
            return ParagraphTools.getWrapPostionUsePrecision(getText(), font, Unit.convertUnitToPixel(w), precision);
        } else {
            return ParagraphTools.getWrapPostionUsePrecision(getText(), scriptFont, Unit.convertUnitToPixel(w), precision);
        }
    }

    /**
     * The text over the background, from its text position, in the font and colour of its
     * paragraph at the resolution the page is painted at (the printer's or the PDF's).
     */
    public void paint(Graphics g) {
        super.paint(g);
        int res = getResolution();
        Rectangle r = getBounds();
        // Bold and italic are OR-ed as style bits; a missing or non-TRUE property contributes 0.
        // FontSize must be a Number in report units and is scaled to pixels at res.
        Font f = FontSets.getFont((String) getPropertyByName("FontFace").getObject(),
                (Boolean.TRUE.equals(getPropertyByName("Bold").getObject()) ? Font.BOLD : 0) | (Boolean.TRUE.equals(getPropertyByName("Italic").getObject()) ? Font.ITALIC : 0),
                Unit.convertUnitToPixel(((Number) getPropertyByName("FontSize").getObject()).intValue(), res));
        // The origin is textX/textY converted at res, while the box size is taken from getBounds.
        Painter.drawText(g, new Rectangle(Unit.convertUnitToPixel(textX, res), Unit.convertUnitToPixel(textY, res), r.width, r.height),
                getText(), f, (Color) getPropertyByName("Foreground").getObject(), false, false, false, 1);
    }

    /**
     * Last break position found by scanning the whole run, from index 0 to its length.
     */
    public int getWrapPostion() {
        return ParagraphTools.lastBreakPos(0, getText().length(), getText());
    }

    private Font defaultFont(int points) {
        return FontSets.getFont("Arial", Font.BOLD, points);
    }

    public Font getTextFont() {
        return font;
    }
    public Font getScriptFont()
    {
    	return scriptFont;
    }

    public int getBeforeWordWNum() {
        return ParagraphTools.getBeforeWordWNum(getText());
    }

    public int getAfterWordWNum() {
        return ParagraphTools.getAfterWordWNum(getText());
    }

    public int getWhiteSpaceNum() {
        return ParagraphTools.getWhiteSpaceNum(getText());
    }

    /**
     * Returns the stored array itself, not a copy.
     */
    public int[] getWhiteSpaceWidth() {
        return whiteSpaceWidth;
    }

    /**
     * Keeps the caller's array reference, so later writes to that array show up here.
     */
    public void setWhitSpaceWidth(int[] whiteSpaceWidth) {
        this.whiteSpaceWidth = new int[whiteSpaceWidth.length];
        this.whiteSpaceWidth = whiteSpaceWidth;
    }

    protected void readProperties(DataInput dataInput, DSDataStreamable dSDataStreamable)
            throws IOException, JRStopEngineException {

        // Fields must be read in exactly the order writeProperties writes them.
        super.readProperties(dataInput, dSDataStreamable);
        text = dataInput.readUTF();
        startCharNum = dataInput.readInt();
        splitWidth = dataInput.readInt();
        isTab = dataInput.readBoolean();
        lineSpacing = dataInput.readInt();
        textX = dataInput.readInt();
        textY = dataInput.readInt();
        superscript = dataInput.readBoolean();
        subscript = dataInput.readBoolean();

        // Presence flag; a count of 0 leaves whiteSpaceWidth as it was before the read.
        if (dataInput.readBoolean()) {
            int ws1 = dataInput.readInt();
            if (ws1 > 0) {
                whiteSpaceWidth = new int[ws1];
                for (int i = 0; i < ws1; i++) {
                    whiteSpaceWidth[i] = dataInput.readInt();
                }
            }
        }
        // All words come first, then all positions, both using wpLength; words are appended to the
        // existing vector.
        int wpLength = dataInput.readInt();
        if (wpLength > 0) {
            wordsPosition = new int[wpLength];
            for (int i = 0; i < wpLength; i++) {
                words.add(dataInput.readUTF());
            }
            for (int i = 0; i < wpLength; i++) {
                wordsPosition[i] = dataInput.readInt();
            }
        }
        // The cached height is read back, so getTextHeight can answer without a font.
        textHeightCache = dataInput.readInt();
    }

    protected void writeProperties(DataOutput dataOutput)
            throws IOException {

        // Layout: parent data, text, start, count, tab flag, line spacing, x, y, superscript,
        // subscript, optional space widths, words with positions, cached height.
        super.writeProperties(dataOutput);
        dataOutput.writeUTF(text);
        dataOutput.writeInt(startCharNum);
        dataOutput.writeInt(splitWidth);
        dataOutput.writeBoolean(isTab);
        dataOutput.writeInt(lineSpacing);
        dataOutput.writeInt(textX);
        dataOutput.writeInt(textY);
        dataOutput.writeBoolean(superscript);
        dataOutput.writeBoolean(subscript);

        // An empty array still writes the flag true with length 0.
        if (this.whiteSpaceWidth != null) {
            dataOutput.writeBoolean(true);
            dataOutput.writeInt(whiteSpaceWidth.length);
            for (int i = 0; i < whiteSpaceWidth.length; i++) {
                dataOutput.writeInt(whiteSpaceWidth[i]);
            }
        } else {
            dataOutput.writeBoolean(false);
        }

        // wordsPosition needs at least words.size() entries whenever words is non-empty.
        int wpLength = words.size();
        dataOutput.writeInt(wpLength);
        if (wpLength > 0) {
            for (int i = 0; i < wpLength; i++) {
                dataOutput.writeUTF((String) words.elementAt(i));
            }
            for (int i = 0; i < wpLength; i++) {
                dataOutput.writeInt(wordsPosition[i]);
            }
        }
        dataOutput.writeInt(textHeightCache);
    }

    /**
     * Byte count of what writeProperties emits; it must be updated whenever that layout changes.
     */
    protected int propLength() {
        int propLength = super.propLength();
        // writeUTF adds a 2-byte length prefix to the encoded bytes.
        propLength += 2 + JRObjectResult.UTFLength(text);
        // Two ints: startCharNum and splitWidth; next come isTab (1), lineSpacing (4), textX and
        // textY (8), and the two script flags (2).
        propLength += 8;
        propLength += 1;
        propLength += 4;
        propLength += 8;
        propLength += 2;
        if (whiteSpaceWidth != null) {
            propLength += 1;
            // The +1 accounts for the length int written before the entries; for 3 widths this
            // adds 16 bytes.
            propLength += (whiteSpaceWidth.length + 1) * 4;
        } else {
            propLength += 1;
        }
        int wpLength = words.size();
        propLength += 4;
        if (wpLength > 0) {
            for (int i = 0; i < wpLength; i++) {
                propLength += 2 + JRObjectResult.UTFLength((String) words.elementAt(i));
            }
            for (int i = 0; i < wpLength; i++) {
                propLength += 4;
            }
        }
        // Trailing textHeightCache int.
        propLength += 4;
        return propLength;
    }

    public Object clone() {
        // The copy starts from the no-argument constructor, so any field dup does not set keeps
        // its default.
        return dup(new DSParagraphText());
    }

    /**
     * Copies the streamed fields, cloning the arrays and the word vector so the copy's containers
     * are independent. font, scriptFont, isField, isEnd, dbValue, precision, queryID and the
     * baseline cache are not copied.
     */
    public DSParagraphText dup(DSParagraphText dspt) {

        super.dup(dspt);
        dspt.text = this.text;
        dspt.startCharNum = this.startCharNum;
        dspt.splitWidth = this.splitWidth;
        dspt.isTab = this.isTab;
        dspt.lineSpacing = this.lineSpacing;
        dspt.textX = this.textX;
        dspt.textY = this.textY;
        dspt.subscript = this.subscript;
        dspt.superscript = this.superscript;
        dspt.whiteSpaceWidth = (int[]) (this.whiteSpaceWidth == null ? null : this.whiteSpaceWidth.clone());
        dspt.words = (Vector) (this.words == null ? null : this.words.clone());
        dspt.wordsPosition = (int[]) (this.wordsPosition == null ? null : this.wordsPosition.clone());
        dspt.textHeightCache = this.textHeightCache;
        return dspt;
    }

    public String getFormatText() {
        return getText();
    }

    public void setIsField(boolean b) {
        isField = b;
    }

    public boolean getIsField() {
        return isField;
    }

    public void setIsTab(boolean b) {
        isTab = b;
    }

    public boolean getIsTab() {
        return isTab;
    }

    public void setIsEnd(boolean b) {
        isEnd = b;
    }

    public boolean getIsEnd() {
        return isEnd;
    }

    public DbValue getDbValue() {
        return dbValue;
    }

    public void setDbValue(DbValue v) {
        dbValue = v;
    }

    public void setLineSpacing(int spacing1) {
        lineSpacing = spacing1;
    }

    public int getLineSpacing() {
        return lineSpacing;
    }

    public int getTextX() {
        return textX;
    }

    public int getTextY() {
        return textY;
    }

    public int getTextBaseLineY() {
        // Caches on first use and, like the height cache, is not cleared when text or font
        // changes.
        if (textBaseLineYCache == -1) {
            textBaseLineYCache = (int) Unit.convertPixelToUnit(ParagraphTools.getTextBaseLineY(getText(), font));
        }
        return textBaseLineYCache;
    }

    public int getScriptBaseLineY() {
        return (int) Unit.convertPixelToUnit(ParagraphTools.getTextBaseLineY(getText(), scriptFont));
    }

    /**
     * Leading of the base font in report units, truncated to an int.
     */
    public int getTextLeading() {
        return (int) Unit.convertPixelToUnit(ParagraphTools.getLeading(getText(), font));
    }

    public int getScriptLeading() {
        return (int) Unit.convertPixelToUnit(ParagraphTools.getLeading(getText(), scriptFont));
    }

    public void setTextXY(int x, int y) {
        textX = x;
        textY = y;
    }

    /**
     * s1 sets superscript and s2 sets subscript; both may be true at once.
     */
    public void setScript(boolean s1, boolean s2) {
        superscript = s1;
        subscript = s2;
    }

    public boolean getSuperscript() {
        return superscript;
    }

    public boolean getSubscript() {
        return subscript;
    }

    /**
     * Returns the live vector, so caller edits change this object.
     */
    public Vector getWords() {
        return words;
    }

    public int[] getWordsPosition() {
        return wordsPosition;
    }

    /**
     * Splits the text into words and computes each word's start position
     * from the justified white-space widths.
     */
    public void calculateJustifyWords() {
        int wordStartPos = 0;
        int whiteSpaceWidthPointer = 0;
        int wsw = 0;
        boolean hasWhite = true;
        int end = getText().length();
        Vector s = new Vector();
        // Without gap widths the whole run becomes one word at offset 0, appended to words.
        if (whiteSpaceWidth == null || whiteSpaceWidth.length == 0) {
            words.add(getText());
            wordsPosition = new int[1];
            wordsPosition[0] = wordStartPos;
            return;
        }
        char[] ch = getText().toCharArray();
        int i = 0;
        // Tokenizes the run: leading spaces join the first word, and after that each token is one
        // space plus the next word, with a lone space token for each extra space. For example, "ab
        // cd" gives "ab", " ", " cd".
        while (i < end) {
            StringBuffer sb = new StringBuffer();
            sb.append(ch[i]);
            if (ch[i] == ' ') {
                i++;
                int j = i;
                for (; j < end; j++) {
                    if (ch[j] == ' ') {
                        if (!hasWhite) {
                            break;
                        } else {
                            sb.append(ch[j]);
                        }
                    } else {
                        sb.append(ch[j]);
                        hasWhite = false;
                        i = j + 1;
                    }
                }
                s.add(sb.toString());
            } else {
                hasWhite = false;
                int j = i;
                for (j++; j < end; j++) {
                    if (ch[j] == ' ') {
                        if (hasWhite) {
                            continue;
                        } else {
                            i = j;
                            break;
                        }
                    } else {
                        sb.append(ch[j]);
                        hasWhite = false;
                        i = j + 1;
                    }
                }
                hasWhite = false;
                s.add(sb.toString());
            }
        }
        int size = s.size();
        // ParagraphTools supplies a width correction subtracted after each token, measured in the
        // same font as widthOf.
        int deltaError = ParagraphTools.getErrorWidth(getText(), s, scriptFont != null ? scriptFont : font);
        int[] iposition = new int[size];
        // Each token's spaces consume the next gap widths before its start is recorded; entries
        // past the array's end add nothing. With gaps [30], width("ab")=100 and no correction, the
        // tokens "ab" and " cd" start at 0 and 130.
        for (int j = 0; j < size; j++) {
            int whiteSpaceNum = ParagraphTools.getWhiteSpaceNum((String) s.elementAt(j));
            for (int k = 0; k < whiteSpaceNum; k++) {
                if (whiteSpaceWidthPointer + 1 <= whiteSpaceWidth.length) {
                    wordStartPos += whiteSpaceWidth[whiteSpaceWidthPointer];
                }
                whiteSpaceWidthPointer++;
            }
            iposition[j] = wordStartPos;
            // The next start is this start plus the token's own width, so its leading space is
            // counted once as a glyph and once as a gap.
            wordStartPos = wordStartPos + widthOf((String) s.elementAt(j)) - deltaError;
        }
        // rebuild the words, padding each with as many spaces as fit its justified gap
        Vector st = new Vector();
        // The second pass reuses wordStartPos as an index into whiteSpaceWidth, not as a position.
        wordStartPos = 0;
        for (int j = 0; j < size; j++) {
            int wwLength = 0;
            int iswhitespaceNum = 0;
            StringBuffer sb = new StringBuffer();

            int whiteSpaceNum = ParagraphTools.getWhiteSpaceNum((String) s.elementAt(j));
            // Leading spaces on the first token become a separate padding string, followed by the
            // first token padded for the gap before the second.
            if (j == 0 && whiteSpaceNum > 0) {
                for (int k = 0; k < whiteSpaceNum; k++) {
                    if (wordStartPos + 1 <= whiteSpaceWidth.length) {
                        wwLength += whiteSpaceWidth[wordStartPos];
                    }
                    wordStartPos++;
                }
                // Integer division, so the count rounds down: a 30-unit gap with a 12-unit space
                // gives 2 spaces.
                iswhitespaceNum = Math.round(wwLength / widthOf(" "));

                for (int k = 0; k < iswhitespaceNum; k++) {
                    sb.append(' ');
                }
                st.addElement(sb.toString());
                if (size == 1) {
                    st.addElement((String) s.elementAt(j));
                } else {
                    sb = new StringBuffer();
                    sb.append((String) s.elementAt(j));
                    int nextWhiteSpaceNum = ParagraphTools.getWhiteSpaceNum((String) s.elementAt(j + 1));
                    for (int k = 0; k < nextWhiteSpaceNum; k++) {
                        if (wordStartPos + 1 <= whiteSpaceWidth.length) {
                            wwLength += whiteSpaceWidth[wordStartPos];
                        }
                        wordStartPos++;
                    }
                    iswhitespaceNum = Math.round(wwLength / widthOf(" ")) + 1;
                    for (int k = 0; k < iswhitespaceNum; k++) {
                        sb.append(' ');
                    }
                    st.addElement(sb.toString());
                }
            } else {
                // Each later token is padded for the gaps of the token that follows it, plus one
                // space; with the figures above that is 30/12+1 = 3 spaces.
                wwLength = 0;
                sb = new StringBuffer();
                sb.append((String) s.elementAt(j));
                // The last token gets no padding.
                if (j == size - 1) {
                    st.addElement(sb.toString());
                    break;
                }
                int nextWhiteSpaceNum = ParagraphTools.getWhiteSpaceNum((String) s.elementAt(j + 1));
                for (int k = 0; k < nextWhiteSpaceNum; k++) {
                    if (wordStartPos + 1 <= whiteSpaceWidth.length) {
                        wwLength += whiteSpaceWidth[wordStartPos];
                    }
                    wordStartPos++;
                }
                iswhitespaceNum = Math.round(wwLength / widthOf(" ")) + 1;

                for (int k = 0; k < iswhitespaceNum; k++) {
                    sb.append(' ');
                }
                st.addElement(sb.toString());
            }
        }
        // A leading padding string makes st one entry longer, so positions shift right by one and
        // the padding starts at 0.
        if (st.size() > s.size()) {
            wordsPosition = new int[st.size()];
            wordsPosition[0] = 0;
            for (int j = 0; j < iposition.length; j++) {
                wordsPosition[j + 1] = iposition[j];
            }
            words = (Vector) st.clone();
        } else {
            wordsPosition = (int[]) iposition.clone();
            words = (Vector) st.clone();
        }
    }

    /**
     * Same measuring rule as getTextWidth, applied to any string.
     */
    private int widthOf(String s) {
        if (scriptFont == null) {
            return Unit.convertPixelToUnit(ParagraphTools.textWidthUsePrecision(s, font, precision));
        } else {
            return Unit.convertPixelToUnit(ParagraphTools.textWidthUsePrecision(s, scriptFont, precision));
        }
    }

    /**
     * A setter despite its name: chooses the precision flag passed to ParagraphTools.
     */
    public void isHighPrecision(boolean precision) {
        this.precision = precision;
    }

    public boolean getPrecision() {
        return precision;
    }

    public int getQueryID() {
        return queryID;
    }

    public void setQueryID(int queryID) {
        this.queryID = queryID;
    }

}
