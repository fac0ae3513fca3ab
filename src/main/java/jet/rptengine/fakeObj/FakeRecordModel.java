/*
 * Describes a record with no columns: descriptor lookups return null, and counts, sizes and fetch
 * time are zero. setGroupable and dump do nothing, so getGroupable stays null.
 */
package jet.rptengine.fakeObj;

import jet.connect.DbColDesc;
import jet.connect.Groupable;
import jet.dataengine.api.dbbuffer.JRecordModel;

public class FakeRecordModel implements JRecordModel {

	public DbColDesc getColDesc(int ordinal) {
		return null;
	}

	public DbColDesc[] getColDescs() {
		return null;
	}

	public int indexOfCell(String cellName) {
		return 0;
	}

	public int countColumns() {
		return 0;
	}

	public Groupable getGroupable() {
		return null;
	}

	public void setGroupable(Groupable group) {
	}

	public int getFetchTime() {
		return 0;
	}

	public int getRecordSize() {
		return 0;
	}

	public void dump(int level) {
	}

}
