/*
 * Builds a creating Action with one ReportAction, prepared from the report name and title given at
 * construction.
 */
package jet.reportLogic.builder;

import jet.reportLogic.action.Action;
import jet.reportLogic.action.ReportAction;

public class CreateReportActionBuilder extends CreatingActionBuilder
{
    private String reportName, title;

    public CreateReportActionBuilder(String reportName, String title)
    {
        this.reportName = reportName;
        this.title = title;
    }

    /**
     * 抽象函数，由子类实现，子类根据相应的条件创建相应的一组Action, 然后组合成一个更高阶的Action
     * 
     * @return Action : 返回一个高阶Action
     */
    public Action build()
    {
        ReportAction action = new ReportAction();
        // Both values are Strings, so swapped constructor arguments would reach here swapped, with
        // no error.
        action.prepareToCreate(reportName, title);

        getAction().addAtomicAction(action);

        return getAction();
    }
}
