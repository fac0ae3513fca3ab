package jet.datastream;

import chart.ChartCoordinatePaper;
import chart.ChartDefinition;
import chart.ChartLabel;
import chart.ChartLegend;
import chart.ChartPlatform;
import chart.chart2d.Chart2DPaper;
import chart.chart3d.Chart3DPaper;
import chart.data.ChartDataSetModel;
import chart.data.ChartDefaultValueMap;
import chart.properties.ChartLabelProperties;
import chart.util.ChartHtmlMapExport;
import chart.util.ChartRenderTools;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import jet.util.Propertiable;

/**
 * The result of a chart: its platform, whose children are the labels, the legend and the
 * coordinate paper (their properties read by DSChartPropertiesLoader), and the data the chart
 * shows: the category names, the series names and the data cube (one block of values a value
 * name, each block a list of series, each series a list of category values), set by the engine
 * through setChartData. The chart definition is the platform's "ChartDefinition" property.
 * The chart itself (chart.ChartPlatform) is drawn at the platform's size, its top-left at 0, 0.
 */
public class DSChartPlatform extends DSContainer {

	private Vector categories = new Vector();
	private Vector serieses = new Vector();
	private Vector dataCube = new Vector();

	private String catSpecF;
	private String seriSpecF;

	private transient DSChartPropertiesLoader loader;
	private transient ChartPlatform chart;

	public DSChartPlatform() {
	}

	/** Sets the data the chart shows; null lists are taken as empty. */
	public void setChartData(List categories, List serieses, List dataCube) {
		// The lists are copied, so later changes by the caller do not reach the chart. The cached
		// chart is dropped so it is rebuilt from the new data.
		this.categories = categories == null ? new Vector() : new Vector(categories);
		this.serieses = serieses == null ? new Vector() : new Vector(serieses);
		this.dataCube = dataCube == null ? new Vector() : new Vector(dataCube);
		chart = null;
	}

	public List getCategories() {
		return categories;
	}

	public List getSerieses() {
		return serieses;
	}

	public List getDataCube() {
		return dataCube;
	}

	/** The special function (e.g. a date part) of the category group, appended to its field name; null when none. */
	public String getCatSecF() {
		return catSpecF;
	}

	public void setCatSecF(String f) {
		catSpecF = f;
	}

	/** The special function of the series group; null when none. */
	public String getSeriSpecF() {
		return seriSpecF;
	}

	public void setSeriSpecF(String f) {
		seriSpecF = f;
	}

	/** Reads the properties of the platform and its children again; the chart is made anew. */
	public void init() {
		loader = new DSChartPropertiesLoader(this);
		loader.init();
		// Dropped after the new loader is in place, so the next getChartPlatform uses the fresh
		// properties.
		chart = null;
	}

	public DSChartPropertiesLoader getDataLoader() {
		// The properties are read on first use.
		if (loader == null)
			init();
		return loader;
	}

	private Object property(String name) {
		Propertiable p = getPropertyByName(name);
		return p == null ? null : p.getObject();
	}

	private boolean bool(String name) {
		Object o = property(name);
		// Anything but a Boolean true gives false, including a missing property.
		return o instanceof Boolean && ((Boolean) o).booleanValue();
	}

	private int integer(String name, int def) {
		Object o = property(name);
		// A missing or non-numeric property gives def. A Number is cut to an int by intValue.
		return o instanceof Number ? ((Number) o).intValue() : def;
	}

	/** A filter property (a Vector of "type digit + pattern" strings, or such a string). */
	private chart.data.ChartDataFilter filter(String name) {
		return ChartRenderTools.mapChartDataFilter(toText(property(name)));
	}

	/** The definition of the chart (category, series, the value names of the data sets). */
	public ChartDefinition getChartDefinition() {
		// The property may hold a definition object or its string form. A missing property gives
		// an empty definition, never null.
		Object o = property("ChartDefinition");
		if (o instanceof ChartDefinition)
			return (ChartDefinition) o;
		ChartDefinition def = new ChartDefinition();
		if (o != null)
			def.readFromString(o.toString());
		return def;
	}

