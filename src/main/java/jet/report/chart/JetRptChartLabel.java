package jet.report.chart;

import jet.controls.JetNumber;
import jet.controls.JetString;
import jet.controls.JetUnitNumber;
import jet.report.JRObjectTemplate;

/**
 * A label of a chart: its text, drawn in its text style on its background, with its icon. The
 * properties are named as the chart result reads them (DSChartPropertiesLoader); the defaults are
 * those of the chart's own label property object.
 */
public class JetRptChartLabel extends JetRptChartComponent {
	public JetString text;
	public JetChartTextStyle textStyle;
	public JetChartBackground background;
	public JetUnitNumber topMargin, leftMargin, rightMargin, bottomMargin;
	public JetNumber textAlignment, iconAlignment;
	public JetUnitNumber iconTextGap, iconWidth, iconHeight;
	public JetNumber iconStyle;
	public JetChartPenStyle iconBorderPen;
	public JetChartFillPattern iconFillPattern;
	public JetNumber titleType;

	public JetRptChartLabel() {
		setObjectType(69);
		// The text is empty by default.
		text = new JetString(this, "Text", "");
		// The text style and the background both take the prefix "Label" in their property names.
		textStyle = new JetChartTextStyle(this, "Label");
		background = new JetChartBackground(this, "Label");
		topMargin = new JetUnitNumber(this, "TopMargin", 0);
		leftMargin = new JetUnitNumber(this, "LeftMargin", 0);
		rightMargin = new JetUnitNumber(this, "RightMargin", 0);
		bottomMargin = new JetUnitNumber(this, "BottomMargin", 0);
		textAlignment = new JetNumber(this, "TextAlignment", 0);
		// Icon alignment starts at 1 and text alignment at 0, the same defaults as the legend.
		iconAlignment = new JetNumber(this, "IconAlignment", 1);
		iconTextGap = new JetUnitNumber(this, "IconTextGap", 0);
		iconStyle = new JetNumber(this, "IconStyle", 0);
		// Icon sizes are 8 converted to units by convertSize; the margins and the gap start at 0.
		iconWidth = new JetUnitNumber(this, "IconWidth", JRObjectTemplate.convertSize(8));
		iconHeight = new JetUnitNumber(this, "IconHeight", JRObjectTemplate.convertSize(8));
		iconBorderPen = new JetChartPenStyle(this, "IconBorder");
		iconFillPattern = new JetChartFillPattern(this, "IconFill");
		titleType = new JetNumber(this, "TitleType", 0);
		// This runs last in the constructor, after every property exists.
		setDefaultChoiceCodes();
	}

	public String getInstancePrefix() {
		return "ChartLabel";
	}
}
