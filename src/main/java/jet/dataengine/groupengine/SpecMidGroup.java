/*
 * Middle-level group that breaks on the range breaker's order index and takes its group name from
 * the breaker.
 */
package jet.dataengine.groupengine;

import jet.connect.DbValue;
import jet.connect.Record;

class SpecMidGroup extends MidGroup implements SpecfiedGroup {
	
	DbValue savedOrderValue;
	
	public SpecMidGroup(GroupModel model) {
		super(model);
	}

	int compareGroupValue(Record record) {
		DbValue order = model.breaker.execOrderValue(record);
		return savedOrderValue.compareTo(order);
	}

	public void setGroupValue(Record record) {
		super.setGroupValue(record);
		groupName = (DbValue)(model.breaker.execGroupName(record).clone());
		// Reads the index left by the most recent execOrderValue call, since execGroupName does
		// not set it.
		savedOrderValue = (DbValue)model.breaker.getLastOrderValue().clone();
	}
	
	public DbValue getGroupName(){
		return groupName;
	}
}
