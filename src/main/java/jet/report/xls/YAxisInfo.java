package jet.report.xls;

/**
 * A value axis (with its VALUERANGE record): minimum, maximum, the step between ticks and the
 * value where the category axis crosses it; an increment of 0 lets Excel choose.
 */
public class YAxisInfo extends AxisInfo
{
	double minValue;
	double maxValue;
	double increment;
	double crossValue;

	/**
	 * Every value starts at 0, so an axis never set has an increment of 0 and leaves the step to
	 * Excel.
	 */
	public YAxisInfo()
	{
	}

	public double getMinValue()
	{
		return minValue;
	}

	public void setMinValue(double minValue)
	{
		this.minValue = minValue;
	}

	public double getMaxValue()
	{
		return maxValue;
	}

	public void setMaxValue(double maxValue)
	{
		this.maxValue = maxValue;
	}

	public double getIncrement()
	{
		return increment;
	}

	public void setIncrement(double increment)
	{
		this.increment = increment;
	}

	public double getCrossValue()
	{
		return crossValue;
	}

	public void setCrossValue(double crossValue)
	{
		this.crossValue = crossValue;
	}
}
