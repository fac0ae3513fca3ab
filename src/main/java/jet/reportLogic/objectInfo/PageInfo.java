package jet.reportLogic.objectInfo;

import jet.report.JetRptPagePanel;

/**
 * The page of a banded object: its type and orientation (as enumeration names), size and
 * margins, in units.
 */
public class PageInfo {
	private String pageType;
	private String orientation;
	private int width;
	private int height;
	private int leftMargin;
	private int rightMargin;
	private int topMargin;
	private int bottomMargin;

	/**
	 * Until set is called, the type and orientation are null and every size is 0.
	 */
	public PageInfo() {
	}

	/** Takes the values of a page panel. */
	public void set(JetRptPagePanel page) {
		// The page must not be null. The type and orientation are stored as the current keys of
		// the panel's choices.
		pageType = page.pageType.getCurKey();
		orientation = page.pageOrient.getCurKey();
		// The sizes are copied as int units when set is called, so later changes to the panel do
		// not show here.
		width = page.width.getUnit();
		height = page.height.getUnit();
		leftMargin = page.leftmargin.getUnit();
		rightMargin = page.rightmargin.getUnit();
		topMargin = page.topmargin.getUnit();
		bottomMargin = page.bottommargin.getUnit();
	}

	public String getPageType() {
		return pageType;
	}

	public String getOrientation() {
		return orientation;
	}

	public int getWidth() {
		return width;
	}

	public int getHeight() {
		return height;
	}

	public int getLeftMargin() {
		return leftMargin;
	}

	public int getRightMargin() {
		return rightMargin;
	}

	public int getTopMargin() {
		return topMargin;
	}

	public int getBottomMargin() {
		return bottomMargin;
	}
}
