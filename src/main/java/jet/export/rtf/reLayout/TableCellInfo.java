package jet.export.rtf.reLayout;

import java.awt.Color;

import jet.datastream.DSTableCell;

/**
 * The look of a table cell: its background, its border colour and widths when it has a border,
 * and the cell itself.
 */
public class TableCellInfo {

    Color background;
    /**
     * The widths apply when the cell has a border.
     */
    Color borderColor;
    int borderLeftWidth;
    int borderTopWidth;
    int borderRightWidth;
    int borderBottomWidth;
    DSTableCell cell;

}
