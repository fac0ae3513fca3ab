package jet.reportLogic.builder;

import jet.reportLogic.action.Action;
import jet.reportLogic.action.GeometryObjectAction;
import jet.reportLogic.objectInfo.GeometryObjInfo;

/**
 * Builder class for creating geometry object
 */
public class CreateGeometryObjActionBuilder extends CreatingActionBuilder {

  // needed info for the action
  private GeometryObjInfo geometryInfo;

  /**
   * Constructor.
   */
  public CreateGeometryObjActionBuilder(GeometryObjInfo geometryInfo) {
    // The info is passed on as given, with no null default, unlike the area builder.
    this.geometryInfo = geometryInfo;
  }

  /**
   * Build action list.
   */
  public jet.reportLogic.action.Action build() {
    // generate the atomic-action objects to be added to the list
    jet.reportLogic.action.GeometryObjectAction geometryAction =
        new GeometryObjectAction();
    geometryAction.prepareToCreate(geometryInfo);
    getAction().addAtomicAction(geometryAction);

    return getAction();
  }
}
