/*
 * Holds the settings of one axis as plain fields with getters and setters and no other logic.
 * Values are stored as given, with no range checks. The pen fields start null, while the label
 * text style starts as a new ChartTextStyle of its own, so its font can be read without a null
 * check. The label orientation flag has two getters whose names differ only in the case of the
 * first letter; both read the same field.
 */
package chart.properties;

import chart.graphics.ChartPenStyle;
import chart.graphics.ChartTextStyle;

/**
 * Properties of an axis of the coordinate paper: its pen, grid, tick marks (type, length,
 * pen; minor ones too), the tick mark labels (style, every Nth, count, gap to the axis,
 * position, automatic orientation, tips) and where the axis is placed.
 */
public class ChartAxisProperties
{
	/**
	 * Stays null until a setter supplies a pen; this class never creates one.
	 */
	private ChartPenStyle axisPen;
	/**
	 * Off by default, unlike the tick mark labels, which start shown.
	 */
	private boolean showGrid;
	private ChartPenStyle gridPen;
	private boolean showTickMarkLabels = true;
	private ChartPenStyle tickMarkPen;
	/**
	 * Kept as a plain int; these methods neither read nor check its meaning.
	 */
	private int tickMarkType;
	private int tickMarkLength;
	private int minorTickMarkType;
	private int minorTickMarkLength;
	/**
	 * Each axis object gets its own style instance, so changing one axis's label font leaves the
	 * others alone unless the same instance is set on several.
	 */
	private ChartTextStyle labelTextStyle = new ChartTextStyle();
	/**
	 * Starts at 1; the setter takes 0 or a negative value just as it comes.
	 */
	private int labelEveryNTickMarks = 1;
	/**
	 * Starts at 0 and, like every int here, is stored without a check.
	 */
	private int numOfLabels;
	private boolean bestEffort;
	private int labelAxisGap;
	/**
	 * placement and labelPosition are separate ints, and setting one leaves the other unchanged.
	 */
	private int placement;
	private int labelPosition;
	private boolean labelFontAutomaticOrientation;
	/**
	 * Read only through the upper-case IsShowLabelTips, which pairs with the ordinary
	 * setShowLabelTips.
	 */
	private boolean showLabelTips;

	public ChartPenStyle getAxisPen() {
		return axisPen; }

	public void setAxisPen(ChartPenStyle axisPen) {
		this.axisPen = axisPen; }

	public boolean isShowGrid() {
		return showGrid; }

	public void setShowGrid(boolean showGrid) {
		this.showGrid = showGrid; }

	public ChartPenStyle getGridPen() {
		return gridPen; }

	public void setGridPen(ChartPenStyle gridPen) {
		this.gridPen = gridPen; }

	public boolean isShowTickMarkLabels() {
		return showTickMarkLabels; }

	public void setShowTickMarkLabels(boolean showTickMarkLabels) {
		this.showTickMarkLabels = showTickMarkLabels; }

	public ChartPenStyle getTickMarkPen() {
		return tickMarkPen; }

	public void setTickMarkPen(ChartPenStyle tickMarkPen) {
		this.tickMarkPen = tickMarkPen; }

	public int getTickMarkType() {
		return tickMarkType; }

	public void setTickMarkType(int tickMarkType) {
		this.tickMarkType = tickMarkType; }

	public int getTickMarkLength() {
		return tickMarkLength; }

	public void setTickMarkLength(int tickMarkLength) {
		this.tickMarkLength = tickMarkLength; }

	public int getMinorTickMarkType() {
		return minorTickMarkType; }

	public void setMinorTickMarkType(int minorTickMarkType) {
		this.minorTickMarkType = minorTickMarkType; }

	public int getMinorTickMarkLength() {
		return minorTickMarkLength; }

	public void setMinorTickMarkLength(int minorTickMarkLength) {
		this.minorTickMarkLength = minorTickMarkLength; }

	public ChartTextStyle getLabelTextStyle() {
		return labelTextStyle; }

	public void setLabelTextStyle(ChartTextStyle labelTextStyle) {
		this.labelTextStyle = labelTextStyle; }

	public int getLabelEveryNTickMarks() {
		return labelEveryNTickMarks; }

	public void setLabelEveryNTickMarks(int labelEveryNTickMarks) {
		this.labelEveryNTickMarks = labelEveryNTickMarks; }

	public int getNumOfLabels() {
		return numOfLabels; }

	public void setNumOfLabels(int numOfLabels) {
		this.numOfLabels = numOfLabels; }

	public boolean isBestEffort() {
		return bestEffort; }

	public void setBestEffort(boolean bestEffort) {
		this.bestEffort = bestEffort; }

	public int getLabelAxisGap() {
		return labelAxisGap; }

	public void setLabelAxisGap(int labelAxisGap) {
		this.labelAxisGap = labelAxisGap; }

	public int getPlacement() {
		return placement; }

	public void setPlacement(int placement) {
		this.placement = placement; }

	public int getLabelPosition() {
		return labelPosition; }

	public void setLabelPosition(int labelPosition) {
		this.labelPosition = labelPosition; }

	public boolean isLabelFontAutomaticOrientation() {
		return labelFontAutomaticOrientation; }

	/** The same as isLabelFontAutomaticOrientation, under the name the report's axis reads. */
	public boolean IsLabelFontAutomaticOrientation() {
		return labelFontAutomaticOrientation; }

	public void setLabelFontAutomaticOrientation(boolean labelFontAutomaticOrientation) {
		this.labelFontAutomaticOrientation = labelFontAutomaticOrientation; }

	/**
	 * No lower-case isShowLabelTips exists, so callers must use this spelling.
	 */
	public boolean IsShowLabelTips() {
		return showLabelTips; }

	public void setShowLabelTips(boolean showLabelTips) {
		this.showLabelTips = showLabelTips; }
}
