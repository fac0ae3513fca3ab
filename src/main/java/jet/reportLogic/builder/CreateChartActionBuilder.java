/*
 * Builds an action list holding a single ChartAction prepared from a chart definition, two groups,
 * a data set name and two flags. The shorter constructors chain to the six-argument one and fill
 * in defaults.
 */
package jet.reportLogic.builder;

import chart.ChartDefinition;

import jet.reportLogic.action.Action;
import jet.reportLogic.action.ChartAction;
import jet.reportLogic.objectInfo.GroupInfo;

/**
 * Builder class for creating a new chart.
 */
public class CreateChartActionBuilder extends CreatingActionBuilder {

  private ChartDefinition chartDefinition;
  private GroupInfo primaryGroup;
  private GroupInfo secondaryGroup;
  private String dataSetName;
  private boolean fillProperties;
  /**
   * Passed as the last argument to ChartAction.prepareToCreate. Only the six-argument constructor
   * can set it to true.
   */
  private boolean prepareToCreate;

  /**
   * Constructor, with no groups and no data set name.
   */
  public CreateChartActionBuilder(ChartDefinition chartDefinition) {
    // Both groups and the data set name are null, and both flags are false.
    this(chartDefinition, null, null, null, false, false);
  }
  
  /**
   * Constructor, with the <code>prepareToCreate</code> flag turned off.
   */
  public CreateChartActionBuilder(ChartDefinition chartDefinition, GroupInfo primaryGroup, 
      GroupInfo secondaryGroup, String dataSetName, boolean fillProperties) {
    // Delegates with prepareToCreate false.
    this(chartDefinition, primaryGroup, secondaryGroup, dataSetName, fillProperties, false);
  }
  
  public CreateChartActionBuilder(ChartDefinition chartDefinition, GroupInfo primaryGroup, 
      GroupInfo secondaryGroup, String dataSetName, boolean fillProperties, 
      boolean prepareToCreate) {
    this.chartDefinition = chartDefinition;
    this.dataSetName = dataSetName;
    this.fillProperties = fillProperties;
    this.primaryGroup = primaryGroup;
    this.secondaryGroup = secondaryGroup;
    this.prepareToCreate = prepareToCreate;
  }

  /**
   * Build action list.
   */
  public Action build() {
    ChartAction chartAction = new ChartAction();
    // Unlike the conversion builders, no create call follows, and the prepared action is appended
    // as it is.
    chartAction.prepareToCreate(chartDefinition, primaryGroup, secondaryGroup, dataSetName,
        fillProperties, prepareToCreate);
    getAction().addAtomicAction(chartAction);

    return getAction();
  }
}
