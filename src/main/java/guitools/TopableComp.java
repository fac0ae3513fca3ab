package guitools;

import java.awt.Frame;

/**
 * The content that a TopableContainer shows (it must be a Component); update is called when
 * the content has to be rebuilt for the parent frame given.
 */
public interface TopableComp
{
    /**
     * Implementations must also be Components for the container to show them.
     */
    public void update(Frame parent);
}
