/*
 * Builds one composite action that replaces an existing crosstab, chart or table with a new table
 * described by a TableInfo. The constructor validates the template's class and keeps a type code
 * for it. build creates the table at once and copies its position and x/y from the source. It then
 * appends the insertion at the source's index, the data set and data inheritance edits, the three
 * filters, and finally removal of the source. All steps share the one action returned by
 * getAction.
 */
package jet.reportLogic.builder;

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
import jet.reportLogic.action.DataContainerFilterAction;
import jet.reportLogic.action.OtherObjectAction;
import jet.reportLogic.action.PropertyAction;
import jet.reportLogic.action.TableAction;
import jet.reportLogic.objectInfo.TableInfo;
import jet.reportLogic.objectLogic.JetFilterExpLogic;
import jet.reportLogic.objectLogic.ObjectLogicFactory;
import jet.reportset.JetRptReport;

/**
 * Builder class for converting a other data objects (crosstab and chart) to table
 */
public class ConvertToTableActionBuilder extends ConvertingActionBuilder {
  private JetRptReport report;
  private JRObjectTemplate template;
  /**
   * Type code of the source template: 22 for a crosstab, 24 for a chart, 23 for a table. It is
   * used only for the removal step.
   */
  private int objectType;

  private TableInfo tableInfo;

  /**
   * Constructor, template: JetRptCTCrossTab, JetRptChartPlatform, JetRptNewTable
   */
  public ConvertToTableActionBuilder(Object report, Object template, TableInfo tableInfo) {
    // The report cast happens first, so a report of another class throws ClassCastException even
    // when the template is valid.
    this.report = (JetRptReport) report;
    if (template instanceof JetRptCTCrossTab) {
      objectType = 22;
    } else if (template instanceof JetRptChartPlatform) {
      objectType = 24;
    } else if (template instanceof JetRptNewTable) {
      objectType = 23;
    } else {
      // Null and any unsupported template class end here, wrapped in ActionBuilderException.
      throw new ActionBuilderException(new ClassCastException());
    }

    this.template = (JRObjectTemplate) template;
    this.tableInfo = tableInfo;
  }

  /**
   * Build action list.
   */
  public jet.reportLogic.action.Action build() {
    /* Add table action. */
    TableAction tableAction = new TableAction();
    // The table is created at build time, not only prepared, because the instance is the
    // destination of fillProperties and of every later action.
    tableAction.prepareToCreate(tableInfo);
    tableAction.create();
    JetRptNewTable table = (JetRptNewTable) tableAction.getCreation();
    // Position, x and y are copied so the table keeps the source's placement.
    fillProperties(template, table);
    OtherObjectAction insObjectAction = new OtherObjectAction();
    // The source's index is read before its removal is queued, so the table takes the source's
    // slot in the same parent.
    insObjectAction.prepareToInsert(23, report, 
        template.getParent(), table, template.getIndexInChildren());
    getAction().addAtomicAction(insObjectAction);

    // Both properties and all three filters are read from the source and then applied to the table
    // by the actions below.
    JetProperty dataSet = ((JetRptDataContainer) template).dataSet;
    JetProperty dataInherit = ((JetRptDataContainer) this.template).dataInherit;
    JetFilterExpression filter = ((JetFilterExpLogic) ObjectLogicFactory.getDataContainerLogic())
        .getJetFilterExpression((JetRptDataContainer) template);
    JetFilterExpression browserFilter = ((JetFilterExpLogic) ObjectLogicFactory.getDataContainerLogic())
        .getBrowserJetFilterExpression((JetRptDataContainer) template, 4098);
    JetFilterExpression drillFilter = ((JetFilterExpLogic) ObjectLogicFactory.getDataContainerLogic())
        .getDrillJetFilterExpression((JetRptDataContainer) template);
    JetRptView parent = report.getCurrentViewObject();
    PropertyAction dataInheritAction = new PropertyAction();
    // Set by name and unit string in the current view, with the source's change-by-other flag.
    dataInheritAction.prepareToEditProperty(parent, table, dataSet.getName(), dataSet.toUnitString(),
        dataSet.isChangeByOther());
    getAction().addAtomicAction(dataInheritAction);
    dataInheritAction = new PropertyAction();
    dataInheritAction.prepareToEditProperty(parent, table, dataInherit.getName(),
        dataInherit.toUnitString(), dataInherit.isChangeByOther());
    getAction().addAtomicAction(dataInheritAction);

    /* Add filter actions for the new container. */
    DataContainerFilterAction dataFilterAction = new DataContainerFilterAction();
    try {
      // build has no throws clause, so the checked ActionException is wrapped. Actions appended
      // before the failure stay queued.
      dataFilterAction.prepareToSet(table, filter);
      getAction().addAtomicAction(dataFilterAction);
    } catch (ActionException e) {
      throw new ActionBuilderException(e);
    }
    dataFilterAction = new DataContainerFilterAction();
    try {
      dataFilterAction.prepareToSetBrowserFilter(table, browserFilter);
      getAction().addAtomicAction(dataFilterAction);
    } catch (ActionException e) {
      throw new ActionBuilderException(e);
    }
    dataFilterAction = new DataContainerFilterAction();
    try {
      dataFilterAction.prepareToSetDrillFilter(table, drillFilter);
      getAction().addAtomicAction(dataFilterAction);
    } catch (ActionException e) {
      throw new ActionBuilderException(e);
    }

    /* Remove source object. */
    OtherObjectAction rmObjectAction = new OtherObjectAction();
    // The source's type code and parent are used here, and this step comes after all edits to the
    // new table.
    rmObjectAction.prepareToRemove(objectType, report, template.getParent(), template);
    getAction().addAtomicAction(rmObjectAction);

    return getAction();
  }
}
