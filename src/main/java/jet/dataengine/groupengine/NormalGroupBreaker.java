/*
 * Supplies the value a group breaks on for each record by reading one cell, chosen in priority
 * order: the column from the debug cursor's level map when that cursor is in use, else the
 * special-function column, else the group's own column. No record is ever discarded, and there is
 * no "other" group name.
 */
package jet.dataengine.groupengine;

import jet.connect.DbValue;
import jet.connect.Record;

public class NormalGroupBreaker implements GroupBreaker {

  public NormalGroupBreaker(GroupModel groupModel) {
    this.groupModel = groupModel;
  }

  public boolean isDiscard(Record record) {
    return false;
  }

  /**
   * Reads the same cell as execGroupName, but also keeps it in lastOrderValue so getLastOrderValue
   * can return it later without the record.
   */
  public DbValue execOrderValue(Record record) {
    if (groupModel.dataBuffer.useDebugCursor) {
      lastOrderValue = record.getCell(((int[]) groupModel.dataBuffer.cubeInfo.levelMap.get(groupModel.groupIndex))[1]);
    } else {
      if (groupModel.specFunc != null) {
        lastOrderValue = record.getCell(groupModel.specFunc);
      } else {
        lastOrderValue = record.getCell(groupModel.colDesc);
      }
    }
    return lastOrderValue;
  }

  public DbValue execGroupName(Record record) {
    if (groupModel.dataBuffer.useDebugCursor) {
      return record.getCell(((int[]) groupModel.dataBuffer.cubeInfo.levelMap.get(groupModel.groupIndex))[1]);
    } else {
      if (groupModel.specFunc != null) {
        return record.getCell(groupModel.specFunc);
      } else {
        return record.getCell(groupModel.colDesc);
      }
    }
  }

  public DbValue getLastOrderValue() {
    return lastOrderValue;
  }

  public String otherName() {
    return null;
  }

  GroupModel groupModel;
  DbValue lastOrderValue;
}
