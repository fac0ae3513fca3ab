package jet.report.chart;

import java.awt.Color;

import jet.controls.JetBoolean;
import jet.controls.JetColor;
import jet.controls.JetDoubleNumber;
import jet.controls.JetNumber;
import jet.controls.JetString;
import jet.controls.JetUnitNumber;
import jet.controls.JetVector;
import jet.datastream.JetChartPropertyValues;
import jet.report.JRObjectTemplate;

/**
 * The paper of a chart: the area its graphs are drawn on, with its background, margins, scale and
 * view angles, walls and floor, axes X, Y, Y2 and Z, the hint text and the settings of its graphs
 * (bars, lines, radar, pies, gauges, stock, threshold and mean lines). The properties are named as
 * the chart result reads them (DSChartPropertiesLoader); percentages are whole numbers, lengths
 * in units; the defaults are those of the chart's own property objects.
 */
public class JetRptChartPaper extends JetRptChartComponent {
	public JetChartBackground background;
	public JetUnitNumber topMargin, leftMargin, rightMargin, bottomMargin;
	public JetNumber scaleX, scaleY, scaleZ;
	public JetNumber angleX, angleY, angleZ;
	public JetNumber graphPosition;
	public JetBoolean reversePaintingOrder;
	public JetNumber perspective;
	public JetBoolean interactive;
	public JetString valueLabelPositionList;
	public JetChartTextStyle hintTextStyle;
	public JetBoolean showTips, shadowContents;
	public JetBoolean showWall, showFloor;
	public JetChartWallProperties wall, floor;
	public JetBoolean showAxisX, showAxisY, showAxisY2, showAxisZ;
	public JetChartNumericAxisProperties axisX, axisY, axisY2;
	public JetChartCategoryAxisProperties axisZ;
	public JetBoolean showCategoryAndSeries;
	public JetVector areaPatternList;
	// graphs
	public JetBoolean contour;
	public JetChartPenStyle contourPen;
	public JetNumber barWidth, barGap;
	public JetUnitNumber barDepth;
	public JetBoolean useDepth;
	public JetNumber barDepthDirection;
	public JetBoolean varyColorByValues, useDropline;
	public JetUnitNumber lineThickness, lineNodeWidth, lineNodeHeight;
	public JetNumber lineNodeStyle;
	public JetBoolean radarIsFill, radarIsShowColumnName;
	public JetNumber radarFillTransparence, radarArrowStyle;
	public JetUnitNumber sectionExplodeGap, pieGap;
	public JetNumber valueLabelType;
	public JetBoolean showPieName, suppressZeroLabel;
	public JetColor stockUpBarColor, stockDownBarColor, stockLineColor;
	public JetDoubleNumber gaugeNormalValueMin, gaugeNormalValueMax, gaugeAlertValueMin, gaugeAlertValueMax,
			gaugeErrorValueMin, gaugeErrorValueMax;
	public JetColor gaugeNormalColor, gaugeAlertColor, gaugeErrorColor;
	public JetNumber gaugeDialStartAngle, gaugeDialStopAngle, gaugeDialLineStyle, gaugeDialLineArrowStyle,
			gaugeDialCurveStyle;
	public JetBoolean gaugeDialCurveIsFill;
	public JetUnitNumber gaugeDialOuterInnerGap;
	public JetNumber radiusRange;
	public JetUnitNumber horizontalMargin, verticalMargin;
	public JetNumber gaugeBarLayout;
	public JetChartPenStyle gaugeBarPen;
	public JetBoolean showThresholdLine, fillThreshold, showThresholdLine2, fillThreshold2;
	public JetDoubleNumber thresholdValue, thresholdValue2;
	public JetColor thresholdLineColor, thresholdLineColor2;
	public JetNumber thresholdLineStyle, fillTransparent;
	public JetBoolean showMeanLine;
	public JetColor meanLineColor;
	public JetNumber meanLineNodeStyle, meanLineType;
	public JetBoolean use3DEffect;

