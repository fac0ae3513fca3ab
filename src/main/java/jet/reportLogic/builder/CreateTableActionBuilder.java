/*
 * Creates a table in one of two modes: from a type with row and page limits, or from a TableInfo.
 * In either mode build appends one TableAction to the inherited Action.
 */
package jet.reportLogic.builder;

import jet.reportLogic.action.Action;
import jet.reportLogic.action.TableAction;
import jet.reportLogic.objectInfo.TableInfo;
import jet.reportLogic.objectLogic.ObjectLogicFactory;

public class CreateTableActionBuilder extends CreatingActionBuilder
{
    private int tableType;

    private int rowLimit, pageLimit;

    private boolean flag;

    private TableInfo tableInfo;

    public CreateTableActionBuilder(int aTableType)
    {
        tableType = aTableType;
        // Defaults when only a type is given: 18000 rows, 3000 pages, and no table form.
        rowLimit = 18000;
        pageLimit = 3000;
        flag = false;
    }

    public CreateTableActionBuilder(int aTableType, int aLimit, int pages, boolean withTableForm)
    {
        tableType = aTableType;
        rowLimit = aLimit;
        pageLimit = pages;
        flag = withTableForm;
    }

    public CreateTableActionBuilder(TableInfo aTableInfo)
    {
        // The type, limits and flag stay at zero and false in this mode; build ignores them
        // because tableInfo is set.
        tableInfo = aTableInfo;
        // The table logic's count runs at construction, before build.
        ObjectLogicFactory.getTableLogic().count(aTableInfo);
    }

    /**
     * 抽象函数，由子类实现，子类根据相应的条件创建相应的一组Action, 然后组合成一个更高阶的Action
     * 
     * @return Action : 返回一个高阶Action
     */
    public Action build()
    {
        TableAction action = new TableAction();
        // A non-null tableInfo selects the info overload; otherwise the four stored values are
        // passed in order.
        if (tableInfo != null)
        {
            action.prepareToCreate(tableInfo);
        } else
        {
            action.prepareToCreate(tableType, rowLimit, pageLimit, flag);
        }

        getAction().addAtomicAction(action);

        return getAction();
    }
}
