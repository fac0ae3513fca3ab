package guitools.toolkit;

/**
 * The offset of a nested object from the page origin: the offset of its container plus its own
 * position in the container. Exporters keep a stack of them while they walk a page.
 */
public class Offset {
	public int dx;
	public int dy;

	public Offset(int dx, int dy) {
		this.dx = dx;
		this.dy = dy;
	}

	/** The offset of a container's child at x, y in the container. */
	public Offset(Offset parent, int x, int y) {
		// Nested offsets add up: a parent at (10,20) and a child at (5,5) give (15,25).
		this(parent.dx + x, parent.dy + y);
	}

	public String toString() {
		return "Offset[" + dx + "," + dy + "]";
	}
}
