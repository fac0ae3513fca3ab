package jet.table;

/**
 * Where an object of a table template lies: its size and position, and for a cell its spans and
 * its place in the grid.
 */
public class CoordinateInfo {
	/**
	 * Every field starts at 0 until set.
	 */
	private int width;
	private int height;
	private int x;
	private int y;
	/**
	 * The spans and grid place matter only for a cell; nothing here keeps a span at least 1.
	 */
	private int colSpan;
	private int rowSpan;
	private int gridX;
	private int gridY;

	public int getWidth() {
		return width;
	}

	public void setWidth(int width) {
		this.width = width;
	}

	public int getHeight() {
		return height;
	}

	public void setHeight(int height) {
		this.height = height;
	}

	public int getX() {
		return x;
	}

	public void setX(int x) {
		this.x = x;
	}

	public int getY() {
		return y;
	}

	public void setY(int y) {
		this.y = y;
	}

	public int getColSpan() {
		return colSpan;
	}

	public void setColSpan(int colSpan) {
		this.colSpan = colSpan;
	}

	public int getRowSpan() {
		return rowSpan;
	}

	public void setRowSpan(int rowSpan) {
		this.rowSpan = rowSpan;
	}

	public int getGridX() {
		return gridX;
	}

	public void setGridX(int gridX) {
		this.gridX = gridX;
	}

	public int getGridY() {
		return gridY;
	}

	public void setGridY(int gridY) {
		this.gridY = gridY;
	}
}
