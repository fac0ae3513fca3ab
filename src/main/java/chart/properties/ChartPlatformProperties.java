package chart.properties;

import chart.graphics.ChartFillPattern;

import java.util.Map;

/**
 * Properties of the chart platform: layout, legend shown or not, the fill patterns that colour
 * the series (in order) and the patterns bound to given value names.
 */
public class ChartPlatformProperties extends ChartComponentProperties
{
	/**
	 * Layout and legend are on by default; antiAliasing is off.
	 */
	private boolean autoLayout = true;
	private boolean showLegend = true;
	private boolean antiAliasing;
	/**
	 * Null until set; taken in order, one pattern for each series.
	 */
	private ChartFillPattern[] patterns;
	/**
	 * Raw map from value name to pattern, null until set and stored without copying.
	 */
	private Map bindedPatterns;

	public boolean isAutoLayout() {
		return autoLayout; }

	public void setAutoLayout(boolean autoLayout) {
		this.autoLayout = autoLayout; }

	public boolean isShowLegend() {
		return showLegend; }

	public void setShowLegend(boolean showLegend) {
		this.showLegend = showLegend; }

	public boolean isAntiAliasing() {
		return antiAliasing; }

	public void setAntiAliasing(boolean antiAliasing) {
		this.antiAliasing = antiAliasing; }

	public ChartFillPattern[] getPatterns() {
		return patterns; }

	public void setPatterns(ChartFillPattern[] patterns) {
		this.patterns = patterns; }

	public Map getBindedPatterns() {
		return bindedPatterns; }

	public void setBindedPatterns(Map bindedPatterns) {
		this.bindedPatterns = bindedPatterns; }
}
