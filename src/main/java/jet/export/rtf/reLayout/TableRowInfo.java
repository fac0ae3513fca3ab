package jet.export.rtf.reLayout;

import java.awt.Color;

/**
 * The look of a table row: its background, and its border colour and widths when it has a
 * border.
 */
public class TableRowInfo {

    Color background;
    /**
     * The widths apply when the row has a border.
     */
    Color borderColor;
    int borderLeftWidth;
    int borderTopWidth;
    int borderRightWidth;
    int borderBottomWidth;

}
