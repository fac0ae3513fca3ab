/*
 * Holds the drawing settings for every graph kind on one paper in plain fields with getters and
 * setters. One object carries the bar, line, radar, pie, stock, gauge, threshold and mean line
 * values together, and nothing here ties a field to a graph kind. Values are stored as given, with
 * no range or order checks. Reference fields start null, and the non-zero defaults come from the
 * field declarations.
 */
package chart.properties;

import chart.graphics.ChartFillPattern;
import chart.graphics.ChartPenStyle;

import java.awt.Color;

/**
 * Properties of the graphs on the coordinate paper: bars (width and gap as fractions, depth),
 * lines and their nodes, radar, pie, stock and gauge settings, value labels, the threshold
 * lines (a second one with the names ending in 2) and the mean line.
 */
public class ChartGraphProperties
{
	/**
	 * Independent of contourPen: contour can be true while contourPen is still null.
	 */
	private boolean contour;
	private ChartPenStyle contourPen;
	/**
	 * Starts at 0.8; nothing here keeps it, or barGap, within 0 to 1.
	 */
	private float barWidth = 0.8f;
	/**
	 * depth keeps its value while useDepth is false; switching the flag does not reset it.
	 */
	private int depth;
	private boolean useDepth;
	/**
	 * An int code starting at 0, stored without a check.
	 */
	private int depthDirection;
	/**
	 * A plain flag, separate from areaPatternList.
	 */
	private boolean varyColorbyValues;
	private float barGap;
	private boolean useDropline;
	/**
	 * An int starting at 1, so thickness changes only in whole steps.
	 */
	private int lineThickness = 1;
	private int lineNodeStyle;
	/**
	 * Width and height start at 6 and are set apart, so a node need not stay square.
	 */
	private int lineNodeWidth = 6;
	private int lineNodeHeight = 6;
	private boolean radarIsFill;
	/**
	 * Stored as a float with no clamp; nothing here limits it to 0 to 1.
	 */
	private float radarFillTransparence;
	private boolean radarIsShowColumnName;
	/**
	 * Like the other style codes here, an int that the setter takes as it comes.
	 */
	private int radarArrowStyle;
	private int valueLabelType;
	/**
	 * pieGap is an int while pieExplodeDistance is a double; both start at 0.
	 */
	private int pieGap;
	private double pieExplodeDistance;
	private boolean showPieName;
	/**
	 * A plain flag that starts off.
	 */
	private boolean suppressZeroLabel;
	/**
	 * Stock colours are plain java.awt.Color values, not fill patterns, and all three start null.
	 */
	private Color stockUpBarColor;
	private Color stockDownBarColor;
	private Color stockLineColor;
	/**
	 * The three gauge ranges are six separate doubles, all 0 at first; no setter checks that a
	 * minimum is below its maximum or that ranges do not overlap.
	 */
	private double gaugeNormalValueMin;
	private double gaugeNormalValueMax;
	private double gaugeAlertValueMin;
	private double gaugeAlertValueMax;
	private double gaugeErrorValueMin;
	private double gaugeErrorValueMax;
	/**
	 * Each range colour starts null and is set apart from its range bounds.
	 */
	private Color gaugeNormalColor;
	private Color gaugeAlertColor;
	private Color gaugeErrorColor;
	/**
	 * Start 0 and stop 180 by default, so a fresh dial spans 180 between them; either can be set
	 * past the other.
	 */
	private int gaugeDialStartAngle;
	private int gaugeDialStopAngle = 180;
	/**
	 * The line style and the arrow style are separate int codes.
	 */
	private int gaugeDialLineStyle;
	private int gaugeDialLineArrowStyle;
	private boolean gaugeDialCurveIsFill;
	/**
	 * An int starting at 0, stored as given.
	 */
	private int gaugeDialOuterInnerGap;
	private int gaugeDialCurveStyle;
	/**
	 * Starts at 1, the only non-zero default among the gauge layout fields.
	 */
	private float radiusRange = 1f;
	/**
	 * Spelled as in its getter and setter, which must keep this spelling to match.
	 */
	private int horizonalMargin;
	private int verticalMargin;
	private int gaugeBarLayout;
	/**
	 * Null until set, like contourPen.
	 */
	private ChartPenStyle gaugeBarPen;
	/**
	 * The second threshold has its own show flag, value, colour and fill flag, but shares
	 * thresholdLineStyle and thresholdFillTransparency with the first.
	 */
	private boolean showThresholdLine;
	/**
	 * Both threshold values start at 0; nothing orders one against the other.
	 */
	private double thresholdValue;
	/**
	 * Threshold colours start null, so a shown line has no colour until one is set.
	 */
	private Color thresholdLineColor;
	private boolean fillThreshold;
	private boolean showThresholdLine2;
	private double thresholdValue2;
	private Color thresholdLineColor2;
	private boolean fillThreshold2;
	/**
	 * Shared by both threshold lines: changing it restyles the two lines together.
	 */
	private int thresholdLineStyle;
	/**
	 * Starts at 0 and is stored as a float without a clamp.
	 */
	private float thresholdFillTransparency;
	/**
	 * The mean line's flag, colour, node style and type are independent of the threshold settings.
	 */
	private boolean showMeanLine;
	private Color meanLineColor;
	private int meanLineNodeStyle;
	private int meanLineType;
	/**
	 * Separate from useDepth and depth; setting one leaves the others as they were.
	 */
	private boolean use3DEffect;
	/**
	 * Starts null; the getter returns this array and the setter keeps the caller's, so element
	 * changes made through either show up here.
	 */
	private ChartFillPattern[] areaPatternList;