	/** The data set model of the chart, from its data and its data properties. */
	public ChartDataSetModel createChartDataSetModel() {
		ChartDefinition def = getChartDefinition();
		// data without series names is a chart of one group: its blocks hold one series, the model takes no series list
		ChartDataSetModel model = new ChartDataSetModel(new ArrayList(categories), serieses.isEmpty() && !dataCube.isEmpty() ? null
				: new ArrayList(serieses), new ArrayList(dataCube), new ChartDefaultValueMap(), def.getChartDataSetInfos(), def.getSeparatingIndex());
		// Offsets that are missing or not numbers are passed as -1.
		model.setDataWindow(integer("CategoryStartOffset", -1), integer("SeriesStartOffset", -1),
				integer("CategoryEndOffset", -1), integer("SeriesEndOffset", -1));
		Object names = property("ValueName");
		// The ValueName list is used only for BV data. Each entry becomes its toString, and a null
		// entry stays null.
		if (bool("IsBVData") && names instanceof List) {
			List list = (List) names;
			String[] vNames = new String[list.size()];
			for (int i = 0; i < vNames.length; i++)
				vNames[i] = list.get(i) == null ? null : list.get(i).toString();
			model.setValuesName(vNames);
		} else
			model.setValuesName(def.getIndexedValueNames());
		model.setReverseSeries(bool("ReverseSeries"));
		model.setReverseCategory(bool("ReverseCategory"));
		model.setCategoryFilter(filter("CategoryFilter"));
		model.setSeriesFilter(filter("SeriesFilter"));
		model.setPrimFilter(filter("PrimaryDataFilter"));
		model.setSecFilter(filter("SecondaryDataFilter"));
		model.setHintFilter(filter("HintFilter"));
		model.setHintPercentFilter(filter("HintPercentFilter"));
		model.setSwapGroup(bool("SwapGroup"));
		// Swapping exchanges the category and series names, but a detail chart keeps them as
		// defined.
		if (model.isSwapGroup() && !def.isDetail()) {
			model.setCategoryNmae(def.getSeries());
			model.setSeriesN(def.getCategory());
		} else {
			model.setCategoryNmae(def.getCategory());
			model.setSeriesN(def.getSeries());
		}
		// Called after every setter above, so the settings are in place when it runs.
		model.init();
		return model;
	}

	/** The chart, made once from the properties and the data (after init). */
	public ChartPlatform getChartPlatform() {
		// Built once and cached. setChartData and init reset the cache; other property changes are
		// not seen until one of them is called.
		if (chart != null)
			return chart;
		DSChartPropertiesLoader l = getDataLoader();
		ChartDefinition def = getChartDefinition();
		ChartPlatform plat = new ChartPlatform(def, createChartDataSetModel(), l.platformProperties);
		// Missing bounds give a 0 x 0 chart. Only the width and height are used, since the chart
		// is drawn from 0, 0.
		Rectangle b = l.platformBounds == null ? new Rectangle() : l.platformBounds;
		plat.setBounds(new Rectangle(0, 0, b.width, b.height));
		if (l.legendProperties != null) {
			ChartLegend legend = new ChartLegend(plat, l.legendProperties);
			legend.setBounds(l.legendBounds);
			plat.add(legend);
		}
		if (l.coordinatePaperProperties != null) {
			ChartCoordinatePaper paper = def.is3DEffect() ? (ChartCoordinatePaper) new Chart3DPaper(plat, l.coordinatePaperProperties)
					: new Chart2DPaper(plat, l.coordinatePaperProperties);
			paper.setBounds(l.coordinatePaperBounds);
			plat.add(paper);
		}
		// labelBounds is read at the same index as labelList, so the two must be the same length.
		// Each label is added at index 1.
		for (int i = 0; l.labelList != null && i < l.labelList.size(); i++) {
			ChartLabel label = new ChartLabel((ChartLabelProperties) l.labelList.get(i));
			label.setBounds((Rectangle) l.labelBounds.get(i));
			plat.add(label, 1);
		}
		chart = plat;
		return plat;
	}

	/** Paints the chart with its top-left corner at 0, 0 of g. */
	public void paint(Graphics g) {
		// g must be a Graphics2D, or the cast throws ClassCastException.
		getChartPlatform().paint((Graphics2D) g);
	}

	private String link(String name) {
		Object o = property(name);
		return o == null ? null : o.toString();
	}

	/**
	 * The areas of the HTML image map of the painted chart (ChartHtmlMapExport.getResultMap), with
	 * the links of the "HyperLink", "XHyperLink" and "ZHyperLink" properties.
	 */
	public List getHtmlDrilldownMap() {
		ChartHtmlMapExport export = new ChartHtmlMapExport(getChartPlatform());
		export.exportHTML(link("HyperLink"), link("XHyperLink"), link("ZHyperLink"));
		return export.getResultMap();
	}

	/**
	 * A property value as the chart applet reads it: colours as 0x hex, lists joined, the objects
	 * a property refers to (conditional formats, data set) by name, as a saved result holds them.
	 */
	static Object toAppletValue(Object o) {
		if (o instanceof Color)
			return "0x" + Integer.toHexString(((Color) o).getRGB() & 0xFFFFFF);
		if (o instanceof jet.controls.JetObject)
			return ((jet.controls.JetObject) o).getInstName();
		// Only a Vector is joined; other lists pass through unchanged.
		if (o instanceof Vector)
			return toText(o);
		return o;
	}

