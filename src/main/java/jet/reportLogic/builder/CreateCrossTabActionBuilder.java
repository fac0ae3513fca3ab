package jet.reportLogic.builder;

import java.util.Vector;

import jet.reportLogic.action.Action;
import jet.reportLogic.action.CrosstableAction;
import jet.reportLogic.objectInfo.CrosstableInfo;

/**
 * Generates a <code>CrosstableAction</code> object from the needed
 * <code>CrosstableInfo</code> object 
 *
 */
public class CreateCrossTabActionBuilder extends CreatingActionBuilder {
  private CrosstableInfo crosstableInfo;

  /**
   * Constructor to generate the <code>CrosstableInfo</code> object based on the inputs.
   *
   * @param selectedRowNames  row totals
   * @param selectedColumnNames  columns
   * @param selectedSummaryNames  summaries
   * @param isVertical  whether the crosstab is vertical
   * @param crosstableBoundary  the boundary of the crosstab
   *
   */
  public CreateCrossTabActionBuilder(Vector selectedRowNames, Vector selectedColumnNames,
      Vector selectedSummaryNames, boolean isVertical, int crosstableBoundary) {
    // The first two constructor arguments are null; only row, column and summary names are
    // supplied.
    crosstableInfo = new CrosstableInfo(null,
        null,
        selectedRowNames, selectedColumnNames, selectedSummaryNames);
    crosstableInfo.setBoundary(crosstableBoundary);
    // The info stores orientation as horizontal, so the vertical flag is inverted.
    crosstableInfo.setHorizontal(!isVertical);
  }

  /**
   * Constructor
   *
   * @param crosstableInfo  The given <code>CrosstableInfo</code> object.
   *
   */
  public CreateCrossTabActionBuilder(CrosstableInfo crosstableInfo) {
    this.crosstableInfo = crosstableInfo;
  }

  /**
   * Implement the functionality of the abstract method defined in <code>ActionBuilder</code>.
   *
   * @return  An object of <code>CreatingActionBuilder.getAction()</code> which
   * holds a <code>CrosstableAction</code> object.
   *
   */
  public Action build() {
    jet.reportLogic.action.CrosstableAction crosstableAction = new CrosstableAction();
    // The action is only prepared here; creation happens when the action list runs.
    crosstableAction.prepareToCreate(crosstableInfo);

    getAction().addAtomicAction(crosstableAction);

    return getAction();
  }
}
