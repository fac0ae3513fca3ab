/*
 * Builds a creating Action that holds one MapObjectAction, prepared from the MapInfo given at
 * construction; build appends that step to the Action inherited from CreatingActionBuilder and
 * returns it.
 */
package jet.reportLogic.builder;

import jet.reportLogic.action.Action;
import jet.reportLogic.action.MapObjectAction;
import jet.reportLogic.objectInfo.MapInfo;

public class CreateMapObjActionBuilder extends CreatingActionBuilder
{
	private MapInfo mapInfo;

	public CreateMapObjActionBuilder(MapInfo aMapInfo)
	{
		mapInfo = aMapInfo;
	}

	/**
	 * 抽象函数，由子类实现，子类根据相应的条件创建相应的一组Action, 然后组合成一个更高阶的Action
	 * 
	 * @return Action : 返回一个高阶Action
	 */
	public Action build()
	{
		MapObjectAction action = new MapObjectAction();
		if(mapInfo != null)
			action.prepareToCreate(mapInfo);
		else
			action.prepareToCreate( null);

		// Each build call appends another step to the same inherited Action, so calling build
		// twice yields two map steps.
		getAction().addAtomicAction(action);

		return getAction();
	}
}