	private static String toText(Object o) {
		// A non-list gives its toString, and null stays null. A list gives its items joined by
		// DELIM. An empty list gives "", and a null item appends "null".
		if (!(o instanceof List))
			return o == null ? null : o.toString();
		StringBuffer buf = new StringBuffer();
		List list = (List) o;
		for (int i = 0; i < list.size(); i++) {
			if (i > 0)
				buf.append(ChartRenderTools.DELIM);
			buf.append(list.get(i));
		}
		return buf.toString();
	}

	/** The properties of a result by name, with its bounds in pixels (X, Y, Width, Height). */
	private static HashMap propertyMap(JRObjectResult result) {
		HashMap map = new HashMap();
		// the template of a result read from a file (DSTemplate), or the report's own (an engine run)
		Hashtable props = result.getTemplate() instanceof DSTemplate ? ((DSTemplate) result.getTemplate()).getProperties()
			: result.getTemplate() instanceof jet.controls.JetObject ? ((jet.controls.JetObject) result.getTemplate()).getProperties() : null;
		if (props != null) {
			for (Enumeration e = props.keys(); e.hasMoreElements();) {
				String name = (String) e.nextElement();
				Propertiable p = result.getPropertyByName(name);
				Object v = p == null ? null : toAppletValue(p.getObject());
				// lengths (unit numbers, type 4) in pixels, as the chart applet takes them
				boolean length = p instanceof jet.controls.JetProperty ? ((jet.controls.JetProperty) p).getPropType() == 4
					: p instanceof PropertyValue && ((PropertyValue) p).tag == 4;
				// Only lengths are turned into pixels, at the result's resolution. Other numbers
				// pass unchanged.
				if (length && v instanceof Number)
					v = new Integer(guitools.toolkit.Unit.convertUnitToPixel(((Number) v).intValue(), result.getResolution()));
				if (v != null)
					map.put(name, v);
			}
		}
		Rectangle r = DSChartPropertiesLoader.getObjectBounds(result);
		// The bounds are put after the properties, so they overwrite any property named X, Y,
		// Width or Height.
		map.put("X", new Integer(r.x));
		map.put("Y", new Integer(r.y));
		map.put("Width", new Integer(r.width));
		map.put("Height", new Integer(r.height));
		return map;
	}

	/**
	 * The chart as the chart applet (jet.viewerchart1.ChartAppletPropertiesLoader) takes it: the
	 * platform's properties, a map for the legend and one for the paper, a list of maps for the
	 * labels (objects 70, 72 and 69), and the data.
	 */
	public Map getAppletProperties() {
		HashMap map = propertyMap(this);
		ArrayList labels = new ArrayList();
		// Other children are skipped. If there are several legends or papers, the last one wins.
		for (int i = 0; i < children.size(); i++) {
			JRObjectResult child = (JRObjectResult) children.elementAt(i);
			switch (child.getObjectType()) {
				case 69:
					labels.add(propertyMap(child));
					break;
				case 70:
					map.put(ChartRenderTools.legendKey, propertyMap(child));
					break;
				case 72:
					map.put(ChartRenderTools.paperKey, propertyMap(child));
					break;
				default:
					break;
			}
		}
		if (labels.size() > 0)
			map.put(ChartRenderTools.labelKey, labels);
		// A copy taken before the data keys go in. It holds the properties, legend, paper and
		// labels, but not the categories, series or values.
		map.put(ChartRenderTools.platformKey, new HashMap(map));
		map.put(ChartRenderTools.CategoryKey, new ArrayList(categories));
		// data without series names: a chart of one group, no series list (as createChartDataSetModel)
		if (!serieses.isEmpty() || dataCube.isEmpty())
			map.put(ChartRenderTools.SeriesKey, new ArrayList(serieses));
		map.put(ChartRenderTools.ValueKey, new ArrayList(dataCube));
		return map;
	}

	/**
	 * Whether the chart still waits for data when the page pageNum is exported: its results are
	 * marked dirty until the engine has given them their final values.
	 */
	public boolean isDirty(int pageNum) {
		// pageNum is not used; the result's own dirty flag decides.
		return isDirty();
	}

	public Object clone() {
		return dup(new DSChartPlatform());
	}

	public DSChartPlatform dup(DSChartPlatform result) {
		super.dup(result);
		// The lists are copied but their elements are shared. The loader and the cached chart are
		// not copied, so the clone builds its own.
		result.categories = new Vector(categories);
		result.serieses = new Vector(serieses);
		result.dataCube = new Vector(dataCube);
		result.catSpecF = catSpecF;
		result.seriSpecF = seriSpecF;
		return result;
	}
}
