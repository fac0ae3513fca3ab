package jet.reportLogic.action;

import java.awt.Rectangle;

import chart.ChartDefinition;
import chart.util.ChartRenderTools;
import jet.report.JRObjectTemplate;
import jet.report.chart.JetRptChartLegend;
import jet.report.chart.JetRptChartPaper;
import jet.report.chart.JetRptChartPlatform;
import jet.reportLogic.objectLogic.ObjectLogicFactory;
import jet.reportLogic.objectInfo.GroupInfo;

/**
 * Creates a chart from its definition: what it shows, its category (primary) and series
 * (secondary) groups and the data set it takes its data from.
 */
public class ChartAction extends AtomicAction implements Creatable {
	private ChartDefinition chartDefinition;

	private GroupInfo primaryGroup;

	private GroupInfo secondaryGroup;

	private String dataSetName;

	/** whether groups not given are made from the fields the definition names */
	private boolean fillProperties;

	/** whether the chart is made at once when the action is prepared */
	private boolean createNow;

	private JetRptChartPlatform chart;

	public ChartAction() {
		super(-1);
	}

	/**
	 * Prepares the chart without making it; doAtomicAction makes it on its first run.
	 */
	public void prepareToCreate(ChartDefinition chartDefinition, GroupInfo primaryGroup,
			GroupInfo secondaryGroup, String dataSetName, boolean fillProperties) {
		prepareToCreate(chartDefinition, primaryGroup, secondaryGroup, dataSetName, fillProperties, false);
	}

	/**
	 * The last parameter sets createNow: when true the chart is made here, else on the first run
	 * of the action.
	 */
	public void prepareToCreate(ChartDefinition chartDefinition, GroupInfo primaryGroup,
			GroupInfo secondaryGroup, String dataSetName, boolean fillProperties,
			boolean prepareToCreate) {
		actionType = ActionConstant.CREATEOBJECT;
		this.chartDefinition = chartDefinition;
		this.primaryGroup = primaryGroup;
		this.secondaryGroup = secondaryGroup;
		this.dataSetName = dataSetName;
		this.fillProperties = fillProperties;
		this.createNow = prepareToCreate;
		// Cleared so a new preparation never returns a chart made from earlier settings.
		chart = null;
		if (createNow)
			create();
	}

	protected Object doAtomicAction() {
		// The chart is made only once per preparation; later runs return the same object.
		if (chart == null)
			create();
		return chart;
	}

	public void create() {
		JetRptChartPlatform cp = new JetRptChartPlatform();
		cp.setEditable();
		if (chartDefinition != null) {
			cp.setDefinition(chartDefinition);
			cp.isBVData.set(chartDefinition.isBVData());
			// groups not given are filled in from the fields the definition names
			if (fillProperties && primaryGroup == null && chartDefinition.getCategory() != null)
				primaryGroup = new GroupInfo(null, chartDefinition.getCategory(), 0);
			if (fillProperties && secondaryGroup == null && chartDefinition.getSeries() != null)
				secondaryGroup = new GroupInfo(null, chartDefinition.getSeries(), 0);
		}
		if (primaryGroup != null)
			cp.categoryGroupInfo.setGroupInfo(primaryGroup);
		if (secondaryGroup != null)
			cp.seriesGroupInfo.setGroupInfo(secondaryGroup);
		// An empty name counts as none: the chart keeps inheriting its data set.
		if (dataSetName != null && dataSetName.length() > 0) {
			cp.dataSet.set(dataSetName);
			cp.dataInherit.set(false);
		}
		// the chart is made with the parts its result draws (DSChartPropertiesLoader): its legend at
		// the right, its paper in the rest (bounds in pixels)
		Rectangle area = new Rectangle(0, 0, 400, 300);
		// The legend starts at 400 - 100 = 300 across and spans 300 to 390 across and 20 to 100
		// down.
		Rectangle legend = new Rectangle(area.width - 100, 20, 90, 80);
		Rectangle paper = ChartRenderTools.cutRectangle(area, new Rectangle(legend.x, 0, area.width - legend.x, 0),
				ChartRenderTools.EAST);
		// Takes a 20 pixel margin off each side of the paper, 40 pixels off each dimension.
		paper.grow(-20, -20);
		bounds(cp, area);
		ObjectLogicFactory.getBasicComponentLogic().add(cp, bounds(new JetRptChartPaper(), paper));
		ObjectLogicFactory.getBasicComponentLogic().add(cp, bounds(new JetRptChartLegend(), legend));
		chart = cp;
	}

	/**
	 * Makes t editable before its position and size are set, and returns t so it can be passed
	 * straight to add.
	 */
	private static JRObjectTemplate bounds(JRObjectTemplate t, Rectangle r) {
		t.setEditable();
		t.x.set(r.x);
		t.y.set(r.y);
		t.width.set(r.width);
		t.height.set(r.height);
		return t;
	}

	public Object getCreation() {
		return chart;
	}
}
