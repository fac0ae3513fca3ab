/*
 * Builds one composite action that replaces an existing crosstab, chart or table with a new
 * crosstab described by a CrosstableInfo. The constructor records the report and source template,
 * and picks a numeric type code from the template's class. build creates the crosstab at once and
 * copies its position and x/y from the source. It then appends, in order: insertion at the
 * source's index, edits to the data set and data inheritance properties, the plain, browser and
 * drill filters, and removal of the source. Each step goes onto the one action returned by
 * getAction, so the order of appends is the order of the list.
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
import jet.reportLogic.action.CrosstableAction;
import jet.reportLogic.action.DataContainerFilterAction;
import jet.reportLogic.action.OtherObjectAction;
import jet.reportLogic.action.PropertyAction;
import jet.reportLogic.objectInfo.CrosstableInfo;
import jet.reportLogic.objectLogic.JetFilterExpLogic;
import jet.reportLogic.objectLogic.ObjectLogicFactory;
import jet.reportset.JetRptReport;

/**
 * Builder class for converting a other data objects (chart and table) to crosstab
 */

public class ConvertToCTActionBuilder extends ConvertingActionBuilder {
  private JetRptReport report;
  private JRObjectTemplate template;
  /**
   * Type code of the source template: 22 for a crosstab, 24 for a chart, 23 for a table. It is
   * used only when the source's removal is queued.
   */
  private int objectType;
  private CrosstableInfo ctInfo;

  /**
   * Constructor, template: JetRptCTCrossTab, JetRptChartPlatform, JetRptNewTable
   */
  public ConvertToCTActionBuilder(Object report, Object template, CrosstableInfo ctInfo) {
    // The report is cast before the template is checked, so a report of another class fails here
    // with a plain ClassCastException. A null report passes the cast.
    this.report = (JetRptReport) report;
    if (template instanceof JetRptCTCrossTab) {
      objectType = 22;
    } else if (template instanceof JetRptChartPlatform) {
      objectType = 24;
    } else if (template instanceof JetRptNewTable) {
      objectType = 23;
    } else {
      // Any other template class is rejected here, wrapped in ActionBuilderException, and so is
      // null because instanceof is false for it.
      throw new ActionBuilderException(new ClassCastException());
    }

    this.template = (JRObjectTemplate) template;
    this.ctInfo = ctInfo;
  }

  /**
   * Build action list.
   */
  public jet.reportLogic.action.Action build() {
    /* Add crosstab action. */
    CrosstableAction crosstableAction = new CrosstableAction();
    // The crosstab is created during build rather than only prepared. Its instance is needed below
    // as the destination of fillProperties and as the target of every later action.
    crosstableAction.prepareToCreate(ctInfo);
    crosstableAction.create();
    JetRptCTCrossTab ct = (JetRptCTCrossTab) crosstableAction.getCreation();
    fillProperties(template, ct);
    OtherObjectAction insObjectAction = new OtherObjectAction();
    // The index is read while the source is still a child of its parent, so the new crosstab is
    // inserted at the source's slot. Removal of the source comes last in the list.
    insObjectAction.prepareToInsert(22, report, 
        template.getParent(), ct, template.getIndexInChildren());
    getAction().addAtomicAction(insObjectAction);

    // Both properties and all three filters are read from the source before its removal is queued.
    // Each then becomes the value of an action aimed at the new crosstab.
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
    // The property is set by name and unit string in the report's current view, and the source's
    // change-by-other flag is carried over.
    dataInheritAction.prepareToEditProperty(parent, ct, dataSet.getName(), dataSet.toUnitString(),
        dataSet.isChangeByOther());
    getAction().addAtomicAction(dataInheritAction);
    dataInheritAction = new PropertyAction();
    dataInheritAction.prepareToEditProperty(parent, ct, dataInherit.getName(),
        dataInherit.toUnitString(), dataInherit.isChangeByOther());
    getAction().addAtomicAction(dataInheritAction);

    /* Add filter actions for the new container. */
    DataContainerFilterAction dataFilterAction = new DataContainerFilterAction();
    try {
      // build declares no throws, so the ActionException is wrapped in ActionBuilderException.
      // Actions appended before the failure stay in the list.
      dataFilterAction.prepareToSet(ct, filter);
      getAction().addAtomicAction(dataFilterAction);
    } catch (ActionException e) {
      throw new ActionBuilderException(e);
    }
    dataFilterAction = new DataContainerFilterAction();
    try {
      dataFilterAction.prepareToSetBrowserFilter(ct, browserFilter);
      getAction().addAtomicAction(dataFilterAction);
    } catch (ActionException e) {
      throw new ActionBuilderException(e);
    }
    dataFilterAction = new DataContainerFilterAction();
    try {
      dataFilterAction.prepareToSetDrillFilter(ct, drillFilter);
      getAction().addAtomicAction(dataFilterAction);
    } catch (ActionException e) {
      throw new ActionBuilderException(e);
    }

    /* Remove source object. */
    OtherObjectAction rmObjectAction = new OtherObjectAction();
    // Removal uses the source's type code, not the crosstab's, and the parent is read from the
    // template.
    rmObjectAction.prepareToRemove(objectType, report, template.getParent(), template);
    getAction().addAtomicAction(rmObjectAction);

    return getAction();
  }
}
