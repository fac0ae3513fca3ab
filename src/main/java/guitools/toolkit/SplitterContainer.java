/*
 * A grid container that can be bordered on each of its four sides by a splitter bar and that
 * reports mouse activity and selection changes to an editable paint board held in tpb. Each
 * attachment is stored in a slot indexed by TOP, LEFT, BOTTOM or RIGHT, and the same link is
 * recorded on the bar in the list of containers on the matching side, so both ends stay
 * consistent. The board is registered as mouse listener when the peer is created and removed
 * before it is destroyed.
 */
package guitools.toolkit;

import java.awt.Rectangle;
import java.util.Vector;

public class SplitterContainer extends GridContainer {

    public SplitterContainer() {
        init();
    }

    public void addNotify() {
        super.addNotify();
        // tpb must be an EditablePaintBoard by the time the peer is created, or the cast throws.
        addMouseListener((EditablePaintBoard) tpb);
        addMouseMotionListener((EditablePaintBoard) tpb);
    }

    public void removeNotify() {
        removeMouseListener((EditablePaintBoard) tpb);
        removeMouseMotionListener((EditablePaintBoard) tpb);
        super.removeNotify();
    }

    /**
     * Position must be 0 to 3 or the array access throws; a null bar simply detaches the side. A
     * horizontal bar may only sit on TOP or BOTTOM, a vertical one only on LEFT or RIGHT.
     */
    public void attachSplitterbar(Splitterbar splitterbar, int position) {
        if (splitterbar != null) {
            int orientation = splitterbar.getOrientation();

            if (((orientation == Splitterbar.HORIZONTAL) &&
                (position == SplitterContainer.LEFT || position == SplitterContainer.RIGHT)) ||
                ((orientation == Splitterbar.VERTICAL) &&
                (position == SplitterContainer.TOP || position == SplitterContainer.BOTTOM))) {
                throw new IllegalArgumentException("illegal splitterbar position");
            }
        }

        Splitterbar prefSplitterbar = splitterbars[position];

        if (prefSplitterbar != null) {
             // A bar on this container's top or left side has the container on its bottom-right,
             // so that list is the one to update.
             Vector v = ((position == LEFT || position == TOP) ?
                         prefSplitterbar.bottomRightSplitterContainers :
                         prefSplitterbar.topLeftSplitterContainers);

            v.removeElement(this);
        }

        splitterbars[position] = splitterbar;

        if (splitterbar != null) {
             Vector v = ((position == LEFT || position == TOP) ?
                         splitterbar.bottomRightSplitterContainers :
                         splitterbar.topLeftSplitterContainers);

            v.addElement(this);
        }
    }

    /**
     * Returns the bar on the given side, or null for an empty side or an out-of-range position.
     */
    public Splitterbar attachSplitterbar(int position) {
        return ((position >= TOP && position < ATTACHCOUNT) ?
                splitterbars[position] : null);
    }

    /**
     * Scans from RIGHT down to TOP, so a bar attached on two sides reports the higher index;
     * passing null returns the highest empty side, and -1 means not found.
     */
    public int getSplitterbarAttachment(Splitterbar splitterbar) {
        for (int i = ATTACHCOUNT - 1; i >= 0; i--) {
            if (splitterbars[i] == splitterbar) {
                return i;
            }
        }

        return -1;
    }

    private void init() {
        setCurPosMarks(0);

        for (int i = ATTACHCOUNT - 1; i >= 0; i--) {
            splitterbars[i] = null;
        }
    }

    public int getEdCtrls() {
       return(0);
    }
    
    /**
     * The board is told before status is stored, and nothing happens without a board or when the
     * state is unchanged.
     */
    public void setStatus(int state) {
        if (tpb != null) {
            if (status != state && canBeSelected()) {
                ((EditablePaintBoard) tpb).setStatus(this, state);
                status = state;
            }
        }
    }

    public boolean canBeSelected() {return true;}
    public boolean canBeEditedContent() {return false;}

    /**
     * Keeps the editing frame aligned with this container's position as mapped onto the board.
     */
    public void updateEditableBounds() {
        if (editable != null) {
            if (tpb != null) {
                Rectangle bounds = mapBoundsToBoard();
                editable.setBounds(bounds);
            }
        }
    }
    
    /**
     * Side indices into splitterbars; ATTACHCOUNT is the slot count.
     */
    public static final int TOP = 0;
    public static final int LEFT = 1;
    public static final int BOTTOM = 2;
    public static final int RIGHT = 3;
    public static final int ATTACHCOUNT = 4;
    
    Splitterbar[] splitterbars = new Splitterbar[ATTACHCOUNT];
}
