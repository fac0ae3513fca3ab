package guitools.toolkit;

import java.awt.Cursor;
import java.awt.Graphics;

/**
 * The EditablePeer interface extends the Editor interface. It add some
 * behaviors to be suitable for Editable and provides interfaces for
 * implement complicated class.
 */

public interface EditablePeer extends Editor {
    /**
     * <code>Editable</code>'s black block information
     */
    public static final int NOBLACKBLOCK   = 0x0;
    /**
     * Each block is a distinct bit, so several can be combined into the ed masks passed to
     * inBlackBlock and paintExterior.
     */
    public static final int TOPLEFTBB      = 0x1;
    public static final int TOPMIDDLEBB    = 0x2;
    public static final int TOPRIGHTBB     = 0x4;
    public static final int CENTERLEFTBB   = 0x8;
    public static final int CENTERRIGHTBB  = 0x10;
    public static final int BOTTOMLEFTBB   = 0x20;
    public static final int BOTTOMMIDDLEBB = 0x40;
    public static final int BOTTOMRIGHTBB  = 0x80;
    /**
     * MOVABLE stands for moving the whole object rather than one block. EditableLine returns it
     * when a point hits no enabled block.
     */
    public static final int MOVABLE        = 0x100;
    /**
     * The union of all nine bits above, MOVABLE included. Testing ed against it only asks whether
     * any bit is set.
     */
    public static final int ALLBLACKBLOCK  = 0x1ff;

    /**
     * <code>BlackBlock</code> default width and height
     */
    public static final int BBWIDTH        = 5;
    public static final int BBHEIGHT       = 5;

    /**
     * Current position marks
     */
    public static final int NOCURPOS       = 0x0;
    /**
     * Position marks are bits separate from the block values; ALLCURPOS is the union of all four.
     */
    public static final int TOPLEFTCP      = 0x1;
    public static final int TOPRIGHTCP     = 0x2;
    public static final int BOTTOMLEFTCP   = 0x4;
    public static final int BOTTOMRIGHTCP  = 0x8;
    public static final int ALLCURPOS      = 0xf;

    /**
     * get the Editable object for current Editor
     */
    public Editable getEditable();

    /**
     * set block's shape associated with current Editor
     * @param block 'this' object or null which use interior shape of itself
     * or a rectangle shape.
     * The shape format must behave as a background object with logical width
     * and height all equal to 5.The relative position of the shape is very flexible,
     * whatever you set, the shape will be in the right position because all in
     * 5 x 5 logical pixes are makes background.
     */
    public void setEditable(Editable block);

    /**
     * update the black block's bounds
     */
    public void updateEditableBounds();

    /**
     * get the cntrl points
     */
    public int getEdCtrls();

    /**
     * get the current position mark
     */
    public int getCurPosMarks();

    /**
     * set the current position mark
     */
    public void setCurPosMarks(int curpos);

    /**
     * Quick find if the hitPoint is in a black block.
     * @param x Horizntal coordinates of the hit point relative to this control
     * @param y Vertical coordinates of the hit point relative to this control
     * @param ed the bitmap to indicate which bbs should enumerate
     */
    public int inBlackBlock(int x, int y, int ed);

    /**
     * determine the cursor shape for the relative black block(only useful
     * for the active object)
     * @param bb the value of the black block
     */
    public Cursor getEditorCursor(int bb);

    /**
     * if a instance can be edited or moved. <<An interface may not be editable>>
     */
    public boolean canBeEdited();

    /**
     * if a instance is pancilable.<<my be container component>>
     */
    public boolean canBeEditedContent();

    /**
     * Called by system to handle the activation event.So a object has chance to
     * display it's current position when it gets enabled.<br>
     * And of course, you should call paintMarks()where a object needs to
     * render it's current position when it gets hidden or gets moved.
     */
    public void paintMarks(Graphics g);

    /**
     * Called by system to handle the activation event. So a object has chance to
     * display its current position when it gets enabled.<p>
     * You should call paintMarks() where a object needs to render it's current
     * position when it gets hidden or gets moved.
     * @param g the context needs to paint its contour.
     */
    public void paintExterior(Graphics g,int w, int h, int ed);
}
