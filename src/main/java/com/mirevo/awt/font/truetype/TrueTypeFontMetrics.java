/*
 * Adapts an OpenTypeFont to AWT FontMetrics, with its values read from the font's hhea, hmtx,
 * post, OS/2, head and glyf data. The Font given to the constructor must be a JMFont whose
 * implementation font is an OpenTypeFont. Its resolution and point size give the pixel scale for
 * ascent, descent, leading and widths. The flag, cap-height, bounding-box and PDF ascent/descent
 * methods instead use getScale(1, 72) * 1000, a 1000-unit em. Most results round up by adding
 * 0.9999 before truncating.
 */
package com.mirevo.awt.font.truetype;

import com.mirevo.awt.JFontMetrics;
import com.mirevo.awt.font.JMFont;

import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Rectangle;

public class TrueTypeFontMetrics extends FontMetrics implements JFontMetrics {
    private OpenTypeFont openTypeFont;
    private JMFont jmFont;

    public TrueTypeFontMetrics(Font font) {
        super(font);
        this.jmFont = (JMFont) font;
        this.openTypeFont = (OpenTypeFont) jmFont.getImplFont();
    }

    public int getLeading() {
        // Adding 0.9999 before truncating rounds up: 2.3 gives 3, while an exact 2.0 stays 2.
        return (int) (0.9999 + Math.abs(openTypeFont.hheaTable.lineGap) * pixelScale());
    }

    public int getAscent() {
        return (int) (0.9999 + openTypeFont.hheaTable.ascender * pixelScale());
    }

    public int getDescent() {
        return (int) (0.9999 + Math.abs(openTypeFont.hheaTable.descender) * pixelScale());
    }

    /**
     * Unrounded advances are summed and the italic offset is added once for the whole run.
     * Math.round(width + 0.5) then always rounds up, so 10.2 gives 11 and an exact 10.0 also gives
     * 11.
     */
    public int charsWidth(char data[], int off, int len) {

        double width = 0;
        for (int i = off; i < off + len; i++) {
            width += charAdvance(data[i]);
        }
        width += italicOffset();
        return (int) Math.round(width + 0.5);
    }

    /**
     * Half the line height times tan(|italicAngle|); for example, a height of 20 and an angle of
     * -12° give 10*tan(12°) ≈ 2.13.
     */
    private final double italicOffset() {
        if (openTypeFont.postTable != null) {
            if (openTypeFont.postTable.italicAngle != 0) {
                // The angle is converted from degrees to radians before tan.
                return (getHeight() / 2.0) * Math.tan(Math.toRadians(Math.abs(openTypeFont.postTable.italicAngle)));
            }
        }
        return 0;
    }

    /**
     * The three parts are summed in font units and scaled once before rounding up, so the result
     * can be smaller than the sum of the separately rounded values from getLeading, getAscent and
     * getDescent.
     */
    public int getHeight() {
        return (int) (0.9999 + (double) (Math.abs(openTypeFont.hheaTable.lineGap) + openTypeFont.hheaTable.ascender + Math.abs(openTypeFont.hheaTable.descender)) * pixelScale());
    }

    /**
     * Falls back to hhea's maximum advance when there is no hmtx table or the glyph index is
     * beyond hMetrics.
     */
    private final double charAdvance(char ch) {
        int indexNum = openTypeFont.getGlyphIndex(ch);
        if (openTypeFont.hmtxTable != null && openTypeFont.hmtxTable.hMetrics.length > indexNum) return openTypeFont.hmtxTable.advanceWidths[indexNum] * pixelScale();
        else return openTypeFont.hheaTable.advanceWidthMax * pixelScale();
    }

    public int charWidth(char theChar) {
        return (int) (0.9999 + (charAdvance(theChar) + italicOffset()));
    }


    private float pixelScale() {
        return openTypeFont.getScale(jmFont.getResolution(),jmFont.getPoints());
    }

