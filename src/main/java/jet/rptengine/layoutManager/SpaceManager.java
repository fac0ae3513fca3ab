package jet.rptengine.layoutManager;

/**
 * The space a layout manager lays results into: the area of its container (x, y, width,
 * height, in report units) and how far down it is filled.
 */
public class SpaceManager {
	private int x;
	private int y;
	private int width;
	private int height;
	private int usedHeight = 0;

	public SpaceManager() {
	}

	public void setSpace(int x, int y, int width, int height) {
		this.x = x;
		this.y = y;
		this.width = width;
		this.height = height;
		// A new area starts empty, so height used in the previous area is not counted against this
		// one.
		usedHeight = 0;
	}

	public int getX() {
		return x;
	}

	/**
	 * The top of the space still free.
	 */
	public int getY() {
		return y + usedHeight;
	}

	public int getContainerWidth() {
		return width;
	}

	/**
	 * The height still free.
	 */
	public int getContainerHeight() {
		// This never goes below 0, even when the area set is smaller than the height already used.
		return Math.max(0, height - usedHeight);
	}

	public int getTotalHeight() {
		return height;
	}

	public int getUsedHeight() {
		return usedHeight;
	}

	/**
	 * Takes h of the free height; false (and nothing taken) when it does not fit.
	 */
	public boolean take(int h) {
		// A height equal to what is free still fits. For example, with height 100 and 60 used,
		// take(40) succeeds and take(41) fails.
		if (h > height - usedHeight)
			return false;
		usedHeight += h;
		return true;
	}

	public void release(int h) {
		// Releasing more than is used stops at an empty space instead of going negative.
		usedHeight = Math.max(0, usedHeight - h);
	}

	public void releaseAll() {
		usedHeight = 0;
	}
}
