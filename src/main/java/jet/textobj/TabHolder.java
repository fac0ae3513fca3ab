package jet.textobj;

/**
 * The part of a line between two tabs (or a line end): its text holders. source is the
 * paragraph the line belongs to.
 */
public class TabHolder extends Holder {
	ParaHolder source;

	public TabHolder(ParaHolder source) {
		super(null);
		this.source = source;
	}

	public ParaHolder getSource() {
		return source;
	}

	/** Sets the bounds to those of its text holders. */
	void fitChildren() {
		TextHolder first = (TextHolder) getHead();
		TextHolder last = (TextHolder) getTail();
		// An empty part keeps its old bounds.
		if (first == null)
			return;
		// The right edge comes from the last holder, so children are in left-to-right order; the
		// top and bottom come from all of them.
		int right = last.x + last.width;
		int top = first.y;
		int bottom = first.y + first.height;
		for (TextHolder t = first; t != null; t = (TextHolder) t.getNext()) {
			top = Math.min(top, t.y);
			bottom = Math.max(bottom, t.y + t.height);
		}
		x = first.x;
		y = top;
		width = right - first.x;
		height = bottom - top;
	}

	public void doLayout() {
		fitChildren();
		layoutOk = true;
	}
}
