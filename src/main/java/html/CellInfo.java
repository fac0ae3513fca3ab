/*
 * Lays out the blocks inside a table cell: children are stacked within a border inset, breakBlock
 * grows the cell around its last child, and updateContents then shifts every child so the content
 * sits vertically centred.
 */
package html;

import java.awt.Dimension;
import java.awt.Point;
import java.awt.Rectangle;

public class CellInfo extends BlockInfo {
    int spacing;
    int padding;
    int border;

    public CellInfo() {
    }

    public CellInfo(String s, HTMLNode htmlnode, boolean flag, int i) {
        super(new GUICell(flag, i), s, htmlnode);
    }

    /**
     * Children after the first go 1 + border below the current height, at x 1 + border; with
     * border 1 and cell width 100 a child gets x 2 and width 96.
     */
    public void updateInfo(BlockInfo blockinfo, int i) {
        Dimension dimension = block.getSize();
        if(!children.isEmpty() && children.indexOf(blockinfo) != 0)
            dimension.height += 1 + border;
        blockinfo.block.setLocation(1 + border, dimension.height + border);
        blockinfo.width = width - 2 - border * 2;
        blockinfo.maxHeight = maxHeight != -1 ? maxHeight - dimension.height : maxHeight;
        if(blockinfo.hyperlinkable == null)
            blockinfo.hyperlinkable = hyperlinkable;
    }

    /**
     * Always returns false; the final height++ adds one pixel even when nothing else grew.
     */
    public boolean breakBlock() {
        if(!children.isEmpty()) {
            Dimension dimension = block.getSize();
            Rectangle rectangle = ((BlockInfo)children.peek()).block.getBounds();
            if(dimension.height < rectangle.y + rectangle.height)
                dimension.height = rectangle.y + rectangle.height + border;
            if(dimension.width < rectangle.x + rectangle.width)
                dimension.width = rectangle.x + rectangle.width;
            dimension.height++;
            block.setSize(dimension);
        }
        return false;
    }

    /**
     * Finds the topmost child y (j) and lowest bottom edge (i) to get the content span.
     */
    public void updateContents() {
        Dimension dimension = block.getSize();
        int i = 0;
        int j = dimension.height - 1;
        for(int k = 0; k < children.size(); k++) {
            Rectangle rectangle = ((BlockInfo)children.elementAt(k)).block.getBounds();
            rectangle.height += rectangle.y;
            if(j > rectangle.y)
                j = rectangle.y;
            if(i < rectangle.height)
                i = rectangle.height;
        }

        // centre the children vertically inside the cell
        int l = (dimension.height - 1 - (i - j)) / 2 - j;
        for(int i1 = 0; i1 < children.size(); i1++) {
            BlockInfo blockinfo = (BlockInfo)children.elementAt(i1);
            Point point = blockinfo.block.getLocation();
            point.y += l;
            blockinfo.block.setLocation(point);
        }

    }
}
