package guitools.toolkit;

/**
 * Told when a cursor of a Ruler is added by a press on the ruler, moved by a drag, or dragged off
 * the ruler and removed; position is in the ruler's coordinates.
 */
public interface RulerActionListener {
	public void cursorAdded(Ruler ruler, RulerCursor cursor, int position);

	public void cursorMoved(Ruler ruler, RulerCursor cursor, int position);

	/**
	 * No position is given: the cursor has already been dragged off the ruler.
	 */
	public void cursorRemoved(Ruler ruler, RulerCursor cursor);
}
