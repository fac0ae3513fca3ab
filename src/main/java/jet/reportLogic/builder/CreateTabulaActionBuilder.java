/*
 * Builds one TabulaAction, prepared with a tabula type and an option, and appends it to the
 * inherited creating Action.
 */
package jet.reportLogic.builder;

import jet.reportLogic.action.Action;
import jet.reportLogic.action.TabulaAction;

/**
 * 表示创建一个表格Builder
 */
public class CreateTabulaActionBuilder extends CreatingActionBuilder
{
    private int tabulaType;

    private int option;

    public CreateTabulaActionBuilder(int tabulaType, int option)
    {
        this.tabulaType = tabulaType;
        this.option = option;
    }

    /**
     * 
     * @return Action : 返回一个高阶Action
     */
    public Action build()
    {
        TabulaAction action = new TabulaAction();
        // Both ints are passed through unchanged, in constructor order.
        action.prepareToCreate(tabulaType, option);

        getAction().addAtomicAction(action);

        return getAction();
    }
}
