/*
 * Holds one group level's type, order, special-group lists and settings for the others group, read
 * from a report group panel or from a GroupStructionInfo.
 */
package jet.rptservice.util;

import java.util.Vector;

import jet.report.JetRptGroupPanel;

public class GroupLevelInfo {
	public int groupType = 0;
	public String groupOrder = "ASCENDING";
	public Vector specNames;
	public Vector specOperators;
	public Vector specOprands;
	public Vector specOpNum;
	public boolean keepOthers;
	public String othersName;


	public GroupLevelInfo(JetRptGroupPanel lvl) {
			groupType = lvl.iNGroupType;
			groupOrder = lvl.sNGroupOrder;
			specNames = lvl.specNames.get();
			specOperators = lvl.specOperators.get();
			specOprands = lvl.specOprands.get();
			specOpNum = lvl.specOpNum.get();
			keepOthers = lvl.bNKeepOthers;
			othersName = lvl.sNOthersName;
	}

	/**
	 * Without group info the defaults stay: type 0, order ASCENDING, null lists, keepOthers false
	 * and a null othersName.
	 */
	public GroupLevelInfo(GroupStructionInfo lvl) {
		if (lvl != null &&  lvl.hasGroupInfo())
		{
			groupType = lvl.groupType.get();
			groupOrder = lvl.groupOrder.get();
			specNames = lvl.specNames.get();
			specOperators = lvl.specOperators.get();
			specOprands = lvl.specOprands.get();
			specOpNum = lvl.specOpNum.get();
			keepOthers = lvl.keepOthers.get();
			othersName = lvl.othersName.get();
		}
	}
}
