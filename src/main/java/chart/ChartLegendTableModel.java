/*
 * Rebuilds a chart legend's child labels from the platform's data sets. createChildrenLabels first
 * clears the legend. It then gathers one series label per entry from every data set and makes one
 * ChartLabel per entry, with a cloned icon and optional value and percentage text. Last, it may
 * append a total label. The series list and label array are kept as fields, so the getters return
 * what the last call built and are null before the first call. Value, percentage and total text
 * can only appear when the model holds exactly one Chart1DDataSet, because only then are origin
 * values read.
 */
package chart;

import chart.data.Chart1DDataSet;
import chart.data.ChartDataFilter;
import chart.data.ChartDataSet;
import chart.data.ChartDataSetModel;
import chart.data.ChartTypeInfo;
import chart.graphics.ChartIcon;
import chart.properties.ChartLegendProperties;

import java.util.ArrayList;
import java.util.List;

public class ChartLegendTableModel
{
	private ChartLegend legend;
	private ChartLegendProperties props;
	private ChartDataSetModel model;
	private ChartPlatform chartPlatform;
	private List filterSeriesLabels;
	private ChartLabel totalLabel;
	private ChartLabel[] legendLabels;

	public ChartLegendTableModel(ChartLegend legend)
	{
		this.legend = legend;
		this.chartPlatform = legend.getChartPlatform();
	}