	public boolean isContour() {
		return contour; }

	public void setContour(boolean contour) {
		this.contour = contour; }

	public ChartPenStyle getContourPen() {
		return contourPen; }

	public void setContourPen(ChartPenStyle contourPen) {
		this.contourPen = contourPen; }

	public float getBarWidth() {
		return barWidth; }

	public void setBarWidth(float barWidth) {
		this.barWidth = barWidth; }

	public int getDepth() {
		return depth; }

	public void setDepth(int depth) {
		this.depth = depth; }

	public boolean isUseDepth() {
		return useDepth; }

	public void setUseDepth(boolean useDepth) {
		this.useDepth = useDepth; }

	public int getDepthDirection() {
		return depthDirection; }

	public void setDepthDirection(int depthDirection) {
		this.depthDirection = depthDirection; }

	public boolean isVaryColorbyValues() {
		return varyColorbyValues; }

	public void setVaryColorbyValues(boolean varyColorbyValues) {
		this.varyColorbyValues = varyColorbyValues; }

	public float getBarGap() {
		return barGap; }

	public void setBarGap(float barGap) {
		this.barGap = barGap; }

	public boolean isUseDropline() {
		return useDropline; }

	public void setUseDropline(boolean useDropline) {
		this.useDropline = useDropline; }

	public int getLineThickness() {
		return lineThickness; }

	public void setLineThickness(int lineThickness) {
		this.lineThickness = lineThickness; }

	public int getLineNodeStyle() {
		return lineNodeStyle; }

	public void setLineNodeStyle(int lineNodeStyle) {
		this.lineNodeStyle = lineNodeStyle; }

	public int getLineNodeWidth() {
		return lineNodeWidth; }

	public void setLineNodeWidth(int lineNodeWidth) {
		this.lineNodeWidth = lineNodeWidth; }

	public int getLineNodeHeight() {
		return lineNodeHeight; }

	public void setLineNodeHeight(int lineNodeHeight) {
		this.lineNodeHeight = lineNodeHeight; }

	public boolean isRadarIsFill() {
		return radarIsFill; }

	public void setRadarIsFill(boolean radarIsFill) {
		this.radarIsFill = radarIsFill; }

	public float getRadarFillTransparence() {
		return radarFillTransparence; }

	public void setRadarFillTransparence(float radarFillTransparence) {
		this.radarFillTransparence = radarFillTransparence; }

	public boolean isRadarIsShowColumnName() {
		return radarIsShowColumnName; }

	public void setRadarIsShowColumnName(boolean radarIsShowColumnName) {
		this.radarIsShowColumnName = radarIsShowColumnName; }

	public int getRadarArrowStyle() {
		return radarArrowStyle; }

	public void setRadarArrowStyle(int radarArrowStyle) {
		this.radarArrowStyle = radarArrowStyle; }

	public int getValueLabelType() {
		return valueLabelType; }

	public void setValueLabelType(int valueLabelType) {
		this.valueLabelType = valueLabelType; }

	public int getPieGap() {
		return pieGap; }

	public void setPieGap(int pieGap) {
		this.pieGap = pieGap; }

	public double getPieExplodeDistance() {
		return pieExplodeDistance; }

	public void setPieExplodeDistance(double pieExplodeDistance) {
		this.pieExplodeDistance = pieExplodeDistance; }

