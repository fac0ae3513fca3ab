package jet.thinviewer;

import java.awt.Graphics;

import jet.datastream.DSChartPlatform;
import jet.util.PropertySetable;

/**
 * View of a chart of a report page: the chart's box and the chart its result holds, drawn as the
 * exporters draw it (read at the result's resolution, DSChartPlatform.init, then painted with its
 * top-left at the view's).
 */
public class JReportChartPlatform extends JReportNewContainer {

	public void setProperty(PropertySetable ps) {
		super.setProperty(ps);
		// The chart is read once, when the properties are set, not on each paint.
		if (result instanceof DSChartPlatform)
			((DSChartPlatform) result).init();
	}

	protected void drawBackGround(Graphics g) {
		// The box's background goes first, so the chart paints over it.
		super.drawBackGround(g);
		if (result instanceof DSChartPlatform)
			((DSChartPlatform) result).paint(g);
	}
}
