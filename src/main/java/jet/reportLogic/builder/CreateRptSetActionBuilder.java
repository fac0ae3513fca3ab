/*
 * Creates a report set: build prepares one ReportSetAction from the stored name, title, universe
 * and set type, then appends it to the inherited Action.
 */
package jet.reportLogic.builder;

import jet.reportLogic.action.Action;
import jet.reportLogic.action.ReportSetAction;
import jet.universe.JetUUniverse;

public class CreateRptSetActionBuilder extends CreatingActionBuilder
{
    private String setName, title;

    private JetUUniverse universe;

    private String setType;

    public CreateRptSetActionBuilder(String setName, String title, Object universe, String setType)
    {
        this.setName = setName;
        this.title = title;
        // The universe arrives as Object and is cast here. A non-null argument of another type
        // therefore throws ClassCastException at construction rather than in build; null passes
        // through.
        this.universe = (JetUUniverse) universe;
        this.setType = setType;
    }

    /**
     * 抽象函数，由子类实现，子类根据相应的条件创建相应的一组Action, 然后组合成一个更高阶的Action
     * 
     * @return Action : 返回一个高阶Action
     */
    public Action build()
    {
        ReportSetAction action = new ReportSetAction();
        action.prepareToCreate(setName, title, universe, setType);

        getAction().addAtomicAction(action);

        return getAction();
    }
}
