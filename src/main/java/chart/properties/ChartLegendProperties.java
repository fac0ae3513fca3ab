/*
 * Holds the legend settings as plain fields, each with a getter and a setter that store or return
 * the value as given, with no checks or conversions. Any range rules for placement, spacing or the
 * filter source therefore live with the code that reads them. A new instance starts with autoSize
 * true and a fresh labelStyle; every other field is zero, false or null until set.
 */
package chart.properties;

import chart.data.ChartDataFilter;

/**
 * Properties of the chart legend: placement, spacing of its labels, the style every label
 * takes (labelStyle, changed in place by the loaders), the filters of label text, values and
 * percentages, and which label set the filter applies to (labelFilterSource 0: the already
 * filtered labels).
 */
public class ChartLegendProperties extends ChartComponentProperties
{
	/**
	 * Starts true; every other boolean here starts false.
	 */
	private boolean autoSize = true;
	private int placement;
	private int subPlacement;
	private int labelFilterSource;
	/**
	 * Null until set, as are valueFormat and percentFormat, so a legend can exist with no filter
	 * or format at all.
	 */
	private ChartDataFilter legendFilter;
	private int labelVSpacing;
	private int labelHSpacing;
	/**
	 * Null until set; the setter stores and the getter returns this very array, so changing its
	 * elements after setting it changes the legend's icon styles too.
	 */
	private int[] iconStyleList;
	private boolean reverseLabels;
	private boolean showTips;
	private boolean showValues;
	private ChartDataFilter valueFormat;
	private boolean showPercent;
	private ChartDataFilter percentFormat;
	/**
	 * Each legend starts with its own instance rather than a shared one; setLabelStyle swaps the
	 * reference, so code holding the old instance no longer affects this legend.
	 */
	private ChartLabelProperties labelStyle = new ChartLabelProperties();

	public boolean isAutoSize() {
		return autoSize; }

	public void setAutoSize(boolean autoSize) {
		this.autoSize = autoSize; }

	public int getPlacement() {
		return placement; }

	public void setPlacement(int placement) {
		this.placement = placement; }

	public int getSubPlacement() {
		return subPlacement; }

	public void setSubPlacement(int subPlacement) {
		this.subPlacement = subPlacement; }

	public int getLabelFilterSource() {
		return labelFilterSource; }

	public void setLabelFilterSource(int labelFilterSource) {
		this.labelFilterSource = labelFilterSource; }

	public ChartDataFilter getLegendFilter() {
		return legendFilter; }

	public void setLegendFilter(ChartDataFilter legendFilter) {
		this.legendFilter = legendFilter; }

	public int getLabelVSpacing() {
		return labelVSpacing; }

	public void setLabelVSpacing(int labelVSpacing) {
		this.labelVSpacing = labelVSpacing; }

	public int getLabelHSpacing() {
		return labelHSpacing; }

	public void setLabelHSpacing(int labelHSpacing) {
		this.labelHSpacing = labelHSpacing; }

	public int[] getIconStyleList() {
		return iconStyleList; }

	public void setIconStyleList(int[] iconStyleList) {
		this.iconStyleList = iconStyleList; }

	public boolean isReverseLabels() {
		return reverseLabels; }

	public void setReverseLabels(boolean reverseLabels) {
		this.reverseLabels = reverseLabels; }

	public boolean isShowTips() {
		return showTips; }

	public void setShowTips(boolean showTips) {
		this.showTips = showTips; }

	public boolean isShowValues() {
		return showValues; }

	public void setShowValues(boolean showValues) {
		this.showValues = showValues; }

	public ChartDataFilter getValueFormat() {
		return valueFormat; }

	public void setValueFormat(ChartDataFilter valueFormat) {
		this.valueFormat = valueFormat; }

	public boolean isShowPercent() {
		return showPercent; }

	public void setShowPercent(boolean showPercent) {
		this.showPercent = showPercent; }

	public ChartDataFilter getPercentFormat() {
		return percentFormat; }

	public void setPercentFormat(ChartDataFilter percentFormat) {
		this.percentFormat = percentFormat; }

	public ChartLabelProperties getLabelStyle() {
		return labelStyle; }

	public void setLabelStyle(ChartLabelProperties labelStyle) {
		this.labelStyle = labelStyle; }
}
