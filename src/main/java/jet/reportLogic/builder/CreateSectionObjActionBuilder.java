/*
 * Builds one SectionObjectAction in one of two modes, chosen by which constructor ran: from three
 * flags, or from a SectionObjectInfo. The step is appended to the inherited creating Action.
 */
package jet.reportLogic.builder;

import jet.reportLogic.action.Action;
import jet.reportLogic.action.SectionObjectAction;
import jet.reportLogic.objectInfo.SectionObjectInfo;
import jet.reportLogic.objectLogic.ObjectLogicFactory;

public class CreateSectionObjActionBuilder extends CreatingActionBuilder {
	private boolean firstFlag, secondFlag, thirdFlag;

	private SectionObjectInfo sectionInfo;

	/**
	 * Leaves sectionInfo null, which makes build use the flag overload of prepareToCreate.
	 */
	public CreateSectionObjActionBuilder(boolean firstFlag, boolean secondFlag, boolean thirdFlag) {
		this.thirdFlag = thirdFlag;
		this.secondFlag = secondFlag;
		this.firstFlag = firstFlag;
	}

	public CreateSectionObjActionBuilder(SectionObjectInfo aSectionInfo) {
		sectionInfo = aSectionInfo;
		// The section logic's count runs here, at construction, before build is ever called.
		ObjectLogicFactory.getSectionObjectLogic().count(sectionInfo, true, true);
	}

	/**
	 * 抽象函数，由子类实现，子类根据相应的条件创建相应的一组Action, 然后组合成一个更高阶的Action
	 * 
	 * @return Action : 返回一个高阶Action
	 */
	public Action build() {
		SectionObjectAction action = new SectionObjectAction();
		// A non-null info takes precedence; in the info mode the three flags stay false and are
		// never read.
		if (sectionInfo != null)
			action.prepareToCreate(sectionInfo);
		else {
			action.prepareToCreate(firstFlag, secondFlag, thirdFlag);
		}

		getAction().addAtomicAction(action);

		return getAction();
	}
}
