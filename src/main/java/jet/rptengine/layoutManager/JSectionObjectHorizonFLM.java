package jet.rptengine.layoutManager;

import jet.datastream.JRVisiableResult;
import jet.rptengine.JDSSubReport;

/**
 * The layout manager of a horizontal section object: its sections go side by side, left to
 * right, and a section that does not fit in the width left starts a new row below.
 */
public class JSectionObjectHorizonFLM extends JSectionObjectFLM {
	private int rowX = 0;
	private int rowTop = 0;
	private int rowHeight = 0;

	public JSectionObjectHorizonFLM(LayoutManager parent, JDSSubReport subReport, boolean removeBeginEnd, boolean horizontal) {
		super(parent, subReport, removeBeginEnd, horizontal);
	}

	protected void place(JRVisiableResult result) {
		int width = spaceManager.getContainerWidth();
		// The first result of a part starts the first row at the height used so far.
		if (part.getChildren().isEmpty()) {
			rowX = 0;
			rowTop = spaceManager.getUsedHeight();
			rowHeight = 0;
		}
		// Only a row that already holds something wraps, so a result wider than the whole width
		// still gets a row of its own.
		if (rowX > 0 && rowX + result.getWidth() > width) {
			rowTop += rowHeight;
			rowX = 0;
			rowHeight = 0;
		}
		result.setX(rowX);
		result.setY(rowTop);
		rowX += result.getWidth();
		// Only the growth of the row is taken. A 60-high result in a 40-high row takes 20.
		if (result.getHeight() > rowHeight) {
			spaceManager.take(result.getHeight() - rowHeight);
			rowHeight = result.getHeight();
		}
		part.add(result);
	}
}
