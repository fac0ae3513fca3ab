package chart;

import chart.data.ChartDataSetModel;
import chart.graphics.ChartColorPattern;
import chart.graphics.ChartFillPattern;
import chart.properties.ChartPlatformProperties;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Vector;

/**
 * The whole chart: its definition, the data set model and the components on it (the
 * coordinate paper, the legend, the labels), painted in the order they were added. The series
 * take their fills from the platform's pattern list, or from the patterns bound to their names.
 */
public class ChartPlatform extends ChartComponent
{
	private static final Color[] DEFAULT_COLORS = {
		new Color(0x33, 0x66, 0x99), new Color(0x99, 0x33, 0x33), new Color(0x66, 0x99, 0x33),
		new Color(0x99, 0x66, 0xCC), new Color(0xFF, 0x99, 0x33), new Color(0x33, 0x99, 0x99),
		new Color(0xCC, 0xCC, 0x33), new Color(0x66, 0x66, 0x66)};

	private ChartDefinition definition;
	private ChartDataSetModel dataSetModel;
	private ChartPlatformProperties properties;
	private Vector children = new Vector();
	private List surfaceLegendLabels = new ArrayList();
	private boolean initialized;

	public ChartPlatform(ChartDefinition definition, ChartDataSetModel dataSetModel,
			ChartPlatformProperties properties)
	{
		this.definition = definition;
		this.dataSetModel = dataSetModel;
		this.properties = properties;
		// The model takes the definition's detail flag; this is skipped when either one is null.
		if (definition != null && dataSetModel != null)
			dataSetModel.setDetail(definition.isDetail());
	}

	public ChartDefinition getChartDefinition()
	{
		return definition;
	}

	public ChartDataSetModel getDataSetModel()
	{
		return dataSetModel;
	}

	public ChartPlatformProperties getProperties()
	{
		return properties;
	}

	public Dimension getSize()
	{
		return new Dimension(bounds.width, bounds.height);
	}

	public void add(ChartComponent c)
	{
		c.setParent(this);
		children.addElement(c);
		// Adding clears the initialized flag, so the next paint runs init on all children again.
		initialized = false;
	}

	/** Inserts at index (past the end: appends), so it paints before the later components. */
	public void add(ChartComponent c, int index)
	{
		c.setParent(this);
		// A negative index or one past the end appends.
		if (index < 0 || index > children.size())
			children.addElement(c);
		else
			children.insertElementAt(c, index);
		initialized = false;
	}

	public int getComponentCount()
	{
		return children.size();
	}

	public ChartComponent getComponent(int i)
	{
		return (ChartComponent)children.elementAt(i);
	}

	public ChartCoordinatePaper getChartCoordinatePaper()
	{
		for (int i = 0; i < children.size(); i++)
			if (children.elementAt(i) instanceof ChartCoordinatePaper)
				return (ChartCoordinatePaper)children.elementAt(i);
		return null;
	}

	/** The legend, or null when there is none or the properties hide it. */
	public ChartLegend getChartLegend()
	{
		// Returns null when the legend is hidden, even when a ChartLegend is among the children.
		if (properties != null && !properties.isShowLegend())
			return null;
		for (int i = 0; i < children.size(); i++)
			if (children.elementAt(i) instanceof ChartLegend)
				return (ChartLegend)children.elementAt(i);
		return null;
	}

	/** Labels of the value bands of a surface chart, set by the surface graph. */
	public List getSurfaceLegendLabels()
	{
		return surfaceLegendLabels;
	}

	public void setSurfaceLegendLabels(List labels)
	{
		// Null becomes an empty list, so the getter never returns null.
		surfaceLegendLabels = labels == null ? new ArrayList() : labels;
	}

	/**
	 * The fills of the series from the start-th on: one a series of the model, or a category when
	 * there are more categories (graphs that vary the colour by value), taken from the list.
	 */
	public ChartFillPattern[] getFillPatternByArarry(int start)
	{
		int n = 1;
		if (dataSetModel != null)
		{
			List sets = dataSetModel.getChartDataSets();
			int series = 0;
			for (int i = 0; sets != null && i < sets.size(); i++)
				series += ((chart.data.ChartDataSet)sets.get(i)).getSeriesSize();
			// At least one fill. Example: data sets of 3 and 2 series with 4 categories give 5
			// fills, for legend entries start to start+4.
			n = Math.max(Math.max(series, dataSetModel.getCategoryCount()), 1);
		}
		ChartFillPattern[] result = new ChartFillPattern[n];
		for (int i = 0; i < n; i++)
			result[i] = getFillPatternForLegend(start + i);
		return result;
	}

	/** The i-th pattern of the list, repeating; a default colour when the list is empty. */
	private ChartFillPattern getListPattern(int i)
	{
		ChartFillPattern[] patterns = properties == null ? null : properties.getPatterns();
		// A negative index is clamped to 0.
		if (i < 0)
			i = 0;
		if (patterns != null && patterns.length > 0)
			return patterns[i % patterns.length];
		// Each call makes a new pattern, cycling through the eight default colours.
		return new ChartColorPattern(DEFAULT_COLORS[i % DEFAULT_COLORS.length]);
	}

	/**
	 * The fill of legend entry i: the pattern bound to that series name if any, else the i-th of
	 * the list.
	 */
	public ChartFillPattern getFillPatternForLegend(int i)
	{
		Map bound = properties == null ? null : properties.getBindedPatterns();
		// A bound pattern is used only for an index below the model's series count, keyed by the
		// series name's toString.
		if (bound != null && !bound.isEmpty() && dataSetModel != null && i < dataSetModel.getSeriesCount())
		{
			Object name = dataSetModel.getSeriesName(i);
			if (name != null && bound.get(name.toString()) != null)
				return (ChartFillPattern)bound.get(name.toString());
		}
		return getListPattern(i);
	}

	/** The fill of surface band i. */
	public ChartFillPattern getChartFillPatternForSurface(int i)
	{
		return getListPattern(i);
	}

	/** Inits the coordinate paper first (a surface sets the legend's labels), then the others. */
	public void init()
	{
		// The coordinate paper is initialised before the others, whatever order the components
		// were added in.
		for (int i = 0; i < children.size(); i++)
			if (children.elementAt(i) instanceof ChartCoordinatePaper)
				((ChartComponent)children.elementAt(i)).init();
		for (int i = 0; i < children.size(); i++)
			if (!(children.elementAt(i) instanceof ChartCoordinatePaper))
				((ChartComponent)children.elementAt(i)).init();
		initialized = true;
	}

	public void paint(Graphics2D g)
	{
		// Init runs lazily on the first paint and again after any add.
		if (!initialized)
			init();
		// The hint is set on the caller's Graphics and stays set after paint returns.
		if (properties != null && properties.isAntiAliasing())
			g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
		if (properties != null && properties.getBackground() != null)
			properties.getBackground().paint(g, bounds);
		for (int i = 0; i < children.size(); i++)
			((ChartComponent)children.elementAt(i)).paint(g);
	}
}
