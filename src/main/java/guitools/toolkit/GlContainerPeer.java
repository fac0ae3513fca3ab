package guitools.toolkit;

/**
 * Interface that enables Guideline multi-container platform toolkit peers.
 */
public interface GlContainerPeer extends EditablePeer {
    /**
     * add a guideline.
     */
    public abstract void addGl(Guideline gl);
    /**
     * remove a guideline.
     */
    public abstract void removeGl(Guideline gl);
    /**
     * remove all guidelines.
     */
    public abstract void remvoeAllGl();
    /**
     * get the count of guidelines.
     */
    public abstract int glCount();
    /**
     * get the Guidline at the index.
     */
    public abstract Guideline indexOfGl(int index);
}
// end interface GlContainerPeer
