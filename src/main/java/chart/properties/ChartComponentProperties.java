package chart.properties;

import chart.graphics.ChartBackground;

/**
 * Properties shared by every chart component: the instance name (used by the DHTML map), the
 * background and the margins between the bounds and the content.
 */
public class ChartComponentProperties
{
	private String instanceName;
	/**
	 * Null until a background is set.
	 */
	private ChartBackground background;
	/**
	 * All four margins start at 0, so by default the content fills the bounds.
	 */
	private int topMargin;
	private int leftMargin;
	private int rightMargin;
	private int bottomMargin;

	public String getInstanceName() {
		return instanceName; }

	public void setInstanceName(String instanceName) {
		this.instanceName = instanceName; }

	/**
	 * Returns the stored object itself, so changes made through it affect this component.
	 */
	public ChartBackground getBackground() {
		return background; }

	public void setBackground(ChartBackground background) {
		this.background = background; }

	public int getTopMargin() {
		return topMargin; }

	public void setTopMargin(int topMargin) {
		this.topMargin = topMargin; }

	public int getLeftMargin() {
		return leftMargin; }

	public void setLeftMargin(int leftMargin) {
		this.leftMargin = leftMargin; }

	public int getRightMargin() {
		return rightMargin; }

	public void setRightMargin(int rightMargin) {
		this.rightMargin = rightMargin; }

	public int getBottomMargin() {
		return bottomMargin; }

	public void setBottomMargin(int bottomMargin) {
		this.bottomMargin = bottomMargin; }
}
