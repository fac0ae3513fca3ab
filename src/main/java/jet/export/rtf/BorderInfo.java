package jet.export.rtf;

import java.awt.Color;

/**
 * Groups four per-side style codes with a single width and colour for one border.
 */
class BorderInfo {
    int[] styles;
    int width;
    Color color;

    BorderInfo() {
    }

    /**
     * Reads styles[0] through styles[3], so styles must hold at least four entries before toString
     * is called.
     */
    public String toString() {
        return new StringBuffer().append("[").append(this.styles[0]).append(',').append(this.styles[1]).append(',').append(this.styles[2]).append(',').append(this.styles[3]).append("] width : ").append(this.width).append(" color : ").append(this.color).toString();
    }
}