	public boolean isShowPieName() {
		return showPieName; }

	public void setShowPieName(boolean showPieName) {
		this.showPieName = showPieName; }

	public boolean isSuppressZeroLabel() {
		return suppressZeroLabel; }

	public void setSuppressZeroLabel(boolean suppressZeroLabel) {
		this.suppressZeroLabel = suppressZeroLabel; }

	public Color getStockUpBarColor() {
		return stockUpBarColor; }

	public void setStockUpBarColor(Color stockUpBarColor) {
		this.stockUpBarColor = stockUpBarColor; }

	public Color getStockDownBarColor() {
		return stockDownBarColor; }

	public void setStockDownBarColor(Color stockDownBarColor) {
		this.stockDownBarColor = stockDownBarColor; }

	public Color getStockLineColor() {
		return stockLineColor; }

	public void setStockLineColor(Color stockLineColor) {
		this.stockLineColor = stockLineColor; }

	public double getGaugeNormalValueMin() {
		return gaugeNormalValueMin; }

	public void setGaugeNormalValueMin(double gaugeNormalValueMin) {
		this.gaugeNormalValueMin = gaugeNormalValueMin; }

	public double getGaugeNormalValueMax() {
		return gaugeNormalValueMax; }

	public void setGaugeNormalValueMax(double gaugeNormalValueMax) {
		this.gaugeNormalValueMax = gaugeNormalValueMax; }

	public double getGaugeAlertValueMin() {
		return gaugeAlertValueMin; }

	public void setGaugeAlertValueMin(double gaugeAlertValueMin) {
		this.gaugeAlertValueMin = gaugeAlertValueMin; }

	public double getGaugeAlertValueMax() {
		return gaugeAlertValueMax; }

	public void setGaugeAlertValueMax(double gaugeAlertValueMax) {
		this.gaugeAlertValueMax = gaugeAlertValueMax; }

	public double getGaugeErrorValueMin() {
		return gaugeErrorValueMin; }

	public void setGaugeErrorValueMin(double gaugeErrorValueMin) {
		this.gaugeErrorValueMin = gaugeErrorValueMin; }

	public double getGaugeErrorValueMax() {
		return gaugeErrorValueMax; }

	public void setGaugeErrorValueMax(double gaugeErrorValueMax) {
		this.gaugeErrorValueMax = gaugeErrorValueMax; }

	public Color getGaugeNormalColor() {
		return gaugeNormalColor; }

	public void setGaugeNormalColor(Color gaugeNormalColor) {
		this.gaugeNormalColor = gaugeNormalColor; }

	public Color getGaugeAlertColor() {
		return gaugeAlertColor; }

	public void setGaugeAlertColor(Color gaugeAlertColor) {
		this.gaugeAlertColor = gaugeAlertColor; }

	public Color getGaugeErrorColor() {
		return gaugeErrorColor; }

	public void setGaugeErrorColor(Color gaugeErrorColor) {
		this.gaugeErrorColor = gaugeErrorColor; }

	public int getGaugeDialStartAngle() {
		return gaugeDialStartAngle; }

	public void setGaugeDialStartAngle(int gaugeDialStartAngle) {
		this.gaugeDialStartAngle = gaugeDialStartAngle; }

	public int getGaugeDialStopAngle() {
		return gaugeDialStopAngle; }

	public void setGaugeDialStopAngle(int gaugeDialStopAngle) {
		this.gaugeDialStopAngle = gaugeDialStopAngle; }

	public int getGaugeDialLineStyle() {
		return gaugeDialLineStyle; }

	public void setGaugeDialLineStyle(int gaugeDialLineStyle) {
		this.gaugeDialLineStyle = gaugeDialLineStyle; }

	public int getGaugeDialLineArrowStyle() {
		return gaugeDialLineArrowStyle; }

	public void setGaugeDialLineArrowStyle(int gaugeDialLineArrowStyle) {
		this.gaugeDialLineArrowStyle = gaugeDialLineArrowStyle; }

	public boolean isGaugeDialCurveIsFill() {
		return gaugeDialCurveIsFill; }

	public void setGaugeDialCurveIsFill(boolean gaugeDialCurveIsFill) {
		this.gaugeDialCurveIsFill = gaugeDialCurveIsFill; }

	public int getGaugeDialOuterInnerGap() {
		return gaugeDialOuterInnerGap; }

