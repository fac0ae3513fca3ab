package jet.reportLogic.builder;

import jet.reportLogic.action.Action;
import jet.reportLogic.action.AreaObjectAction;
import jet.reportLogic.objectInfo.AreaInfo;

/**
 * Builder class for creating a new area object
 */

public class CreateAreaObjActionBuilder extends CreatingActionBuilder {

  // needed info for the action
  private AreaInfo areaInfo;

  /**
   * Constructor.
   */
  public CreateAreaObjActionBuilder(AreaInfo areaInfo) {
    // The info may be null; build() substitutes a default area in that case.
    this.areaInfo = areaInfo;
  }

  /**
   * Build action list.
   */
  public jet.reportLogic.action.Action build() {
    // generate the atomic-action objects to be added to the list
    jet.reportLogic.action.AreaObjectAction areaObjectAction = new AreaObjectAction();
    // A null info falls back to a default area type with a null second argument.
    if (areaInfo != null) {
      areaObjectAction.prepareToCreate(areaInfo);
    } else {
      areaObjectAction.prepareToCreate(new AreaInfo(AreaInfo.AREATYPE_DEFAULT, null));
    }
    getAction().addAtomicAction(areaObjectAction);

    return getAction();
  }
}
