package chart.properties;

/**
 * Properties of a value axis: the range (minValue, maxValue), the number of tick marks or
 * the increment between them, and the value the labels start from when useLabelStartValue.
 */
public class ChartNumericAxisProperties extends ChartAxisProperties
{
	/**
	 * Both bounds start at 0; the setters take any pair, and no check keeps minValue at or below
	 * maxValue.
	 */
	private double maxValue;
	private double minValue;
	private int numOfTickMarks;
	private double axisIncrement;
	/**
	 * Only counts while useLabelStartValue is true, which it is not by default.
	 */
	private double labelStartValue;
	private boolean useLabelStartValue;

	public double getMaxValue() {
		return maxValue; }

	public void setMaxValue(double maxValue) {
		this.maxValue = maxValue; }

	public double getMinValue() {
		return minValue; }

	public void setMinValue(double minValue) {
		this.minValue = minValue; }

	public int getNumOfTickMarks() {
		return numOfTickMarks; }

	public void setNumOfTickMarks(int numOfTickMarks) {
		this.numOfTickMarks = numOfTickMarks; }

	public double getAxisIncrement() {
		return axisIncrement; }

	public void setAxisIncrement(double axisIncrement) {
		this.axisIncrement = axisIncrement; }

	public double getLabelStartValue() {
		return labelStartValue; }

	public void setLabelStartValue(double labelStartValue) {
		this.labelStartValue = labelStartValue; }

	public boolean isUseLabelStartValue() {
		return useLabelStartValue; }

	public void setUseLabelStartValue(boolean useLabelStartValue) {
		this.useLabelStartValue = useLabelStartValue; }
}
