package guitools;

import java.awt.Frame;

/**
 * What changed for a TopableContainer while it was hidden: init takes the parent frame and the
 * always-on-top mode at hiding time; setParent and setContentChanged record later changes, and
 * the container replays them when it is shown again.
 */
class ParentFrameStatus
{
    private boolean recorded = false;
    private Frame oldParent;
    private Frame newParent;
    private boolean oldAlwaysOnTop;
    private boolean contentChanged = false;

    void init(Frame parent, boolean alwaysOnTop)
    {
        recorded = true;
        // Both start as the same frame, so isParentChanged stays false until setParent records a
        // different one.
        oldParent = newParent = parent;
        oldAlwaysOnTop = alwaysOnTop;
        contentChanged = false;
    }

    void clear()
    {
        recorded = false;
        // oldAlwaysOnTop is left as it was, but every query checks recorded first, so it is never
        // read after clear.
        oldParent = newParent = null;
        contentChanged = false;
    }

    void setParent(Frame parent)
    {
        newParent = parent;
    }

    /** Only a change for the frame that will be the parent counts. */
    void setContentChanged(Frame parent)
    {
        // Compared by identity; a change reported for any other frame is dropped.
        if (parent == newParent)
            contentChanged = true;
    }

    boolean isUnchanged()
    {
        // Any init counts as a change, even with nothing recorded after it.
        return !recorded && !contentChanged;
    }

    boolean isParentChanged()
    {
        return recorded && newParent != oldParent;
    }

    boolean isAlwaysOnTopChanged(boolean alwaysOnTop)
    {
        return recorded && alwaysOnTop != oldAlwaysOnTop;
    }

    boolean isContentChanged()
    {
        return contentChanged;
    }
}
