package jet.reportLogic.builder;

import jet.reportLogic.action.Action;
import jet.reportLogic.action.DataSetAction;

/**
 * Builder class for creating a new data set.
 */
public class CreateDataSetActionBuilder extends CreatingActionBuilder {

  // constants for registering
  private String arguments[];
  private int dataSetType;

  /**
   * Constructor for creating a new data set. 
   * @param mode the type of the data set, can only be 0, 1, 3 or 4
   */
  public CreateDataSetActionBuilder(int mode, String[] dataSetProperties) {
    // Only modes 0, 1, 3 and 4 are accepted; any other value fails here with ClassCastException
    // wrapped in ActionBuilderException.
    dataSetType = mode;
    switch (dataSetType) {
      case 0:
      case 1:
      case 3:
      case 4:
        // The array is kept as given; build reads a fixed count, two for mode 0, four for modes 1
        // and 4, three for mode 3, so a shorter array throws there.
        arguments = dataSetProperties;
        break;
      default : // mode is not valid
        throw new ActionBuilderException(new ClassCastException());
    }
  }
  
  /**
   * Build action list.
   */
  public jet.reportLogic.action.Action build() {
    // create the content of the data source properly for each mode
    jet.reportLogic.action.DataSetAction dataSetAction = new DataSetAction();
    switch (dataSetType) {
      case 0:
        dataSetAction.prepareToCreateModelingDS(arguments[0], arguments[1]);
        break;
      case 1:
        dataSetAction.prepareToCreateQueryDS(arguments[0], arguments[1], arguments[2],arguments[3]);
        break;
      case 3:
        dataSetAction.prepareToCreateHDSDS(arguments[0], arguments[1], arguments[2]);
        break;
      case 4:
        dataSetAction.prepareToCreateOnDemandDS(arguments[0], arguments[1], arguments[2],
                                                arguments[3]);
        break;
      default :
        break;
    }

    getAction().addAtomicAction(dataSetAction);
    return getAction();
  }
}