	public void createChildrenLabels()
	{
		model = legend.getChartPlatform().getDataSetModel();
		int ncount = legend.getComponentCount();
		// Children are removed from the highest index down, so removing one never shifts the
		// indices still to be removed.
		for (int i = ncount - 1; i >= 0; i--)
		{
			legend.remove(i);
		}
		props = legend.getProperties();
		filterSeriesLabels = new ArrayList();
		boolean isII = false;
		boolean hasRadarII = false;
		List list = model.getChartDataSets();
		// When this holds, labels are added unchanged below; the legend filter is applied only in
		// the other branch.
		boolean flag1 = props.getLabelFilterSource() == 0; // 配置中，true:过滤标签集(余下部分仍是所有)，false:所有标签集(余下部分是过滤的集)
		ChartDataFilter filterFilter = props.getLegendFilter(); // 标签过滤器
		ChartDataFilter filterValue = props.getValueFormat(); // 值过滤器
		ChartDataFilter filterPercent = props.getPercentFormat(); // 百分比过滤器
		boolean isValue = props.isShowValues(); // 是否显示值
		boolean isPercent = props.isShowPercent(); // 是否显示百分比
		Number[][] orignValues = null;
		float[] fvalues = null;
		float[] fpercentags = null;
		int firsListSize = 0;
		for (int i = 0; i < list.size(); i++)
		{
			List filterLabelList;
			ChartDataSet dataSet = (ChartDataSet) list.get(i);
			int primitiveType = ChartTypeInfo.getPrimType(dataSet.getChartDataSetInfo().getChartType());
			int subType = ChartTypeInfo.getSubType(dataSet.getChartDataSetInfo().getChartType());
			// Primitive type 6 with subtype 512 sets hasRadarII, which later clears the color of
			// every legend icon whatever the other types are.
			if ((primitiveType == 6) && ((subType == 512)))
			{
				hasRadarII = true;
			}
			// Type 7 takes its labels from the platform's surface list and turns on surface fill
			// patterns for the icons; it never sets firsListSize.
			if (primitiveType == 7)
			{
				isII = true;
				filterLabelList = chartPlatform.getSurfaceLegendLabels();
			}
			else // 属于常规图
			{
				if (flag1) // true:过滤标签集(余下部分仍是所有)
				{
					filterLabelList = dataSet.getFilterLegendSeriesLabels(); // 过滤标签集
					if ((list.size() == 1) && (dataSet instanceof Chart1DDataSet))
					{
						// orignValues stays null unless there is a single data set of type
						// Chart1DDataSet, and in that case no values, percentages or total are
						// shown.
						orignValues = ((Chart1DDataSet) dataSet).getOriginValues();
					}
				}
				else // false:所有标签集(余下部分是过滤的集)
				{
					filterLabelList = dataSet.getLegendSeriesLabels(); // 标签集
					if ((list.size() == 1) && (dataSet instanceof Chart1DDataSet))
					{
						orignValues = ((Chart1DDataSet) dataSet).getOriginValues();
					}
				}
				// one series of bars of one group is drawn in one colour, unless the graph varies it
				// by value: the legend names the series, not the categories
				if (dataSet.getSeriesSize() == 1 && model.isOneGroupForBar() && !model.isTurnedXZ()
						&& !chartPlatform.getChartCoordinatePaper().getProperties().getGraphProperties().isVaryColorbyValues())
					filterLabelList = java.util.Collections.singletonList(((Chart1DDataSet) dataSet).getValuesName(0));
				if (i == 0)
				{
					// Only the first data set's label count is kept; it offsets the filter indices
					// of the second data set.
					firsListSize = filterLabelList.size();
				}
			}
			for (int j = 0; j < filterLabelList.size(); j++)
			{
				if (flag1)
				{
					filterSeriesLabels.add(filterLabelList.get(j)); // 过滤标签
				}
				else
				{
					if (filterFilter != null) // 过滤器不为空
					{
						// For the second data set the filter index continues from the first, e.g.
						// with 4 labels in the first set its labels are filtered as indices 4, 5
						// and so on; every other data set starts at 0.
						if (i == 1) // 第二个数据集的索引接在第一个之后
						{
							filterSeriesLabels.add(filterFilter.filter(filterLabelList.get(j), firsListSize + j));
						}
						else
						{
							filterSeriesLabels.add(filterFilter.filter(filterLabelList.get(j), j + 0));
						}
					}
					else
					{
						filterSeriesLabels.add(filterLabelList.get(j));
					}
				}
			}
		}
		// count is the number of entries over all data sets, and each per-entry array below is
		// sized to it.
		int count = filterSeriesLabels.size();
		ChartIcon[] iconStyles = new ChartIcon[count];
		legendLabels = new ChartLabel[count];
		int[] iconWidth = new int[count];
		float sumValue = 0.0F;
		if ((isValue || isPercent) && (orignValues != null))
		{
			fvalues = new float[count];
			fpercentags = new float[count];
			for (int i = 0; i < count; i++) {
				// Row sums are tried first, then column sums, else the first cell of row i; e.g. a
				// 2x3 table {{1,2,3},{4,5,6}} with 3 entries gives column sums 5, 7, 9. A null
				// cell or short row throws inside the try and leaves that entry's running sum
				// unchanged.
				if (orignValues.length == count) // 一行数多列
				{
					for (int j = 0; j < orignValues[0].length; j++) try {
						fvalues[i] += orignValues[i][j].floatValue();
					} catch (Exception e) {
						fvalues[i] = fvalues[i];
					}
				}
				else if (orignValues[0].length == count) // 多行少列
				{
					for (int j = 0; j < orignValues.length; j++) {
						try {
							fvalues[i] += orignValues[j][i].floatValue();
						} catch (Exception e) {
							fvalues[i] = fvalues[i];
						}
					}
				}
				else
				{
					fvalues[i] = orignValues[i][0].floatValue();
				}
				sumValue += fvalues[i];
			}
			// A zero total is replaced by 1 so the division below is defined; all entries then get
			// a percentage of 0.
			if (sumValue == 0.0F) {
				sumValue = 1.0F;
			}
			for (int i = 0; i < count; i++) {
				// Percentages are stored as fractions, e.g. 5 of 21 gives about 0.238; they are
				// multiplied by 100 only when no percent filter formats them.
				fpercentags[i] = (fvalues[i] / sumValue);
			}
		}
		for (int i = 0; i < count; i++)
		{
			// Each entry gets its own clone of the style icon, so setting one entry's color leaves
			// the shared style and the other entries untouched.
			iconStyles[i] = 
				((ChartIcon)(props.getLabelStyle().getIcon()).clone());
			if (hasRadarII)
			{
				// The hasRadarII case wins over the surface case and leaves icons without color.
				iconStyles[i].setColor(null);
			}
			else
			{
				if (isII)
					iconStyles[i].setColor(chartPlatform.getChartFillPatternForSurface(i));
				else
					iconStyles[i].setColor(chartPlatform.getFillPatternForLegend(i));
			}
			// Value text starts with a colon; the percentage takes the colon only when no value
			// text comes before it, so "A: 5 0.238" style text keeps a single colon.
			String strValue = "";
			if (isValue)
			{
				if ((fvalues != null) && (fvalues.length > 0))
				{
					Float valueItem = new Float(fvalues[i]);
					if (filterValue != null) {
						strValue = ":  " + filterValue.filter(valueItem);
					} else {
						strValue = ":  " + valueItem.toString();
					}
				}
			}
			String strPercentage = "";
			if (isPercent)
			{
				if ((fpercentags != null) && (fpercentags.length > 0))
				{
					Float percentageItem = new Float(fpercentags[i]);
					if (filterPercent != null)
						strPercentage = (isValue ? "  " : ":  ") + filterPercent.filter(percentageItem);
					else
						strPercentage = (isValue ? "  " : ":  ") + fpercentags[i] * 100.0F + "%";
				}
			}
			legendLabels[i] = new ChartLabel(filterSeriesLabels.get(i).toString() + 
			" " + strValue + 
			" " + strPercentage);
			// The legend index equals the entry's position in the series list and in the fill
			// pattern lookup above.
			legendLabels[i].setLegendIndex(i);
			legendLabels[i].setIcon(iconStyles[i]);
		}
		int ncnt = legendLabels.length;
		for (int i = 0; i < ncnt; i++) {
			legend.add(legendLabels[i]);
		}
		String strTotal = "";
		if ((isValue) || (isPercent))
		{
			if (orignValues != null)
			{
				Float totalValue = new Float(sumValue);
				if (filterValue != null)
					strTotal = filterValue.filter(totalValue);
				else
					strTotal = totalValue.toString();
				// The total's percentage is the whole, passed as 1.0 to match the fractional scale
				// of the entries, or written as a fixed 100% when no percent filter is set.
				Float proportion = new Float(1.0F);
				if (isPercent)
				{
					if (filterPercent != null)
						strTotal = strTotal + "   " + filterPercent.filter(proportion);
					else {
						strTotal = strTotal + "   " + 100 + "%";
					}
				}
				totalLabel = new ChartLabel("TotalValue:  " + strTotal);
				// The total label takes the index just after the last entry.
				totalLabel.setLegendIndex(legendLabels.length);
				legend.add(totalLabel);
			}
		}
	}

	public List getSeriesLabels() {
	    return filterSeriesLabels; }

	public ChartLabel[] getLabels() {
	    return legendLabels; }

	public ChartLabel getTotalValueLabel() {
		return totalLabel;
	}
}
