/*
 * Callback told of a performed action's ID and a new size.
 */
package jet.controls.editor;

public interface UndoRedoListener {
    public void afterDoAction(int actionID,int newSize);
}
