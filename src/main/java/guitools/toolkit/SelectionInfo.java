/*
 * Pairs an editable peer with a selection state value.
 */
package guitools.toolkit;

public class SelectionInfo {
    public SelectionInfo() {}

    public SelectionInfo(EditablePeer target, int state) {
        this.target = target;
        this.state = state;
    }

    public EditablePeer target;

    public int state;
}
