package jet.export.excel.chart;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.List;
import java.util.Vector;

import jet.datastream.Communicator;
import jet.datastream.DSDBField;
import jet.datastream.DSField;
import jet.report.xls.ChartInfo;

/**
 * The dynamic charts of one data container (a scene of DyChart) and the groups of its data: the
 * charts bound to the container, the cells of its DB fields as they are written (by field name
 * and group), and the charts placed on a sheet that wait for the end of their group. When a
 * group ends its charts are ready: their data become the values of the fields of the group.
 */
class ExcelGroup
{
	private String name;
	private String beginInfo;
	private Communicator commu;
	// nested groups entered
	private Vector children = new Vector();
	// chart key -> { ChartInfo, DynamicChartInfo, GroupInfo, ChartDataInfo }
	private Hashtable charts = new Hashtable();
	// group key -> (field name -> Vector of FieldInfo)
	private Hashtable fields = new Hashtable();
	// { XlsChartInfo, GroupInfo } of the charts placed, waiting for the end of their group
	private Vector waiting = new Vector();
	private Vector ready = new Vector();
	private List notDy = new ArrayList();

	ExcelGroup(String name, String beginInfo, Communicator commu)
	{
		this.name = name == null ? null : name.toUpperCase();
		this.beginInfo = beginInfo;
		this.commu = commu;
	}

	/**
	 * A group entered inside this one.
	 */
	void add(ExcelGroup group)
	{
		children.addElement(group);
	}

	/**
	 * A field of the container written at index; only DB fields carry the data of charts.
	 */
	void addFiled(DSField field, NmChart.GroupInfo group, int index)
	{
		if (field instanceof DSDBField && field.getTemplate() != null)
			addField((DSDBField)field, field.getTemplate().getInstName(), -1, index, group, index);
	}

	/**
	 * The cell (row, column) where the DB field of the name was written, in the group.
	 */
	void addField(DSDBField field, String fieldName, int row, int column, NmChart.GroupInfo group, int index)
	{
		if (fieldName == null)
			return;
		String groupKey = groupKey(group);
		Hashtable byName = (Hashtable)fields.get(groupKey);
		if (byName == null)
		{
			byName = new Hashtable();
			fields.put(groupKey, byName);
		}
		String key = fieldName.toUpperCase();
		Vector cells = (Vector)byName.get(key);
		if (cells == null)
		{
			cells = new Vector();
			byName.put(key, cells);
		}
		cells.addElement(new FieldInfo(field, null, row, column));
	}

	/**
	 * A dynamic chart bound to the container, for the group.
	 */
	void addChart(String key, ChartInfo chartInfo, NmChart.DynamicChartInfo dyInfo, NmChart.GroupInfo group, ChartDataInfo chartData)
	{
		charts.put(key, new Object[] {chartInfo, dyInfo, group, chartData});
	}

	/**
	 * A chart placed on a sheet: a dynamic chart of this container waits for the end of the group
	 * (true); any other chart is not taken (false), and is written at once.
	 */
	boolean addChart(DyChart.XlsChartInfo info, NmChart.GroupInfo group)
	{
		if (info == null || !charts.containsKey(info.getKey()))
			return false;
		waiting.addElement(new Object[] {info, group});
		return true;
	}

	/**
	 * The group ended: its waiting charts (all of them for a group without name) take the values
	 * of the fields of the group and are ready to be written.
	 */
	void refreshChartToReady(NmChart.GroupInfo group)
	{
		for (int i = 0; i < waiting.size(); i++)
		{
			Object[] entry = (Object[])waiting.elementAt(i);
			NmChart.GroupInfo chartGroup = (NmChart.GroupInfo)entry[1];
			if (group != null && group.getName() != null && !groupKey(group).equals(groupKey(chartGroup)))
				continue;
			DyChart.XlsChartInfo info = (DyChart.XlsChartInfo)entry[0];
			Object[] chart = (Object[])charts.get(info.getKey());
			if (chart != null)
				info.setChartData(collect((NmChart.DynamicChartInfo)chart[1], (ChartDataInfo)chart[3], chartGroup));
			ready.addElement(info);
			waiting.removeElementAt(i--);
		}
	}

