package jet.reportLogic.builder;

import jet.reportLogic.action.Action;
import jet.reportLogic.action.DetailPanelAction;

/**
 * Builder class for creating a new detail panel.
 */

public class CreateDetailPanelActionBuilder extends CreatingActionBuilder {
  
  /**
   * Build action list.
   */
  public Action build() {
    DetailPanelAction detailPanelAction = new DetailPanelAction();
    // This takes no inputs, so every build queues the same kind of detail panel creation.
    detailPanelAction.prepareToCreate();
    getAction().addAtomicAction(detailPanelAction);
    return getAction();
  }
}
