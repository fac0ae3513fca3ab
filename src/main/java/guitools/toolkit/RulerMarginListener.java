package guitools.toolkit;

/**
 * Told while a margin of a Ruler is dragged: prepare on press, drag on each move, overDrag on
 * release, each with the margin's new position. A false answer refuses the step.
 */
public interface RulerMarginListener {
	/**
	 * Each margin goes through the same three steps, each step with the margin's new position.
	 */
	public boolean prepareDragTopMargin(int pos);

	public boolean dragTopMargin(int pos);

	/**
	 * This is called once on release, with the final position.
	 */
	public boolean overDragTopMargin(int pos);

	public boolean prepareDragLeftMargin(int pos);

	public boolean dragLeftMargin(int pos);

	public boolean overDragLeftMargin(int pos);

	public boolean prepareDragBottomMargin(int pos);

	public boolean dragBottomMargin(int pos);

	public boolean overDragBottomMargin(int pos);

	public boolean prepareDragRightMargin(int pos);

	public boolean dragRightMargin(int pos);

	public boolean overDragRightMargin(int pos);
}
