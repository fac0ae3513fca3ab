/*
 * Builds the action that adds a group to a table. When the table given is not its own original
 * object, the group is also added to the original. The constructor resolves the original table
 * once through getOriginalObject. build queues one TableAction for the given table and, when
 * needed, a second one for the original.
 */
package jet.reportLogic.builder;

import jet.report.JetRptObject;
import jet.report.table.JetRptNewTable;
import jet.report.table.JetRptTableGroup;
import jet.reportLogic.action.Action;
import jet.reportLogic.action.TableAction;
import jet.reportset.JetRptReport;

/**
 * 添加一个TableGroup的动作构建器.
 */
public class AddTableGroupBuilder extends EditingActionBuilder { 

	private JetRptReport report;
	private JetRptNewTable table;
	private JetRptNewTable originalTable;
	private JetRptObject groupObject;
	private String description;
	private String groupName;
	/**
	 * When false, which is also what the five-argument constructor passes, the flag is handed to
	 * prepareToAddGroup for both tables.
	 */
	private boolean replaceExisting = false;
	
	public AddTableGroupBuilder(Object report, Object table, Object groupObject, String groupName, String description, boolean replaceExisting){
		
		this.report = (JetRptReport) report;
		this.table  = (JetRptNewTable) table;
		// Resolved here so that build can compare the two tables by reference.
		originalTable = (JetRptNewTable) getOriginalObject(this.report, this.table);

		this.groupObject = (JetRptObject) groupObject;
		this.groupName = groupName;
		this.description = description;
		this.replaceExisting = replaceExisting;
	}

	public AddTableGroupBuilder(Object report, Object table, Object groupObject, String groupName, String description) {
		this(report, table, groupObject, groupName, description, false);
	}

	@Override
	public Action build() {
		
		TableAction action = new TableAction();
		action.prepareToAddGroup(table, groupObject, groupName, description, replaceExisting);
		getAction().addAtomicAction(action);
		
		// 如果table与originalTable不是同一对象, 说明是一个选中的Cell或Table
		if(originalTable != table){
			
			if(groupObject != null){
				// 获得分组对象对应的模版对象TableGroup
				groupObject = (JetRptTableGroup) getOriginalObject(report, groupObject);
			}
			
			action = new TableAction();	
			action.prepareToAddGroup(originalTable, groupObject, groupName, description, replaceExisting);
			getAction().addAtomicAction(action);
		}
		
		return getAction();
	}

}