    public float getAvgWidth() {
        float shrinkage = pixelScale();
        return (openTypeFont.os2Table != null ? openTypeFont.os2Table.avgCharWidth : openTypeFont.hheaTable.advanceWidthMax) * shrinkage;
    }

    /**
     * Bit 5 is set by default. A post table adds bit 0 for fixed pitch and bit 6 for a nonzero
     * italic angle. With OS/2, panose[1] outside the listed values adds bit 1, and panose[0] == 3
     * adds bit 3; any other panose[0] clears bit 5 and sets bit 2.
     */
    public int getFlags() {

        int flags = 0;

        flags |= 1 << 5;
        if (openTypeFont.postTable != null) {
            if (openTypeFont.postTable.isFixedPitch) flags |= 1;
            if (openTypeFont.postTable.italicAngle != 0) flags |= 1 << 6;
        }
        if (openTypeFont.os2Table != null) {
            if ((openTypeFont.os2Table.panose[1] != 0)
                    && (openTypeFont.os2Table.panose[1] != 1)
                    && (openTypeFont.os2Table.panose[1] != 11)
                    && (openTypeFont.os2Table.panose[1] != 12)
                    && (openTypeFont.os2Table.panose[1] != 13)
                    ) {
                flags |= 1 << 1;
            }
            if (openTypeFont.os2Table.panose[0] == 3) {
                flags |= 1 << 3;
            } else {
                flags &= ~(1 << 5);
                flags |= 1 << 2;
            }

        }
        return flags;
    }

    /**
     * Cap height is the 'H' glyph's yMax on a 1000-unit em, e.g. 1467 with 2048 units per em gives
     * 716.3, rounded up to 717. The result is -1 when the glyph cannot be loaded.
     */
    public int getCapHeight() {
        int capHeight = -1;
        int indexNum = openTypeFont.getGlyphIndex('H');
        if (indexNum >= 0) {
            glyf glyph = openTypeFont.getGlyphByIndex(indexNum);
            if (glyph != null) {
                capHeight = (int) (0.9999 + glyph.yMax * openTypeFont.getScale(1, 72) * 1000);
            }
        }
        return capHeight;
    }

    /**
     * Returns the fixed value 100 whatever the font contains.
     */
    public int getStemV() {
        int vStemHeight = -1;
        if (openTypeFont.getGlyphIndex('E') >= 0) {
        }
        return 100;
    }


    /**
     * The Rectangle's x, y, width and height fields hold xMin, yMin, xMax and yMax, not a width
     * and height. The result is null when there is no head table.
     */
    public Rectangle getFontBBox() {
        Rectangle boundingBox = null;
        if (openTypeFont.headTable != null) {
            boundingBox = new Rectangle((int) (0.9999 + openTypeFont.headTable.xMin * openTypeFont.getScale(1, 72) * 1000),
                    (int) (0.9999 + openTypeFont.headTable.yMin * openTypeFont.getScale(1, 72) * 1000),
                    (int) (0.9999 + openTypeFont.headTable.xMax * openTypeFont.getScale(1, 72) * 1000),
                    (int) (0.9999 + openTypeFont.headTable.yMax * openTypeFont.getScale(1, 72) * 1000));
        }
        return boundingBox;

    }

    public int getItalicAngle() {
        int angle = 0;
        if (openTypeFont.postTable != null) {
            angle = Math.round(openTypeFont.postTable.italicAngle);
        }
        return angle;
    }

    public int getPDFAscent() {
        return (int) (0.9999 + openTypeFont.hheaTable.ascender * openTypeFont.getScale(1, 72) * 1000);
    }


    /**
     * The descender keeps its sign here, unlike getDescent, which uses its absolute value.
     */
    public int getPDFDescent() {
        return (int) (0.9999 + openTypeFont.hheaTable.descender * openTypeFont.getScale(1, 72) * 1000);
    }
}
