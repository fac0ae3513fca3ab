package chart.properties;

import chart.graphics.ChartFillPattern;
import chart.graphics.ChartPenStyle;

/**
 * Properties of a wall or the floor of the coordinate paper: the border pen, the fill of the
 * face (pattern1) and the fill of its bound, the thickness edge (pattern2).
 */
public class ChartWallProperties
{
	/**
	 * No defaults: the border and both patterns stay null until set, so each getter can return
	 * null.
	 */
	private ChartPenStyle border;
	private ChartFillPattern pattern1;
	private ChartFillPattern pattern2;

	public ChartPenStyle getBorder() {
		return border; }

	public void setBorder(ChartPenStyle border) {
		this.border = border; }

	public ChartFillPattern getPattern1() {
		return pattern1; }

	public void setPattern1(ChartFillPattern pattern1) {
		this.pattern1 = pattern1; }

	public ChartFillPattern getPattern2() {
		return pattern2; }

	public void setPattern2(ChartFillPattern pattern2) {
		this.pattern2 = pattern2; }
}
