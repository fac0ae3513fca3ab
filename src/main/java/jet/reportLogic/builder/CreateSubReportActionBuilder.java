/*
 * Creates a subreport. The constructor packs its seven arguments into a list, and build unpacks
 * them by position into one SubReportAction appended to the inherited Action.
 */
package jet.reportLogic.builder;

import java.util.LinkedList;
import java.util.List;

import jet.reportLogic.action.Action;
import jet.reportLogic.action.SubReportAction;

public class CreateSubReportActionBuilder extends CreatingActionBuilder
{
	private List subReportArgs;

	public CreateSubReportActionBuilder(String name, String title, String type, String file, List paramNames,
			List paramValues, List paramTypes)
	{
		// Positions 0 to 3 hold name, title, type and file; positions 4 to 6 hold the parameter
		// name, value and type lists. build reads them back by these indexes, so the add order
		// must stay as it is.
		subReportArgs = new LinkedList();
		subReportArgs.add(name);
		subReportArgs.add(title);
		subReportArgs.add(type);
		subReportArgs.add(file);
		subReportArgs.add(paramNames);
		subReportArgs.add(paramValues);
		subReportArgs.add(paramTypes);

	}

	/**
	 * 抽象函数，由子类实现，子类根据相应的条件创建相应的一组Action, 然后组合成一个更高阶的Action
	 * 
	 * @return Action : 返回一个高阶Action
	 */
	public Action build()
	{
		SubReportAction action = new SubReportAction();
		// Each get casts back to the type the constructor stored at that index.
		action.prepareToCreate((String) subReportArgs.get(0), (String) subReportArgs.get(1), (String) subReportArgs
				.get(2), (String) subReportArgs.get(3), (List) subReportArgs.get(4), (List) subReportArgs.get(5),
				(List) subReportArgs.get(6));

		getAction().addAtomicAction(action);

		return getAction();

	}

}
