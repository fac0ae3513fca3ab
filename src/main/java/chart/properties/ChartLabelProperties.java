package chart.properties;

import chart.graphics.ChartIcon;
import chart.graphics.ChartTextStyle;

/**
 * Properties of a chart label (a title or a legend entry): text, text style, alignment and the
 * icon beside the text. Icon alignment 0..7 names where the icon sits round the text (see
 * chart.ChartLabelBase).
 */
public class ChartLabelProperties extends ChartComponentProperties
{
	private String text;
	/**
	 * Starts as a fresh style, so it is not null unless setTextStyle passes null; the setter keeps
	 * the given object itself.
	 */
	private ChartTextStyle textStyle = new ChartTextStyle();
	private int textAlignment;
	/**
	 * Defaults to position 1 of the 0..7 icon positions; the other ints start at 0.
	 */
	private int iconAlignment = 1;
	private int iconTextGap;
	/**
	 * Null until setIcon is called, as is text.
	 */
	private ChartIcon icon;
	private int titleType;

	public String getText() {
		return text; }

	public void setText(String text) {
		this.text = text; }

	public ChartTextStyle getTextStyle() {
		return textStyle; }

	public void setTextStyle(ChartTextStyle textStyle) {
		this.textStyle = textStyle; }

	public int getTextAlignment() {
		return textAlignment; }

	public void setTextAlignment(int textAlignment) {
		this.textAlignment = textAlignment; }

	public int getIconAlignment() {
		return iconAlignment; }

	public void setIconAlignment(int iconAlignment) {
		this.iconAlignment = iconAlignment; }

	public int getIconTextGap() {
		return iconTextGap; }

	public void setIconTextGap(int iconTextGap) {
		this.iconTextGap = iconTextGap; }

	public ChartIcon getIcon() {
		return icon; }

	public void setIcon(ChartIcon icon) {
		this.icon = icon; }

	public int getTitleType() {
		return titleType; }

	public void setTitleType(int titleType) {
		this.titleType = titleType; }
}
