/*
 * Bottom node of a parallel group chain. When bound, it lets the base class resolve its branch,
 * then creates two scratch records for that branch from the parallel buffer, one outer and one
 * inner. It also binds an optional sort group to the same buffer and record model. removeSelf
 * unlinks the leaf from the sibling structure and decrements the group index of every node that
 * follows it.
 */
package jet.dataengine.groupengine;

import jet.connect.DbColDesc;
import jet.dataengine.api.DSException;
import jet.dataengine.api.dbbuffer.JRecord;
import jet.dataengine.api.dbbuffer.RecordModelInfo;
import jet.dataengine.util.DSLog;

public class ParaLeafGroupModel
    extends ParaGroupModel {
  public ParaLeafGroupModel(DbColDesc gColDesc, DbColDesc oColDesc,
                            ParaGroupModel parent, int groupIndex, int columnIndex,
                            int recordIndex, int recordModelDimIndex,
                            String groupName) {
    super(gColDesc, oColDesc, parent, groupIndex, columnIndex, recordIndex,
          recordModelDimIndex, groupName);
  }

  public ParaLeafGroupModel(DbColDesc gColDesc, DbColDesc oColDesc,
                            ParaGroupModel parent, int groupIndex, int columnIndex,
                            int recordIndex, int recordModelDimIndex,
                            String groupName, int orderFieldFlag) {
    super(gColDesc, oColDesc, parent, groupIndex, columnIndex, recordIndex,
          recordModelDimIndex, groupName, orderFieldFlag);
  }

  /**
   * Binds the sort group right away only when a buffer is already bound. Otherwise bindBuffer
   * binds it later. A known record model is passed down; without one, the sort group resolves its
   * own.
   */
  public void setSortGroupInLeaf(ParaGroupModel sgm) {
    sortGroup = sgm;
    if (sgm != null && dataBuffer != null) {
      if (recordModelInfo != null) {
        sgm.setDataBuffer(dataBuffer, recordModelInfo);
      }
      else {
        sgm.bindBuffer(dataBuffer);
      }
    }
  }

  public GroupModel getSortGroupInLeaf() {
    return sortGroup;
  }

  /**
   * The next node is captured before unlinking, because the renumbering walk starts there. A leaf
   * with no siblings is dropped from the level head's list, or from main's when it is a root.
   * Otherwise its first sibling is promoted into its place as the parent's child. Every following
   * node's group index drops by one: 3, 4 and 5 become 2, 3 and 4. The promoted node is returned
   * only at root level; otherwise the result is null.
   */
  public GroupModel removeSelf(ParaGroupModel main) {
    GroupModel parent = this.parent;
    ParaGroupModel sbl = (ParaGroupModel) nextToMe(); //保存兄弟引用
    ParaGroupModel newParent = null;
    if (siblings == null || siblings.size() == 0) {
      ParaGroupModel parentTemp = parent == null ? main : (ParaGroupModel) parent.child;
      parentTemp.removeSibling(this);
    }
    else {
      newParent = removeMain(); //取第一个sibling提升一级
      if (parent != null) {
        parent.child = newParent;
      }
    }
    while (sbl != null) { //更改后面的index
      sbl.setGroupIndex(sbl.getGroupIndex() - 1);
      sbl = (ParaGroupModel) sbl.nextToMe();
    }
    if (parent != null) {
      return null;
    }
    else {
      return newParent;
    }
  }

  public JRecord getTempRecordForOuter() {
    return outTemp;
  }
  public JRecord getTempRecordForInner() {
    return innerTemp;
  }

  ParaGroupModel sortGroup;
  JRecord outTemp;
  JRecord innerTemp;

  /**
   * Scratch records are created by branch index when that index was resolved, and by branch name
   * otherwise. A creation failure is logged, and the sort group is then left unbound.
   */
  public void bindBuffer(DataBuffer buffer) {
    super.bindBuffer(buffer);
    try {
      if (branchIdx != -1) {
        outTemp = buffer.parallelBuffer.createRecord(branchIdx);
        innerTemp = buffer.parallelBuffer.createRecord(branchIdx);
      }
      else {
        outTemp = buffer.parallelBuffer.createRecord(branchName);
        innerTemp = buffer.parallelBuffer.createRecord(branchName);
      }
      if (sortGroup != null) {
        if (recordModelInfo != null) {
          sortGroup.setDataBuffer(buffer, recordModelInfo);
        }
        else {
          sortGroup.bindBuffer(buffer);
        }
      }
    }
    catch (DSException ex) {
      logger.error(4043, ex);
    }
  }

  /**
   * A sort group that is attached but not yet applied counts as a pending sort.
   */
  boolean hasPendingSort() {
    return super.hasPendingSort() || sortGroup != null;
  }

  LeafGroupList leafList;
  public LeafGroupList getList() {
    return leafList;
  }

  /**
   * Recreates the scratch records only when a buffer is already bound.
   */
  public void setRecordModelInfo(RecordModelInfo rmi) {
    this.recordModelInfo = rmi;
    try {
      if (dataBuffer != null) {
        if (branchIdx != -1) {
          outTemp = dataBuffer.parallelBuffer.createRecord(branchIdx);
          innerTemp = dataBuffer.parallelBuffer.createRecord(branchIdx);
        }
        else {
          outTemp = dataBuffer.parallelBuffer.createRecord(branchName);
          innerTemp = dataBuffer.parallelBuffer.createRecord(branchName);
        }
      }
    }
    catch (DSException ex) {
      logger.error(4044, ex);
    }
  }

  private static DSLog logger = DSLog.getDSLog(ParaLeafGroupModel.class.getName());
}
