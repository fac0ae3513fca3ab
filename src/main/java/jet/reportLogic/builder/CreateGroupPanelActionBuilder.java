/*
 * Builds an action list holding one GroupPanelAction prepared from a name and a data set name.
 */
package jet.reportLogic.builder;

import jet.reportLogic.action.Action;
import jet.reportLogic.action.GroupPanelAction;

/**
 * Builder class for creating a new group panel.
 */

public class CreateGroupPanelActionBuilder extends CreatingActionBuilder {

  private String name;
  private String dsname;

  public CreateGroupPanelActionBuilder(String name, String dsname) {
    this.name = name;
    this.dsname = dsname;
  }

  /**
   * Build action list.
   */
  public Action build() {
    GroupPanelAction groupPanelAction = new GroupPanelAction();
    // Both strings are passed through without checks, so null values reach the action as given.
    groupPanelAction.prepareToCreate(name, dsname);
    getAction().addAtomicAction(groupPanelAction);
    return getAction();
  }
}
