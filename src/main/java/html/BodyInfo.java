/*
 * Lays out the top-level body of a page: each child block is placed 8 pixels in from the left,
 * below the content before it, and breakBlock grows the body to cover its last child plus an
 * 8-pixel margin.
 */
package html;

import java.awt.Dimension;
import java.awt.Rectangle;

public class BodyInfo extends BlockInfo {
    public static final int HMARGIN = 8;
    public static final int VMARGIN = 8;
    String title;

    public BodyInfo(Hyperlinkable hyperlinkable, int i, HTMLNode htmlnode) {
        super(new GUIBody(hyperlinkable), "left", htmlnode);
        width = i;
        // -1 is passed through unchanged by CellInfo.updateInfo, unlike any other value, which it
        // reduces by the height already used.
        maxHeight = -1;
        block.setSize(i, 0);
    }

    /**
     * The first child starts at y 8; later ones at the current body height plus the gap i. The
     * body's size is not changed, since getSize returns a copy.
     */
    public void updateInfo(BlockInfo blockinfo, int i) {
        Dimension dimension = block.getSize();
        if(children.isEmpty() || children.indexOf(blockinfo) == 0)
            dimension.height = 8;
        else
            dimension.height += i;
        blockinfo.block.setLocation(8, dimension.height);
        blockinfo.width = width - 16;
        blockinfo.maxHeight = maxHeight;
        if(blockinfo.hyperlinkable == null)
            blockinfo.hyperlinkable = hyperlinkable;
    }

    public boolean breakBlock() {
        boolean flag = false;
        if(!children.isEmpty()) {
            Dimension dimension = block.getSize();
            Rectangle rectangle = ((BlockInfo)children.peek()).block.getBounds();
            // Example: a last child at y 20 with height 30 needs a body height of 58.
            int i = rectangle.y + rectangle.height + 8;
            if(dimension.height < i) {
                dimension.height = i;
                flag = true;
            }
            int j = rectangle.x + rectangle.width + 8;
            if(dimension.width < j) {
                dimension.width = j;
                flag = true;
            }
            block.setSize(dimension);
        }
        return flag;
    }
}
