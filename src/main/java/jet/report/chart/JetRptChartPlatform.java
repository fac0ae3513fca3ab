package jet.report.chart;

import java.util.HashMap;

import chart.ChartDefinition;
import jet.controls.JetBoolean;
import jet.controls.JetNumber;
import jet.controls.JetString;
import jet.controls.JetUnitNumber;
import jet.controls.JetVector;
import jet.datastream.JetChartPropertyValues;
import jet.report.specialFunc.SpecialFunction;
import jet.reportLogic.objectInfo.GroupInfo;

/**
 * A chart: the platform that holds the chart's definition (types, data, axes), its category and
 * series groups, and its paper, legend and labels.
 */
public class JetRptChartPlatform extends JetRptChartComponent {
	public JetChartDefinition chartDefinition;
	public JetChartGroupInfo categoryGroupInfo;
	public JetChartGroupInfo seriesGroupInfo;
	/** whether the values are bound to business view data rather than summaries */
	public JetBoolean isBVData;
	public JetBoolean gotoDetail;
	/** whether the chart sits on a group level rather than the detail */
	public JetBoolean level;
	/** the instance name of the data container the chart is bound to */
	public JetString boundDataContainer;
	public JetBoolean styleInherit;
	public JetVector styleList;
	/** whether the engine keeps the chart's result for later runs; the mapping names of its series,
	 * categories and values as the engine resolved them for the run (set by the engine) */
	public JetBoolean cache;
	public JetVector runtimeSeries;
	public JetVector runtimeCategory;
	public JetVector runtimeValue;
	/** the background, margins and layout of the whole chart and the fill patterns of its data
	 * (named as the chart result reads them, DSChartPropertiesLoader) */
	public JetChartBackground background;
	public JetUnitNumber topMargin, leftMargin, rightMargin, bottomMargin;
	public JetBoolean autoLayout, showLegend, antiAliasing;
	public JetVector patternList;
	/** data values with a pattern of their own, and those patterns (one a value) */
	public JetVector bindedValues, bindedPatterns;
	/** the window of the data shown (-1: from the first / to the last category or series), the
	 * order of the categories and series, and whether the two groups swap places */
	public JetNumber categoryStartOffset, categoryEndOffset, seriesStartOffset, seriesEndOffset;
	public JetBoolean reverseCategory, reverseSeries, swapGroup;

	public JetRptChartPlatform() {
		setObjectType(71);
		chartDefinition = new JetChartDefinition(this, new ChartDefinition());
		categoryGroupInfo = new JetChartGroupInfo(this, "Category");
		seriesGroupInfo = new JetChartGroupInfo(this, "Series");
		isBVData = new JetBoolean(this, "IsBVData", false);
		gotoDetail = new JetBoolean(this, "GotoDetail", false);
		level = new JetBoolean(this, "Level", false);
		boundDataContainer = new JetString(this, "BoundDataContainer", "");
		styleInherit = new JetBoolean(this, "StyleInherit", true);
		styleList = new JetVector(this, "StyleList");
		cache = new JetBoolean(this, "Cache", false);
		runtimeSeries = new JetVector(this, "RuntimeSeries");
		runtimeCategory = new JetVector(this, "RuntimeCategory");
		runtimeValue = new JetVector(this, "RuntimeValue");
		background = new JetChartBackground(this, "Platform");
		topMargin = new JetUnitNumber(this, "TopMargin", 0);
		leftMargin = new JetUnitNumber(this, "LeftMargin", 0);
		rightMargin = new JetUnitNumber(this, "RightMargin", 0);
		bottomMargin = new JetUnitNumber(this, "BottomMargin", 0);
		autoLayout = new JetBoolean(this, "AutoLayout", true);
		showLegend = new JetBoolean(this, "ShowLegend", true);
		antiAliasing = new JetBoolean(this, "AntiAliasing", false);
		// the chart's default colours, one pattern each
		patternList = new JetVector(this, "PatternList");
		java.util.StringTokenizer st = new java.util.StringTokenizer(JetChartPropertyValues.getDefaultPatternString(), "\u0007");
		while (st.hasMoreTokens())
			patternList.add(st.nextToken());
		bindedValues = new JetVector(this, "BindedValues");
		bindedPatterns = new JetVector(this, "BindedPatterns");
		categoryStartOffset = new JetNumber(this, "CategoryStartOffset", -1);
		categoryEndOffset = new JetNumber(this, "CategoryEndOffset", -1);
		seriesStartOffset = new JetNumber(this, "SeriesStartOffset", -1);
		seriesEndOffset = new JetNumber(this, "SeriesEndOffset", -1);
		reverseCategory = new JetBoolean(this, "ReverseCategory", false);
		reverseSeries = new JetBoolean(this, "ReverseSeries", false);
		swapGroup = new JetBoolean(this, "SwapGroup", false);
		setDefaultChoiceCodes();
	}

	/** The mapping names the chart uses at run time: its categories, series and values. */
	public Object[] getMappingNames() {
		java.util.Vector v = new java.util.Vector();
		v.addAll(runtimeCategory.get());
		v.addAll(runtimeSeries.get());
		v.addAll(runtimeValue.get());
		return v.toArray();
	}

	/** The value names the user chose for the chart's data sets (summaries the chart shows). */
	public java.util.Vector getUserDefinedSummary() {
		ChartDefinition d = getChartDefinition();
		java.util.Vector v = new java.util.Vector();
		if (d != null)
			v.addAll(java.util.Arrays.asList(d.getIndexedValueNames()));
		return v;
	}

	public String getInstancePrefix() {
		return "Chart";
	}

	public ChartDefinition getChartDefinition() {
		return chartDefinition.getChartDefinition();
	}

	public ChartDefinition getDefinition() {
		return getChartDefinition();
	}

	public void setDefinition(ChartDefinition definition) {
		chartDefinition.setChartDefinition(definition);
	}

	public GroupInfo getCategoryGropInfo() {
		return categoryGroupInfo.getGroupInfo();
	}

	public GroupInfo getSeriesGropInfo() {
		return seriesGroupInfo.getGroupInfo();
	}

	public SpecialFunction getCategorySpecialFunction() {
		GroupInfo gi = getCategoryGropInfo();
		return gi == null ? null : gi.getSpecialFunction();
	}

	public SpecialFunction getSeriesSpecialFunction() {
		GroupInfo gi = getSeriesGropInfo();
		return gi == null ? null : gi.getSpecialFunction();
	}

	private static HashMap indecialMap = null;

	public HashMap getIndecialMap() {
		if (indecialMap != null)
			return indecialMap;
		HashMap map = new HashMap();
		HashMap parent = super.getIndecialMap();
		map.putAll(parent);
		int i = parent.size();
		String[] names = { "ChartDefinition", "IsBVData", "GotoDetail", "Level", "BoundDataContainer",
				"StyleInherit", "StyleList", "Cache", "RuntimeSeries", "RuntimeCategory", "RuntimeValue" };
		for (int k = 0; k < names.length; k++)
			map.put(names[k], new Integer(i++));
		indecialMap = map;
		return indecialMap;
	}
}
