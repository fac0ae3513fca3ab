/*
 * Shared helpers for the RTF writers: color encoding, border-line shape properties, text escaping
 * and null-safe line comparison. setBorderStyle emits a run of RTF shape properties in the form
 * {\sp{\sn name}{\sv value}} for one LineInfo, mapping its dash, style and arrow codes to numeric
 * property values. prepareText escapes a Java string so that non-ASCII, control and RTF-special
 * characters survive in RTF text.
 */
package jet.export.rtf.imp;

import java.awt.Color;

import jet.export.rtf.api.Constant;
import jet.export.rtf.api.LineInfo;
import jet.export.rtf.api.PatternInfo;

/**
 * Some tools.
 */
public class WriteTool implements Constant {

    /**
     * Rgb value for Color or Ms win default.
     */
    protected String getColor(Color color) {
        // Null yields a fixed default. Otherwise the value packs blue, green and red from high
        // byte to low, so Color(255,0,0) gives "255" and Color(0,0,255) gives "16711680".
        if (color == null) { return "16777215"; }
        return Integer.toString((color.getBlue() << 16) +
                (color.getGreen() << 8) + color.getRed());
    }

    /**
     * Set line.
     */
    protected void setBorderStyle(StringBuffer buffer, LineInfo line) {
        // A null or no-line border writes only fLine 0. Every other line is passed to line.reset()
        // at the end, so the caller must not read its settings after this call.
        if ((line == null) || (line.isNoLine())) {
            buffer.append("{\\sp{\\sn fLine}{\\sv 0}}");
        } else {
            buffer.append("{\\sp{\\sn lineWidth}{\\sv ").
                    append(line.getLineWidth()).append("}}");
            // A patterned line writes fore and back colors and lineType 1, and skips the dash,
            // style and arrow properties.
            if (line.getPattern() != null) {
                PatternInfo pattern = line.getPattern();
                buffer.append("{\\sp{\\sn lineColor}{\\sv ").
                        append(getColor(pattern.getForeColor())).append("}}");
                buffer.append("{\\sp{\\sn lineBackColor}{\\sv ").
                        append(getColor(pattern.getBackColor())).append("}}");
                buffer.append("{\\sp{\\sn lineType}{\\sv 1}}")
                        .append("{\\sp{\\sn fLine}{\\sv 1}}");
            } else {
                // Without a line color the line is switched off with fLine 0. The width and the
                // other properties are still written after it.
                if (line.getLineColor() != null) {
                	buffer.append("{\\sp{\\sn lineColor}{\\sv ").
                        append(getColor(line.getLineColor())).append("}}")
                        .append("{\\sp{\\sn fLine}{\\sv 1}}");
                } else {
                	buffer.append("{\\sp{\\sn fLine}{\\sv 0}}");
                }
                buffer.append("{\\sp{\\sn lineWidth}{\\sv ").
                        append(line.getLineWidth()).append("}}");
                switch (line.getLineDash()) {
                    // Code 7 falls through into case 8, so it writes end-cap style 0 and dashing
                    // 2. Codes outside 7 to 13 add no dashing property.
                    case 7:
                        buffer.append("{\\sp{\\sn lineEndCapStyle}{\\sv 0}}"); //break ignored;
                    case 8:
                        buffer.append("{\\sp{\\sn lineDashing}{\\sv 2}}");
                        break;
                    case 9:
                        buffer.append("{\\sp{\\sn lineDashing}{\\sv 6}}");
                        break;
                    case 10:
                        buffer.append("{\\sp{\\sn lineDashing}{\\sv 8}}");
                        break;
                    case 11:
                        buffer.append("{\\sp{\\sn lineDashing}{\\sv 7}}");
                        break;
                    case 12:
                        buffer.append("{\\sp{\\sn lineDashing}{\\sv 9}}");
                        break;
                    case 13:
                        buffer.append("{\\sp{\\sn lineDashing}{\\sv 10}}");
                        break;
                }
                // Codes 2 to 5 map to lineStyle 1, 3, 2 and 4. Any other code writes no lineStyle.
                switch (line.getLineStyle()) {
                    case 2:
                        buffer.append("{\\sp{\\sn lineStyle}{\\sv 1}}");
                        break;
                    case 3:
                        buffer.append("{\\sp{\\sn lineStyle}{\\sv 3}}");
                        break;
                    case 4:
                        buffer.append("{\\sp{\\sn lineStyle}{\\sv 2}}");
                        break;
                    case 5:
                        buffer.append("{\\sp{\\sn lineStyle}{\\sv 4}}");
                        break;
                }
                buffer.append("{\\sp{\\sn fArrowheadsOK}{\\sv 0}}");
                byte lineStyle = line.getBeginArrowStyle();
                // Arrow code 14 means no arrowhead. Codes 15 to 18 map to 1, 5, 2 and 3, and any
                // other code falls back to 4. Whenever an arrowhead is written, its width and
                // length are fixed at 1.
                if (lineStyle != 14) {
                	switch (lineStyle) {
	                	case 15:
	                		buffer.append("{\\sp{\\sn lineStartArrowhead}{\\sv 1}}");
	                		break;
	                	case 16:
	                		buffer.append("{\\sp{\\sn lineStartArrowhead}{\\sv 5}}");
	                		break;
	                	case 17:
	                		buffer.append("{\\sp{\\sn lineStartArrowhead}{\\sv 2}}");
	                		break;
	                	case 18:
	                		buffer.append("{\\sp{\\sn lineStartArrowhead}{\\sv 3}}");
	                		break;
	                	default:
	                		buffer.append("{\\sp{\\sn lineStartArrowhead}{\\sv 4}}");
	                		break;
	                }
                	//Start arrow width set default;
                	buffer.append("{\\sp{\\sn lineStartArrowWidth}{\\sv 1}}")
                		.append("{\\sp{\\sn lineStartArrowLength}{\\sv 1}}");
                }
                lineStyle = line.getEndArrowStyle();
                // Same mapping as the start arrow, applied to the line's end.
                if (lineStyle != 14) {
                    switch (lineStyle) {
	                	case 15:
	                		buffer.append("{\\sp{\\sn lineEndArrowhead}{\\sv 1}}");
	                		break;
	                	case 16:
	                		buffer.append("{\\sp{\\sn lineEndArrowhead}{\\sv 5}}");
	                		break;
	                	case 17:
	                		buffer.append("{\\sp{\\sn lineEndArrowhead}{\\sv 2}}");
	                		break;
	                	case 18:
	                		buffer.append("{\\sp{\\sn lineEndArrowhead}{\\sv 3}}");
	                		break;
	                	default:
	                		buffer.append("{\\sp{\\sn lineEndArrowhead}{\\sv 4}}");
	                		break;
                    }
                	//End arrow width set default;
                	buffer.append("{\\sp{\\sn lineEndArrowWidth}{\\sv 1}}")
                		.append("{\\sp{\\sn lineEndArrowLength}{\\sv 1}}"); 
                }
                buffer.append("{\\sp{\\sn posrelh}{\\sv 0}}")
                		.append("{\\sp{\\sn posrelv}{\\sv 0}}");
            }
            line.reset();
        }
    }

