package jet.report.xls;

import java.util.Vector;

/**
 * The chart group of an Excel chart: the kind of chart (getChartType), its style, the category
 * names and the series drawn (SeriesInfo), the default data label type of the series and, for
 * 3-D charts, the view (Info3D).
 */
public abstract class ChartTypeInfo
{
	short set;
	boolean threeD;
	Info3D info3d;
	/**
	 * Series keep the order in which they were added or inserted; that position is the index
	 * ChartStream writes.
	 */
	Vector series = new Vector();
	/**
	 * Null when there are no category names; ChartStream then writes no labels.
	 */
	String[] catName;
	short dataLabel = 0;

	/**
	 * The series list starts empty and the category names start null.
	 */
	public ChartTypeInfo(short set, boolean threeD, Info3D info3d)
	{
		this.set = set;
		this.threeD = threeD;
		this.info3d = info3d;
	}

	/**
	 * The kind of chart group, as the chart writer tells them apart.
	 */
	public abstract int getChartType();

	public abstract short getStyle();

	public abstract boolean hasShadow();

	public short getSet()
	{
		return set;
	}

	public boolean getIs3D()
	{
		return threeD;
	}

	public Info3D getInfo3D()
	{
		return info3d;
	}

	public void setInfo3D(Info3D info3d)
	{
		this.info3d = info3d;
	}

	public void addSeries(SeriesInfo seriesInfo)
	{
		series.addElement(seriesInfo);
	}

	public void insertSeries(int index, SeriesInfo seriesInfo)
	{
		series.insertElementAt(seriesInfo, index);
	}

	public SeriesInfo getSeries(int i)
	{
		// An index outside 0 to getSeriesSize() - 1 throws ArrayIndexOutOfBoundsException.
		return (SeriesInfo)series.elementAt(i);
	}

	public int getSeriesSize()
	{
		return series.size();
	}

	public String[] getCatName()
	{
		return catName;
	}

	public void setCatName(String[] catName)
	{
		this.catName = catName;
	}

	public short getDataLabel()
	{
		return dataLabel;
	}

	public void setDataLabel(short dataLabel)
	{
		this.dataLabel = dataLabel;
	}
}
