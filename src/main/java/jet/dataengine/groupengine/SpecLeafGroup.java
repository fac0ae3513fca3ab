/*
 * Leaf group that decides group breaks by the range breaker's order index, keeping its own copies
 * of that index and of the group name taken when the group starts.
 */
package jet.dataengine.groupengine;

import jet.connect.DbValue;
import jet.connect.Record;

class SpecLeafGroup extends jet.dataengine.groupengine.LeafGroup implements SpecfiedGroup {

	DbValue savedOrderValue;
	DbValue groupNameValue;
	
	public SpecLeafGroup(GroupModel model) {
		super(model);
	}

	int compareGroupValue(Record record) {
		DbValue order = model.breaker.execOrderValue(record);
		return savedOrderValue.compareTo(order);
	}

	public void setGroupValue(Record record) {
		super.setGroupValue(record);
		// Both cells are cloned because the breaker overwrites them on its next call.
		groupNameValue = (DbValue)model.breaker.execGroupName(record).clone();
		savedOrderValue = (DbValue)model.breaker.execOrderValue(record).clone();
	}

	public DbValue getGroupName() {
		return groupNameValue;
	}

}
