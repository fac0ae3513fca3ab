/*
 * Wraps one PagePanelAction, prepared with the two constructor flags, into the inherited creating
 * Action and returns that Action.
 */
package jet.reportLogic.builder;

import jet.reportLogic.action.Action;
import jet.reportLogic.action.PagePanelAction;

public class CreatePagePanelActionBuilder extends CreatingActionBuilder
{
    /**
     * secondFlag comes from the createFooter argument; both flags are passed to prepareToCreate in
     * constructor order.
     */
    private boolean firstFlag, secondFlag;

    public CreatePagePanelActionBuilder(boolean flag, boolean createFooter)
    {
        firstFlag = flag;
        secondFlag = createFooter;
    }

    /**
     * 抽象函数，由子类实现，子类根据相应的条件创建相应的一组Action, 然后组合成一个更高阶的Action
     * 
     * @return Action : 返回一个高阶Action
     */
    public Action build()
    {
        PagePanelAction action = new PagePanelAction();
        action.prepareToCreate(firstFlag, secondFlag);
        getAction().addAtomicAction(action);

        return getAction();
    }
}
