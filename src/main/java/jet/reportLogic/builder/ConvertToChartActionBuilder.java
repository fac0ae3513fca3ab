/*
 * Builds one composite action that replaces an existing crosstab, table or chart with a new chart
 * made from a ChartDefinition, two groups, a data set name and a flag. The constructor checks the
 * template's class and stores a type code for it. build creates the chart at once and copies the
 * source's position and x/y into it. It then appends, in order, the insertion, the data set and
 * data inheritance property edits, the plain, browser and drill filters, and last the source's
 * removal. Every step is appended to the action returned by getAction.
 */
package jet.reportLogic.builder;

import chart.ChartDefinition;

import jet.controls.JetProperty;
import jet.report.JRObjectTemplate;
import jet.report.JetRptCTCrossTab;
import jet.report.JetRptDataContainer;
import jet.report.JetRptView;
import jet.report.chart.JetRptChartPlatform;
import jet.report.filter.JetFilterExpression;
import jet.report.table.JetRptNewTable;
import jet.reportLogic.action.Action;
import jet.reportLogic.action.ActionException;
import jet.reportLogic.action.ChartAction;
import jet.reportLogic.action.DataContainerFilterAction;
import jet.reportLogic.action.OtherObjectAction;
import jet.reportLogic.action.PropertyAction;
import jet.reportLogic.objectInfo.GroupInfo;
import jet.reportLogic.objectLogic.JetFilterExpLogic;
import jet.reportLogic.objectLogic.ObjectLogicFactory;
import jet.reportset.JetRptReport;

/**
 * Builder class for converting a other data objects (crosstab and table) to chart
 */
public class ConvertToChartActionBuilder extends ConvertingActionBuilder {
  private JetRptReport report;
  private JRObjectTemplate template;
  /**
   * Type code of the source template: 22 for a crosstab, 24 for a chart, 23 for a table. It is
   * read only by the removal step.
   */
  private int objectType;

  private ChartDefinition chartDefinition;
  private String dataSetName;
  /**
   * Passed to ChartAction.prepareToCreate. The field shares a name with the inherited
   * fillProperties method, but Java keeps fields and methods apart, so the call in build still
   * reaches the method.
   */
  private boolean fillProperties;

  private GroupInfo primaryGroup;
  private GroupInfo secondaryGroup;

  /**
   * Constructor, template: JetRptCTCrossTab, JetRptChartPlatform, JetRptNewTable
   */
  public ConvertToChartActionBuilder(Object report, Object template, ChartDefinition CD, 
      GroupInfo primaryGroup, GroupInfo secondaryGroup, String dataSetName, boolean fillProperties) {
    // A report of the wrong class fails this cast with a plain ClassCastException before the
    // template is checked.
    this.report = (JetRptReport) report;
    if (template instanceof JetRptCTCrossTab) {
      objectType = 22;
    } else if (template instanceof JetRptChartPlatform) {
      objectType = 24;
    } else if (template instanceof JetRptNewTable) {
      objectType = 23;
    } else {
      // A null template or one of any other class is rejected here, before the chart inputs are
      // stored.
      throw new ActionBuilderException(new ClassCastException());
    }

    this.template = (JRObjectTemplate) template;
    this.chartDefinition = CD;
    this.dataSetName = dataSetName;
    this.fillProperties = fillProperties;
    this.primaryGroup=primaryGroup;
    this.secondaryGroup = secondaryGroup;
  }

  /**
   * Build action list.
   */
  public Action build() {
    /* Add chart action. */
    ChartAction chartAction = new ChartAction();
    // All five inputs go to the chart action unchanged. create runs right away so a chart instance
    // exists for fillProperties and for the actions that follow.
    chartAction.prepareToCreate(chartDefinition, primaryGroup, secondaryGroup, 
        dataSetName, fillProperties);
    chartAction.create();
    JetRptChartPlatform chart = (JetRptChartPlatform) chartAction.getCreation();
    // Copies the position unit string and the x and y values from the source to the new chart.
    fillProperties(template, chart);
    OtherObjectAction insObjectAction = new OtherObjectAction();
    // The index is taken from the source while it still sits in its parent, so the chart is
    // inserted at the source's place.
    insObjectAction.prepareToInsert(24, report, 
        template.getParent(), chart, template.getIndexInChildren());
    getAction().addAtomicAction(insObjectAction);

    JetProperty dataSet = ((JetRptDataContainer) template).dataSet;
    JetProperty dataInherit = ((JetRptDataContainer) this.template).dataInherit;
    JetFilterExpression filter = ((JetFilterExpLogic) ObjectLogicFactory.getDataContainerLogic())
        .getJetFilterExpression((JetRptDataContainer) template);
    // The browser filter is fetched with argument 4098, the same value the other two conversion
    // builders pass.
    JetFilterExpression browserFilter = ((JetFilterExpLogic) ObjectLogicFactory.getDataContainerLogic())
        .getBrowserJetFilterExpression((JetRptDataContainer) template, 4098);
    JetFilterExpression drillFilter = ((JetFilterExpLogic) ObjectLogicFactory.getDataContainerLogic())
        .getDrillJetFilterExpression((JetRptDataContainer) template);
    JetRptView parent = report.getCurrentViewObject();
    PropertyAction dataInheritAction = new PropertyAction();
    // The source's data set property is set on the chart by name and unit string in the current
    // view, keeping its change-by-other flag.
    dataInheritAction.prepareToEditProperty(parent, chart, dataSet.getName(), dataSet.toUnitString(),
        dataSet.isChangeByOther());
    getAction().addAtomicAction(dataInheritAction);
    dataInheritAction = new PropertyAction();
    dataInheritAction.prepareToEditProperty(parent, chart, dataInherit.getName(),
        dataInherit.toUnitString(), dataInherit.isChangeByOther());
    getAction().addAtomicAction(dataInheritAction);

    /* Add filter actions for the new container. */
    DataContainerFilterAction dataFilterAction = new DataContainerFilterAction();
    try {
      // A failing filter step is rethrown as unchecked ActionBuilderException. Steps appended
      // earlier remain in the list.
      dataFilterAction.prepareToSet(chart, filter);
      getAction().addAtomicAction(dataFilterAction);
    } catch (ActionException e) {
      throw new ActionBuilderException(e);
    }
    dataFilterAction = new DataContainerFilterAction();
    try {
      dataFilterAction.prepareToSetBrowserFilter(chart, browserFilter);
      getAction().addAtomicAction(dataFilterAction);
    } catch (ActionException e) {
      throw new ActionBuilderException(e);
    }
    dataFilterAction = new DataContainerFilterAction();
    try {
      dataFilterAction.prepareToSetDrillFilter(chart, drillFilter);
      getAction().addAtomicAction(dataFilterAction);
    } catch (ActionException e) {
      throw new ActionBuilderException(e);
    }

    /* Remove source object. */
    OtherObjectAction rmObjectAction = new OtherObjectAction();
    // Queued after every action that targets the chart, with the source's own type code and
    // parent.
    rmObjectAction.prepareToRemove(objectType, report, template.getParent(), template);
    getAction().addAtomicAction(rmObjectAction);

    return getAction();
  }
}
