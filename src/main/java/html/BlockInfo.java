package html;

import java.awt.Dimension;
import java.awt.Rectangle;
import java.util.Stack;

/**
 * Layout information of a block of a page: the component it is composed into (block, also named
 * panel), its parent and children blocks, the lines (strips) of its contents, its alignment and
 * the width and height it may take. A child is put into its parent by addBlock, and breakBlock,
 * called when the child is complete, lets the parent grow around it.
 */
public class BlockInfo {
    GUIBlock block;
    GUIBlock panel;
    BlockInfo parent;
    Stack children = new Stack();
    Stack strips = new Stack();
    int width;
    /** The height the block may take, -1 for no limit. */
    int maxHeight = -1;
    int type;
    HTMLAlign align;
    HTMLNode node;
    Hyperlinkable hyperlinkable;

    public BlockInfo() {
        this(new GUIBlock(), null, null);
    }

    public BlockInfo(String align, HTMLNode node) {
        this(new GUIBlock(), align, node);
    }

    public BlockInfo(GUIBlock block, String align, HTMLNode node) {
        // block and panel start as the same component.
        this.block = this.panel = block;
        this.align = HTMLAlign.getAlign(align);
        this.node = node;
    }

    /**
     * Adds a child block below the others.
     * @return the child.
     */
    public BlockInfo addBlock(BlockInfo child) {
        return addBlock(child, 0);
    }

    /**
     * Adds a child block, spacing pixels below the others.
     * @return the child.
     */
    public BlockInfo addBlock(BlockInfo child, int spacing) {
        child.parent = this;
        children.push(child);
        block.add(child.block);
        updateInfo(child, spacing);
        return child;
    }

    /**
     * Places a new child below the last one and gives it this block's width.
     */
    public void updateInfo(BlockInfo child, int spacing) {
        Dimension d = block.getSize();
        // Spacing goes only before a child that isn't the first; the first child sits at the top.
        if (!children.isEmpty() && children.indexOf(child) != 0)
            d.height += spacing;
        // The child goes at the block's current height. The block grows only in breakBlock, so the
        // previous child must be closed first or both start at the same y.
        child.block.setLocation(0, d.height);
        // The child inherits width and height limits; it takes the hyperlinkable only if it has
        // none of its own.
        child.width = width;
        child.maxHeight = maxHeight;
        if (child.hyperlinkable == null)
            child.hyperlinkable = hyperlinkable;
    }

    /**
     * Grows the block around its last child and lets the parent grow in turn.
     * @return true if the block or one of its parents changed size.
     */
    public boolean breakBlock() {
        boolean changed = false;
        if (!children.isEmpty()) {
            Dimension d = block.getSize();
            Rectangle r = ((BlockInfo) children.peek()).block.getBounds();
            // Only the last child is measured, and the block only grows, never shrinks.
            if (d.height < r.y + r.height) {
                d.height = r.y + r.height;
                changed = true;
            }
            if (d.width < r.x + r.width) {
                d.width = r.x + r.width;
                changed = true;
            }
            block.setSize(d);
        }
        if (parent != null)
            return parent.breakBlock() || changed;
        return changed;
    }

    /**
     * Moves the contents once the block's size is final; a plain block leaves them.
     */
    public void updateContents() {
    }
}
