/*
 * Describes one chart series, either by a cell reference string with a given count or by an
 * in-memory double array, plus per-point SeriesPattern formats. Getters hand back the stored
 * arrays themselves, so changes made by callers show through.
 */
package jet.report.xls;

public class SeriesInfo
{
	int num;
	String name;
	String text;
	String valueRef;
	double[] values;
	SeriesPattern[] seriesPatterns;

	public SeriesInfo()
	{
	}

	public SeriesInfo(int categoryNum, String category, String name, String valueRef, SeriesPattern[] seriesPatterns)
	{
		// Argument names and fields cross: category is stored as name, and name as text.
		this.num = categoryNum;
		this.name = category;
		this.text = name;
		this.valueRef = valueRef;
		this.seriesPatterns = seriesPatterns;
	}

	public SeriesInfo(String category, double[] values, SeriesPattern[] seriesPatterns)
	{
		// The count follows the array, with null giving 0, and name stays null.
		this.num = ((values == null) ? 0 : values.length);
		this.text = category;
		this.values = values;
		this.seriesPatterns = seriesPatterns;
	}

	public void setNum(int num)
	{
		this.num = num;
	}

	public int getNum()
	{
		return this.num;
	}

	public void setName(String name)
	{
		this.name = name;
	}

	public String getName()
	{
		return this.name;
	}

	public void setText(String text)
	{
		this.text = text;
	}

	public String getText()
	{
		return this.text;
	}

	public void setValueRef(String valueRef)
	{
		this.valueRef = valueRef;
	}

	public String getValueRef()
	{
		return this.valueRef;
	}

	public void setValues(double[] values)
	{
		this.values = values;
	}

	public double[] getValues()
	{
		return this.values;
	}

	public void setSeriesPatterns(SeriesPattern[] seriesPatterns)
	{
		this.seriesPatterns = seriesPatterns;
	}

	public SeriesPattern[] getSeriesPatterns()
	{
		return this.seriesPatterns;
	}
}
