package jet.report;

/**
 * The size of a crosstab cell once its fields are laid out: its width and height, and the
 * widths of its columns and heights of its rows.
 */
public class CrosstabCellInfo {
	public int width;
	public int height;
	public int[] colWidth;
	public int[] rowsHeight;

	public CrosstabCellInfo(int width, int height, int[] colWidth, int[] rowsHeight) {
		// The arrays are kept as given, not copied, so later changes by the caller show here.
		this.width = width;
		this.height = height;
		this.colWidth = colWidth;
		this.rowsHeight = rowsHeight;
	}
}