	public JetRptChartPaper() {
		setObjectType(72);
		background = new JetChartBackground(this, "Paper");
		topMargin = new JetUnitNumber(this, "TopMargin", 0);
		leftMargin = new JetUnitNumber(this, "LeftMargin", 0);
		rightMargin = new JetUnitNumber(this, "RightMargin", 0);
		bottomMargin = new JetUnitNumber(this, "BottomMargin", 0);
		scaleX = new JetNumber(this, "ScaleX", 100);
		scaleY = new JetNumber(this, "ScaleY", 100);
		scaleZ = new JetNumber(this, "ScaleZ", 100);
		angleX = new JetNumber(this, "AngleX", 0);
		angleY = new JetNumber(this, "AngleY", 0);
		angleZ = new JetNumber(this, "AngleZ", 0);
		graphPosition = new JetNumber(this, "GraphPosition", 0);
		reversePaintingOrder = new JetBoolean(this, "ReversePaintingOrder", false);
		perspective = new JetNumber(this, "Perspective", 0);
		interactive = new JetBoolean(this, "Interactive", false);
		valueLabelPositionList = new JetString(this, "ValueLabelPositionList", "");
		hintTextStyle = new JetChartTextStyle(this, "Hint");
		showTips = new JetBoolean(this, "ShowTips", false);
		shadowContents = new JetBoolean(this, "ShadowContents", false);
		showWall = new JetBoolean(this, "ShowWall", false);
		wall = new JetChartWallProperties(this, "Wall");
		showFloor = new JetBoolean(this, "ShowFloor", false);
		floor = new JetChartWallProperties(this, "Floor");
		showAxisX = new JetBoolean(this, "ShowAxisX", true);
		axisX = new JetChartNumericAxisProperties(this, "X");
		showAxisY = new JetBoolean(this, "ShowAxisY", true);
		axisY = new JetChartNumericAxisProperties(this, "Y");
		showAxisY2 = new JetBoolean(this, "ShowAxisY2", false);
		axisY2 = new JetChartNumericAxisProperties(this, "Y2");
		showAxisZ = new JetBoolean(this, "ShowAxisZ", false);
		axisZ = new JetChartCategoryAxisProperties(this, "Z");
		showCategoryAndSeries = new JetBoolean(this, "ShowCategoryAndSeries", false);
		// the patterns of areas: the chart's default colours
		areaPatternList = new JetVector(this, "AreaPatternList");
		java.util.StringTokenizer st = new java.util.StringTokenizer(JetChartPropertyValues.getDefaultAreaPatternString(), "\u0007");
		while (st.hasMoreTokens())
			areaPatternList.add(st.nextToken());

		contour = new JetBoolean(this, "Contour", false);
		contourPen = new JetChartPenStyle(this, "Contour");
		barWidth = new JetNumber(this, "BarWidth", 80);
		barDepth = new JetUnitNumber(this, "BarDepth", 0);
		useDepth = new JetBoolean(this, "UseDepth", false);
		barDepthDirection = new JetNumber(this, "BarDepthDirection", 0);
		varyColorByValues = new JetBoolean(this, "VaryColorByValues", false);
		barGap = new JetNumber(this, "BarGap", 0);
		useDropline = new JetBoolean(this, "UseDropline", false);
		lineThickness = new JetUnitNumber(this, "LineThickness", JRObjectTemplate.convertSize(1));
		lineNodeStyle = new JetNumber(this, "LineNodeStyle", 0);
		lineNodeWidth = new JetUnitNumber(this, "LineNodeWidth", JRObjectTemplate.convertSize(6));
		lineNodeHeight = new JetUnitNumber(this, "LineNodeHeight", JRObjectTemplate.convertSize(6));
		radarIsFill = new JetBoolean(this, "RadarIsFill", false);
		radarFillTransparence = new JetNumber(this, "RadarFillTransparence", 0);
		radarIsShowColumnName = new JetBoolean(this, "RadarIsShowColumnName", false);
		radarArrowStyle = new JetNumber(this, "RadarArrowStyle", 0);
		sectionExplodeGap = new JetUnitNumber(this, "SectionExplodeGap", 0);
		pieGap = new JetUnitNumber(this, "PieGap", 0);
		valueLabelType = new JetNumber(this, "ValueLabelType", 0);
		showPieName = new JetBoolean(this, "ShowPieName", false);
		suppressZeroLabel = new JetBoolean(this, "SuppressZeroLabel", false);
		stockUpBarColor = new JetColor(this, "StockUpBarColor", Color.black);
		stockDownBarColor = new JetColor(this, "StockDownBarColor", Color.black);
		stockLineColor = new JetColor(this, "StockLineColor", Color.black);
		gaugeNormalValueMin = new JetDoubleNumber(this, "GaugeNormalValueMin", 0);
		gaugeNormalValueMax = new JetDoubleNumber(this, "GaugeNormalValueMax", 0);
		gaugeAlertValueMin = new JetDoubleNumber(this, "GaugeAlertValueMin", 0);
		gaugeAlertValueMax = new JetDoubleNumber(this, "GaugeAlertValueMax", 0);
		gaugeErrorValueMin = new JetDoubleNumber(this, "GaugeErrorValueMin", 0);
		gaugeErrorValueMax = new JetDoubleNumber(this, "GaugeErrorValueMax", 0);
		gaugeNormalColor = new JetColor(this, "GaugeNormalColor", Color.black);
		gaugeAlertColor = new JetColor(this, "GaugeAlertColor", Color.black);
		gaugeErrorColor = new JetColor(this, "GaugeErrorColor", Color.black);
		gaugeDialStartAngle = new JetNumber(this, "GaugeDialStartAngle", 0);
		gaugeDialStopAngle = new JetNumber(this, "GaugeDialStopAngle", 180);
		gaugeDialLineStyle = new JetNumber(this, "GaugeDialLineStyle", 0);
		gaugeDialLineArrowStyle = new JetNumber(this, "GaugeDialLineArrowStyle", 0);
		gaugeDialCurveIsFill = new JetBoolean(this, "GaugeDialCurveIsFill", false);
		gaugeDialOuterInnerGap = new JetUnitNumber(this, "GaugeDialOuterInnerGap", 0);
		gaugeDialCurveStyle = new JetNumber(this, "GaugeDialCurveStyle", 0);
		radiusRange = new JetNumber(this, "RadiusRange", 100);
		horizontalMargin = new JetUnitNumber(this, "HorizontalMargin", 0);
		verticalMargin = new JetUnitNumber(this, "VerticalMargin", 0);
		gaugeBarLayout = new JetNumber(this, "GaugeBarLayout", 0);
		gaugeBarPen = new JetChartPenStyle(this, "GaugeBar");
		showThresholdLine = new JetBoolean(this, "ShowThresholdLine", false);
		thresholdValue = new JetDoubleNumber(this, "ThresholdValue", 0);
		thresholdLineColor = new JetColor(this, "ThresholdLineColor", Color.black);
		fillThreshold = new JetBoolean(this, "FillThreshold", false);
		showThresholdLine2 = new JetBoolean(this, "ShowThresholdLine2", false);
		thresholdValue2 = new JetDoubleNumber(this, "ThresholdValue2", 0);
		thresholdLineColor2 = new JetColor(this, "ThresholdLineColor2", Color.black);
		fillThreshold2 = new JetBoolean(this, "FillThreshold2", false);
		thresholdLineStyle = new JetNumber(this, "ThresholdLineStyle", 0);
		fillTransparent = new JetNumber(this, "FillTransparent", 0);
		showMeanLine = new JetBoolean(this, "ShowMeanLine", false);
		meanLineColor = new JetColor(this, "MeanLineColor", Color.black);
		meanLineNodeStyle = new JetNumber(this, "MeanLineNodeStyle", 0);
		meanLineType = new JetNumber(this, "MeanLineType", 0);
		use3DEffect = new JetBoolean(this, "Use3DEffect", false);
		setDefaultChoiceCodes();
	}

	public String getInstancePrefix() {
		return "ChartPaper";
	}
}
