package jet.report.chart;

import jet.controls.JetBoolean;
import jet.controls.JetNumber;
import jet.controls.JetString;
import jet.controls.JetUnitNumber;
import jet.controls.JetVector;
import jet.report.JRObjectTemplate;

/**
 * The legend of a chart: the labels of its series (or categories) in its text style, on its
 * background, spaced by the label spacing, each with its icon; the outer group (the series) may be
 * left out. The properties are named as the chart result reads them (DSChartPropertiesLoader);
 * the defaults are those of the chart's own legend and label property objects.
 */
public class JetRptChartLegend extends JetRptChartComponent {
	public JetChartTextStyle textStyle;
	public JetChartBackground background;
	public JetBoolean hideSeries;
	public JetUnitNumber labelVSpacing;
	public JetUnitNumber topMargin, leftMargin, rightMargin, bottomMargin;
	public JetBoolean autoSize;
	public JetNumber placement, subPlacement;
	public JetNumber labelFilterSource;
	public JetVector legendFilter;
	public JetUnitNumber labelHSpacing;
	public JetString iconStyleList;
	public JetBoolean reverseLabels;
	public JetNumber textAlignment, iconAlignment;
	public JetUnitNumber iconTextGap, iconWidth, iconHeight;
	public JetChartPenStyle iconBorderPen;
	public JetChartFillPattern iconFillPattern;
	public JetBoolean showTips, showValues, showPercent;
	public JetVector valueFormat, percentFormat;

	public JetRptChartLegend() {
		setObjectType(70);
		// The text style uses the "Label" prefix, as a chart label does, while the background uses
		// "Legend".
		textStyle = new JetChartTextStyle(this, "Label");
		background = new JetChartBackground(this, "Legend");
		hideSeries = new JetBoolean(this, "HideSeries", false);
		labelVSpacing = new JetUnitNumber(this, "LabelVSpacing", 0);
		topMargin = new JetUnitNumber(this, "TopMargin", 0);
		leftMargin = new JetUnitNumber(this, "LeftMargin", 0);
		rightMargin = new JetUnitNumber(this, "RightMargin", 0);
		bottomMargin = new JetUnitNumber(this, "BottomMargin", 0);
		// AutoSize is the only property here that starts true.
		autoSize = new JetBoolean(this, "AutoSize", true);
		placement = new JetNumber(this, "Placement", 0);
		subPlacement = new JetNumber(this, "SubPlacement", 0);
		labelFilterSource = new JetNumber(this, "LabelFilterSource", 0);
		// The filter starts empty, with LabelFilterSource at 0.
		legendFilter = new JetVector(this, "LegendFilter");
		labelHSpacing = new JetUnitNumber(this, "LabelHSpacing", 0);
		// IconStyleList starts as an empty string.
		iconStyleList = new JetString(this, "IconStyleList", "");
		reverseLabels = new JetBoolean(this, "ReverseLabels", false);
		textAlignment = new JetNumber(this, "TextAlignment", 0);
		iconAlignment = new JetNumber(this, "IconAlignment", 1);
		iconTextGap = new JetUnitNumber(this, "IconTextGap", 0);
		// Icon width and height are 8 converted to units by convertSize; every other length here
		// starts at 0.
		iconWidth = new JetUnitNumber(this, "IconWidth", JRObjectTemplate.convertSize(8));
		iconHeight = new JetUnitNumber(this, "IconHeight", JRObjectTemplate.convertSize(8));
		iconBorderPen = new JetChartPenStyle(this, "IconBorder");
		iconFillPattern = new JetChartFillPattern(this, "IconFill");
		// the tips show neither values nor percents; their formats as the chart takes them when unset
		showTips = new JetBoolean(this, "ShowTips", false);
		showValues = new JetBoolean(this, "ShowValues", false);
		valueFormat = new JetVector(this, "ValueFormat");
		// Each format vector holds one format string by default.
		valueFormat.add("00.00");
		showPercent = new JetBoolean(this, "ShowPercent", false);
		percentFormat = new JetVector(this, "PercentFormat");
		percentFormat.add("10.00%");
		// This runs last, after every property exists.
		setDefaultChoiceCodes();
	}

	public String getInstancePrefix() {
		return "ChartLegend";
	}
}
