package jet.reportLogic.action;

/**
 * An atomic action that can be taken back and done again.
 */
public interface UndoRedoable {
	/**
	 * Takes back the last do or redo and returns the object concerned.
	 */
	public Object undo();

	public Object redo();

	public boolean isUndoable();

	public boolean isRedoable();
}