    /**
     * Prepare text,'\\','{','}' must be "\\'xx".<br>
     * escape for RTF format.
     */
    protected String prepareText(String text) {
        char[] cs = text.toCharArray();
        int length = text.length();
        StringBuffer buffer = new StringBuffer(length);
        for (int i = 0; i < cs.length; i++) {
            char c = cs[i];
            if ((c > '\u00ff') || (c < 0)) {
                buffer.append("\\uc2\\u").append((int) c).append("\\'")
                  .append(HEX[(c >> 12) & 0xf]).append(HEX[(c >> 8) & 0xf])
                  .append("\\'").append(HEX[(c >> 4) & 0xf])
                  .append(HEX[c & 0xf]);
            } else if (c >= '\200') {
                // Chars 0x80 to 0xFF use a lowercase hex byte, for example 0xE9 gives \'e9.
                buffer.append("\\'").append(Integer.toHexString(c));
            } else if ((c == '\r') || (c == '\n')) {
                // CR and LF are kept as raw characters and are not escaped.
                buffer.append(c);
            } else if (c < ' ') {
                // Other control chars below a space are written as \' plus two nibbles looked up
                // in HEX, for example tab gives the HEX entries for 0 and 9.
                buffer.append("\\'").append(HEX[(c >> 4) & 0xf]).append(HEX[c & 0xf]);
            } else if ((c == '\\') || (c == '{') || (c == '}')) {
                // Backslash and the braces give \'5c, \'7b and \'7d, so they are not read as RTF
                // syntax.
                buffer.append("\\'").append(Integer.toHexString(c));
            } else {
                buffer.append(c);
            }
        }
        return buffer.toString();
    }

    /**
     * Two nulls are equal and one null is not. Otherwise the comparison is delegated to
     * LineInfo.equal.
     */
    protected boolean equal(LineInfo line1, LineInfo line2) {
        if ((line1 == null) && (line2 == null)) {
            return true;
        } else if ((line1 == null) || (line2 == null)) {
            return false;
        }
        return line1.equal(line2);
    }
    
}