	public void setGaugeDialOuterInnerGap(int gaugeDialOuterInnerGap) {
		this.gaugeDialOuterInnerGap = gaugeDialOuterInnerGap; }

	public int getGaugeDialCurveStyle() {
		return gaugeDialCurveStyle; }

	public void setGaugeDialCurveStyle(int gaugeDialCurveStyle) {
		this.gaugeDialCurveStyle = gaugeDialCurveStyle; }

	public float getRadiusRange() {
		return radiusRange; }

	public void setRadiusRange(float radiusRange) {
		this.radiusRange = radiusRange; }

	public int getHorizonalMargin() {
		return horizonalMargin; }

	public void setHorizonalMargin(int horizonalMargin) {
		this.horizonalMargin = horizonalMargin; }

	public int getVerticalMargin() {
		return verticalMargin; }

	public void setVerticalMargin(int verticalMargin) {
		this.verticalMargin = verticalMargin; }

	public int getGaugeBarLayout() {
		return gaugeBarLayout; }

	public void setGaugeBarLayout(int gaugeBarLayout) {
		this.gaugeBarLayout = gaugeBarLayout; }

	public ChartPenStyle getGaugeBarPen() {
		return gaugeBarPen; }

	public void setGaugeBarPen(ChartPenStyle gaugeBarPen) {
		this.gaugeBarPen = gaugeBarPen; }

	public boolean isShowThresholdLine() {
		return showThresholdLine; }

	public void setShowThresholdLine(boolean showThresholdLine) {
		this.showThresholdLine = showThresholdLine; }

	public double getThresholdValue() {
		return thresholdValue; }

	public void setThresholdValue(double thresholdValue) {
		this.thresholdValue = thresholdValue; }

	public Color getThresholdLineColor() {
		return thresholdLineColor; }

	public void setThresholdLineColor(Color thresholdLineColor) {
		this.thresholdLineColor = thresholdLineColor; }

	public boolean isFillThreshold() {
		return fillThreshold; }

	public void setFillThreshold(boolean fillThreshold) {
		this.fillThreshold = fillThreshold; }

	public boolean isShowThresholdLine2() {
		return showThresholdLine2; }

	public void setShowThresholdLine2(boolean showThresholdLine2) {
		this.showThresholdLine2 = showThresholdLine2; }

	public double getThresholdValue2() {
		return thresholdValue2; }

	public void setThresholdValue2(double thresholdValue2) {
		this.thresholdValue2 = thresholdValue2; }

	public Color getThresholdLineColor2() {
		return thresholdLineColor2; }

	public void setThresholdLineColor2(Color thresholdLineColor2) {
		this.thresholdLineColor2 = thresholdLineColor2; }

	public boolean isFillThreshold2() {
		return fillThreshold2; }

	public void setFillThreshold2(boolean fillThreshold2) {
		this.fillThreshold2 = fillThreshold2; }

	public int getThresholdLineStyle() {
		return thresholdLineStyle; }

	public void setThresholdLineStyle(int thresholdLineStyle) {
		this.thresholdLineStyle = thresholdLineStyle; }

	public float getThresholdFillTransparency() {
		return thresholdFillTransparency; }

	public void setThresholdFillTransparency(float thresholdFillTransparency) {
		this.thresholdFillTransparency = thresholdFillTransparency; }

	public boolean isShowMeanLine() {
		return showMeanLine; }

	public void setShowMeanLine(boolean showMeanLine) {
		this.showMeanLine = showMeanLine; }

	public Color getMeanLineColor() {
		return meanLineColor; }

	public void setMeanLineColor(Color meanLineColor) {
		this.meanLineColor = meanLineColor; }

	public int getMeanLineNodeStyle() {
		return meanLineNodeStyle; }

	public void setMeanLineNodeStyle(int meanLineNodeStyle) {
		this.meanLineNodeStyle = meanLineNodeStyle; }

	public int getMeanLineType() {
		return meanLineType; }

	public void setMeanLineType(int meanLineType) {
		this.meanLineType = meanLineType; }

	public boolean isUse3DEffect() {
		return use3DEffect; }

	public void setUse3DEffect(boolean use3DEffect) {
		this.use3DEffect = use3DEffect; }

	/**
	 * Returns the stored array itself, not a copy.
	 */
	public ChartFillPattern[] getAreaPatternList() {
		return areaPatternList; }

	public void setAreaPatternList(ChartFillPattern[] areaPatternList) {
		this.areaPatternList = areaPatternList; }
}
