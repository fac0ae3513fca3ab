package jet.bean;

/**
 * Class <CODE>CustomPageRanges</CODE> is a printing attribute class. 
 * The <CODE>CustomPageRanges</CODE> attribute indicate the page ranges to be
 * printed. Each range is inclusive of both its lower bound and upper bound, 
 * meaning that range includes pages from <i>m</i> to <i>n</i> inclusive. 
 */
public final class CustomPageRanges extends CustomMedia
{
	private int pageRanges[][];

	/**
	 * Construct multiple page range for page.
	 *
	 * @param begins
	 *           the first page of each range
	 * @param ends
	 *           the last page of each range
	 */
	public CustomPageRanges(int[] begins, int[] ends)  {
		if (begins == null) {
			throw new NullPointerException("The pageRange begin is null");
		}
		if (ends == null) {
			throw new NullPointerException("The pageRange end is null");
		}

		if (begins.length != ends.length) {
			throw new IllegalArgumentException("The begin length does not equal to end length!");
		}

		int len = begins.length;
		// At least one range is required, so empty arrays throw.
		if (len < 1)
			throw new IllegalArgumentException();
		// Only begins are checked against 1. Ends are stored as given and are not compared with
		// their begins.
		for (int i = 0; i < len; i++) {
			if (begins[i] < 1)
				throw new IllegalArgumentException("Page value < 1");
		}

		// Each row is {begin, end}. For example, begins {1, 5} and ends {3, 8} give {{1, 3}, {5,
		// 8}}.
		this.pageRanges = new int[len][];
		for (int i = 0; i < len; i++) {
			int[] range = new int[2];
			range[0] = begins[i];
			range[1] = ends[i];
			this.pageRanges[i] = range;
		}
	}

	/**
	 * Get the page ranges.
	 * 
	 * @return the value of pageRanges.
	 */
	public int[][] getPageRanges() {
		// Returns the internal array itself, so changes made by the caller appear here.
		return this.pageRanges;
	}

	/**
	 * Get the string value of this custom attribute's category.
	 */
	public final String getAttributeCategory() {
		return "PageRanges";
	}

}