	/**
	 * The data of the chart from the fields of the group: the categories from the category
	 * field, the series names from the series field, the values from the value fields; what the
	 * group has no field for stays as the chart had it.
	 */
	private ChartDataInfo collect(NmChart.DynamicChartInfo dyInfo, ChartDataInfo original, NmChart.GroupInfo group)
	{
		Hashtable byName = (Hashtable)fields.get(groupKey(group));
		if (byName == null && group != null)
			byName = (Hashtable)fields.get(groupKey(null));
		if (byName == null || dyInfo == null)
			return original;
		List category = values((Vector)byName.get(upper(dyInfo.categoryName)), true);
		List series = values((Vector)byName.get(upper(dyInfo.seriesName)), true);
		List value = new ArrayList();
		if (dyInfo.y1SeriesValues != null)
			for (int i = 0; i < dyInfo.y1SeriesValues.length; i++)
				value.addAll(values((Vector)byName.get(upper(dyInfo.y1SeriesValues[i])), false));
		return new Data(category.isEmpty() && original != null ? original.getCategory() : category,
			series.isEmpty() && original != null ? original.getSeriesName() : series,
			value.isEmpty() && original != null ? original.getSeriesValue() : value, original);
	}

	private static List values(Vector cells, boolean text)
	{
		List list = new ArrayList();
		for (int i = 0; cells != null && i < cells.size(); i++)
		{
			DSDBField field = ((FieldInfo)cells.elementAt(i)).getField();
			list.add(text ? field.getText() : field.getValue());
		}
		return list;
	}

	private static String upper(String s)
	{
		return s == null ? "" : s.toUpperCase();
	}

	private static String groupKey(NmChart.GroupInfo group)
	{
		if (group == null || group.getName() == null)
			return "";
		return group.getName() + "\u0000" + (group.getSp() == null ? "" : group.getSp());
	}

	/**
	 * The charts ready to be written since the last call, or null.
	 */
	List getReadyWriteChart()
	{
		if (ready.isEmpty())
			return null;
		List list = new ArrayList(ready);
		ready.removeAllElements();
		return list;
	}

	/**
	 * Finds the charts that are not dynamic after all: no field of their category, series or
	 * values was written in the container. Their keys are then in getNotDyChart.
	 */
	void checkDy()
	{
		notDy.clear();
		for (Enumeration keys = charts.keys(); keys.hasMoreElements();)
		{
			Object key = keys.nextElement();
			NmChart.DynamicChartInfo dyInfo = (NmChart.DynamicChartInfo)((Object[])charts.get(key))[1];
			if (!hasField(upper(dyInfo.categoryName)) && !hasField(upper(dyInfo.seriesName)) && !hasValueField(dyInfo))
				notDy.add(key);
		}
		for (int i = 0; i < notDy.size(); i++)
			charts.remove(notDy.get(i));
	}

	private boolean hasValueField(NmChart.DynamicChartInfo dyInfo)
	{
		for (int i = 0; dyInfo.y1SeriesValues != null && i < dyInfo.y1SeriesValues.length; i++)
			if (hasField(upper(dyInfo.y1SeriesValues[i])))
				return true;
		return false;
	}

	private boolean hasField(String fieldName)
	{
		for (Enumeration groups = fields.elements(); groups.hasMoreElements();)
			if (((Hashtable)groups.nextElement()).containsKey(fieldName))
				return true;
		return false;
	}

	List getNotDyChart()
	{
		return notDy.isEmpty() ? null : new ArrayList(notDy);
	}

	/**
	 * Forgets the fields, the nested groups and the charts found not dynamic.
	 */
	void clear()
	{
		fields.clear();
		children.removeAllElements();
		notDy.clear();
	}

	/**
	 * The data of a chart taken from the cells of its group, with the encodings of the chart.
	 */
	static class Data implements ChartDataInfo
	{
		private List category;
		private List seriesName;
		private List seriesValue;
		private ChartDataInfo encodings;

		Data(List category, List seriesName, List seriesValue, ChartDataInfo encodings)
		{
			this.category = category;
			this.seriesName = seriesName;
			this.seriesValue = seriesValue;
			this.encodings = encodings;
		}

		public List getCategory()
		{
			return category;
		}

		public List getSeriesName()
		{
			return seriesName;
		}

		public List getSeriesValue()
		{
			return seriesValue;
		}

		public String getCatEncode()
		{
			return encodings == null ? null : encodings.getCatEncode();
		}

		public String getSerEncode()
		{
			return encodings == null ? null : encodings.getSerEncode();
		}

		public String getSerValueEncode()
		{
			return encodings == null ? null : encodings.getSerValueEncode();
		}

		public boolean isSwap()
		{
			return encodings != null && encodings.isSwap();
		}
	}
}
