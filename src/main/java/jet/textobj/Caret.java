package jet.textobj;

/**
 * The crack the user types at. Besides its place it keeps where it is drawn (a line from the
 * top to the bottom point, slanted for italic text) and, while a text holder places it by a
 * point (moveCaretToPoint), the character index counted on the line (charIndex).
 */
public class Caret extends Crack {
	int charIndex;
	int xTop, yTop, xBottom, yBottom;

	public Caret(TextobjHolder holder) {
		super(holder);
	}

	/** Sets where the caret is drawn. */
	public void setPos(int xTop, int yTop, int xBottom, int yBottom) {
		this.xTop = xTop;
		this.yTop = yTop;
		this.xBottom = xBottom;
		this.yBottom = yBottom;
	}

	public java.awt.Rectangle getDrawBounds() {
		// The width adds 1 to the horizontal spread, so an upright caret (xTop == xBottom) is 1
		// pixel wide; min covers a slant either way. The height counts both ends.
		return new java.awt.Rectangle(Math.min(xTop, xBottom), yTop, Math.abs(xTop - xBottom) + 1, yBottom - yTop + 1);
	}

	/** Takes the character index counted on the current line as the caret's place. */
	void updatePosition() {
		// charIndex must be counted on the line first; the old place is overwritten.
		holderPos = charIndex;
		computeRtfPos();
	}

	/** Goes to the index counted so far (before the holder found) and tells the host it moved. */
	void advance() {
		updatePosition();
		// The host is told only when the holder has a container.
		if (holder != null && holder.container != null)
			holder.container.caretMoved(this);
	}

	/** Steps back one place, before the character it was put after. */
	void moveBefore() {
		// At place 0 the step back is left to stepBackward.
		if (holderPos > 0) {
			holderPos--;
			computeRtfPos();
		}
		else
			stepBackward();
	}

	/** Goes to the place of another crack and is drawn there. */
	void moveTo(Crack crack) {
		set(crack);
		syncHolderFromRtf();
		// The holder on the left is preferred. With neither holder the caret is not placed again,
		// though the host is still told.
		TextHolder h = getLeftHolder();
		if (h == null)
			h = getRightHolder();
		if (h != null)
			h.locateCaret(this);
		if (holder != null && holder.container != null)
			holder.container.caretMoved(this);
	}
}
