package chart.axis;

import chart.properties.ChartNumericAxisProperties;

/**
 * A value axis. With best effort on, the range and the tick pace come from the data: the
 * range is widened to multiples of a "nice" pace (1, 2 or 5 times a power of ten) giving about
 * numOfTickMarks ticks (5 when not set). Otherwise minValue and maxValue of the properties are
 * the range, and the pace is axisIncrement, or the range split into numOfTickMarks.
 */
public class ChartNumericAxis extends ChartAxis
{
	private double min;
	/**
	 * Before calculate runs, the range is 0 to 1 with a pace of 1.
	 */
	private double max = 1;
	private double tickPace = 1;

	public ChartNumericAxis(ChartNumericAxisProperties properties)
	{
		super(properties == null ? new ChartNumericAxisProperties() : properties);
	}

	public ChartNumericAxisProperties getNumericProperties()
	{
		return (ChartNumericAxisProperties)properties;
	}

	/** Sets the range from the smallest and largest data values. */
	public void calculate(double dataMin, double dataMax)
	{
		ChartNumericAxisProperties p = getNumericProperties();
		int ticks = p.getNumOfTickMarks() > 0 ? p.getNumOfTickMarks() : 5;
		// The fixed range is used only when max exceeds min; otherwise the data decides, even with
		// best effort off.
		if (!p.isBestEffort() && p.getMaxValue() > p.getMinValue())
		{
			min = p.getMinValue();
			max = p.getMaxValue();
			// Example: 0 to 100 with no increment and 5 ticks gives a pace of 20.
			tickPace = p.getAxisIncrement() > 0 ? p.getAxisIncrement() : (max - min) / ticks;
			return;
		}
		if (dataMin > dataMax)
		{
			double t = dataMin;
			dataMin = dataMax;
			dataMax = t;
		}
		// the axis starts from 0 unless all values lie on one side of it
		if (dataMin > 0)
			dataMin = 0;
		if (dataMax < 0)
			dataMax = 0;
		// Both ends can only be equal here when both are 0, so the range becomes 0 to 1 and the
		// pace stays positive.
		if (dataMax == dataMin)
			dataMax = dataMin + 1;
		// Example: data 3 to 47 with 5 ticks: min becomes 0, raw pace is 9.4, nice pace is 10, and
		// the axis runs 0 to 50.
		tickPace = nicePace((dataMax - dataMin) / ticks);
		min = Math.floor(dataMin / tickPace) * tickPace;
		max = Math.ceil(dataMax / tickPace) * tickPace;
	}

	static double nicePace(double raw)
	{
		// raw must be positive, or the log gives NaN or infinity. Example: 0.34 gives exp 0.1 and
		// f 3.4, so the pace is 0.5.
		double exp = Math.pow(10, Math.floor(Math.log(raw) / Math.log(10)));
		double f = raw / exp;
		double nice;
		if (f <= 1)
			nice = 1;
		else if (f <= 2)
			nice = 2;
		else if (f <= 5)
			nice = 5;
		else
			nice = 10;
		return nice * exp;
	}

	public double getMin()
	{
		return min;
	}

	public double getMax()
	{
		return max;
	}

	public double getTickPace()
	{
		return tickPace;
	}
}
