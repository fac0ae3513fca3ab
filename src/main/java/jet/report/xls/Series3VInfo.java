/*
 * Adds a third value source, either a reference or an array, on top of Series2VInfo's two.
 */
package jet.report.xls;

public class Series3VInfo extends Series2VInfo
{
	String valueRef2;
	double[] values2;

	public Series3VInfo()
	{
	}

	public Series3VInfo(int categoryNum, String category, String name, String valueRef, String valueRef1, String valueRef2, SeriesPattern[] seriesPatterns)
	{
		super(categoryNum, category, name, valueRef, valueRef1, seriesPatterns);
		// The first six arguments go to Series2VInfo unchanged.
		this.valueRef2 = valueRef2;
	}

	public Series3VInfo(String category, double[] values, double[] values1, double[] values2, SeriesPattern[] seriesPatterns)
	{
		super(category, values, values1, seriesPatterns);
		// num stays as Series2VInfo set it from values1; the length of values2 is not counted.
		this.values2 = values2;
	}

	public void setValueRef2(String valueRef2)
	{
		this.valueRef2 = valueRef2;
	}

	public String getValueRef2()
	{
		return this.valueRef2;
	}

	public void setValues2(double[] values2)
	{
		this.values2 = values2;
	}

	public double[] getValues2()
	{
		return this.values2;
	}
}
