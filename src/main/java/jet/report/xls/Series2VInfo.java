/*
 * Extends SeriesInfo with a second value source, either a reference string or a double array.
 */
package jet.report.xls;

public class Series2VInfo extends SeriesInfo
{
	String valueRef1;
	double[] values1;

	public Series2VInfo()
	{
	}

	public Series2VInfo(int categoryNum, String category, String name, String valueRef, String valueRef1, SeriesPattern[] seriesPatterns)
	{
		super(categoryNum, category, name, valueRef, seriesPatterns);
		this.valueRef1 = valueRef1;
	}

	public Series2VInfo(String category, double[] values, double[] values1, SeriesPattern[] seriesPatterns)
	{
		super(category, values, seriesPatterns);
		this.values1 = values1;
		// Overwrites the count set from values: values of length 5 with values1 of length 3 give
		// num 3, and a null values1 gives 0.
		this.num = (values1 == null) ? 0 : values1.length;
	}

	public void setValueRef1(String valueRef1)
	{
		this.valueRef1 = valueRef1;
	}

	public String getValueRef1()
	{
		return this.valueRef1;
	}

	public void setValues1(double[] values1)
	{
		this.values1 = values1;
	}

	public double[] getValues1()
	{
		return this.values1;
	}
}
