/*
 * Group model for a parallel, multi-branch data buffer, in which each node can hold sibling group
 * models keyed by branch name, forming a tree that nextToMe walks in pre-order and get searches by
 * name. dataBuffer must be set by bindBuffer or setDataBuffer first. bindBuffer resolves each
 * node's branch index, record model and column index, and registers the branch with every
 * ancestor. When isShared finds siblings below this node, aggregation and formula-cell setup also
 * record field indexes into the parallel buffer. removeMain and removeSibling restructure the
 * sibling lists when a branch is dropped.
 */
package jet.dataengine.groupengine;

import java.util.Vector;

import jet.connect.DbColDesc;
import jet.connect.DbValue;
import jet.dataengine.api.DSException;
import jet.dataengine.api.dbbuffer.JParallelDbBuffer;
import jet.dataengine.api.dbbuffer.RecordModelInfo;
import jet.dataengine.util.DSLog;
import jet.formula.AggDesc;
import jet.formula.Aggregation;
import jet.formula.CompondAggregation;
import jet.formula.JetRptFormula;

public class ParaGroupModel extends GroupModel {

  public ParaGroupModel(DbColDesc orderDesc, DbColDesc valueDesc, ParaGroupModel parent,
                        int groupIndex, int groupInfo, int vectorIndex, int modelDimIdx,
                        String modelName) {
    super(orderDesc, valueDesc, parent, groupIndex, groupInfo, vectorIndex, modelDimIdx, modelName);
  }

  public ParaGroupModel(DbColDesc orderDesc, DbColDesc valueDesc, ParaGroupModel parent,
                        int groupIndex, int groupInfo, int vectorIndex, int modelDimIdx,
                        String modelName, int orderFieldFlag) {
    super(orderDesc, valueDesc, parent, groupIndex, groupInfo, vectorIndex, modelDimIdx,
          modelName, orderFieldFlag);
  }

  /**
   * The answer is computed once and cached in sharedFlag, and it is never recomputed, so later
   * changes to child or siblings are not seen. The node is shared only if the buffer is parallel
   * and some node down the child chain has at least one sibling. This node's own siblings are not
   * checked.
   */
  public boolean isShared() {
    if (sharedFlag != -1) {
      return sharedFlag > 0;
    }
    if (dataBuffer.parallelBuffer == null || !dataBuffer.parallelRecordModel.isParallel()) {
      // The assignment caches 0 and the comparison yields false.
      return (this.sharedFlag = 0) > 0;
    }
    ParaGroupModel pgm = (ParaGroupModel) child;
    while (pgm != null) {
      if (pgm.siblingNames != null && pgm.siblingNames.size() > 0) {
        return (this.sharedFlag = 1) > 0;
      }
      pgm = (ParaGroupModel) pgm.child;
    }

    return (this.sharedFlag = 0) > 0;
  }

  /**
   * Without cached aggs, clones the level-0 sum function queue for this group index, stores the
   * clones in aggs, and returns them. Later calls clone aggs instead. For a compound aggregation,
   * used aggregations from position 1 onward are relinked to the clone at the same queue position.
   * For example, a used aggregation found at queue index 0 is replaced by as[0], so the compound
   * reads the cloned parts and not the queue's originals.
   */
  public Aggregation[] createAggregations() {
    Aggregation[] as = null;
    if (aggs != null) {
      as = new Aggregation[aggs.length];
      for (int i = 0; i < aggs.length; i++) {
        as[i] = (Aggregation) aggs[i].clone();
        if (as[i] instanceof CompondAggregation) {
          Aggregation[] asa = ( (CompondAggregation) as[i]).getUsedAggs();
          for (int k = 1; k < asa.length; k++) {
            AggDesc aggDesc = asa[k].getAggDesc();
            // On the cached path, calIndex is looked up lazily and only while it is still -1.
            if (aggDesc.calIndex == -1 && dataBuffer.formulaQueue != null) {
              aggDesc.calIndex = dataBuffer.formulaQueue.getSumFuncQueue(0, groupIndex).
                  indexOf(asa[k]);
            }
            asa[k] = as[aggDesc.calIndex];
          }
        }
      }
      return as;
    }

    if (dataBuffer.formulaQueue != null) {
      Vector aggFuncQueue = dataBuffer.formulaQueue.getSumFuncQueue(0, groupIndex);
      if (aggFuncQueue != null) {
        boolean isShared = isShared();
        JParallelDbBuffer buffer = null;
        if (isShared) {
          buffer = dataBuffer.parallelBuffer;
          // When shared, aggFieldIndexes runs parallel to the clones. It holds each clone's field
          // position in the parallel buffer, looked up by aggregation name.
          aggFieldIndexes = new int[aggFuncQueue.size()];
        }
        as = new Aggregation[aggFuncQueue.size()];
        for (int i = 0; i < as.length; i++) {
          Aggregation a = as[i] = (Aggregation) ( (Aggregation) aggFuncQueue.elementAt(i)).
              clone();
          if ( (a instanceof CompondAggregation)) {
            Aggregation[] asa = ( (CompondAggregation) a).getUsedAggs();
            for (int k = 1; k < asa.length; k++) {
              AggDesc aggDesc = asa[k].getAggDesc();
              aggDesc.calIndex = aggFuncQueue.indexOf(asa[k]);
              asa[k] = as[aggDesc.calIndex];
            }
          }
          if (isShared) {
            aggFieldIndexes[i] = buffer.getIndexByField(as[i].getFName());
          }
        }
      }
    }
    aggs = as;
    refreshAggregations();
    return as;
  }

  /**
   * Returns null when aggVector is null or empty. When shared, it also overwrites this node's
   * sumFieldIndexes with each clone's field index in the parallel buffer, as a side effect.
   */
  Aggregation[] cloneAggregations() {
    Aggregation[] as = null;
    int size = aggVector == null ? 0 : aggVector.size();
    if (size > 0) {
      boolean isShared = isShared();
      JParallelDbBuffer buffer = null;
      if (isShared) {
        buffer = dataBuffer.parallelBuffer;
        sumFieldIndexes = new int[size];
      }
      as = new Aggregation[size];
      for (int i = 0; i < as.length; i++) {
        as[i] = (Aggregation) ( (Aggregation) aggVector.elementAt(i)).clone();
        if (isShared) {
          sumFieldIndexes[i] = buffer.getIndexByField(as[i].getFName());
        }
      }
    }
    return as;
  }

  //共享时在所有叶节点的record model中查找列
  public int getColIndex(String colName) {
    // The leaf record models are gathered only once, by walking nextToMe from this node in
    // traversal order. The first leaf whose model has the column wins. Otherwise the method falls
    // back to this node's own model, which returns -1 when the column is absent.
    if (isShared()) {
      if (this.leafRecordModels == null) {
        GroupModel pgm = this;
        while (pgm != null) {
          if (pgm instanceof ParaLeafGroupModel) {
            if (this.leafRecordModels == null) {
              this.leafRecordModels = new Vector();
            }
            this.leafRecordModels.add(pgm.recordModelInfo);
          }
          pgm = pgm.nextToMe();
        }
      }
      int size = this.leafRecordModels.size();
      for (int i = 0; i < size; i++) {
        int idx = ( (RecordModelInfo) this.leafRecordModels.elementAt(i)).
            indexOfCell(colName);
        if (idx != -1) {
          return idx;
        }
      }
    }
    return recordModelInfo.indexOfCell(colName);
  }

  /**
   * Filled lazily by getColIndex and never refreshed, so leaves added later are not searched.
   */
  private Vector leafRecordModels;

  /**
   * Fills cellValues from startIdx onward with one fresh value per formula. It also sets each
   * formula column's index, searching all leaf models when shared.
   */
  private void initFormulaCells(int startIdx, Vector formulaQueue) {
    int size = formulaQueue.size();
    for (int i = 0; i < size; i++) {
      DbColDesc desc =
          ( (JetRptFormula) formulaQueue.elementAt(i)).getColDesc();
      cellValues[i + startIdx] = DbValue.makeDbValue(desc);
      if (isShared()) {
        desc.setColIndex(getColIndex(desc.colName));
      }
      else {
        desc.setColIndex(recordModelInfo.indexOfCell(desc.colName));
      }
    }
  }

  /**
   * On first use, builds cells laid out as group formulas, then global header sums, then global
   * footer sums. For example, counts of 2, 1 and 3 give six cells, with the header sum at index 2
   * and the footer sums at indexes 3 to 5. Later calls replace cellValues with an array of clones.
   * groupLevelIndexes is computed only on that first build.
   */
  DbValue[] initCellValues() {
    if (cellValues != null) {
      DbValue[] tempCellValues = new DbValue[cellValues.length];
      for (int i = 0; i < cellValues.length; i++) {
        tempCellValues[i] = (DbValue) cellValues[i].clone();
      }
      cellValues = tempCellValues; //先clone，再赋值
    }
    else {
      if (dataBuffer.formulaQueue != null) {
        Vector sumSQueue = dataBuffer.formulaQueue.getSumFmlQueue(
            1, groupIndex);
        Vector hSumSQueue = dataBuffer.formulaQueue.getGlobalHSumQueue(
            groupIndex);
        Vector fSumSQueue = dataBuffer.formulaQueue.getGlobalFSumQueue(
            groupIndex);
        formulaCount = sumSQueue == null ? 0 : sumSQueue.size();
        globalHCount = hSumSQueue == null ? 0 : hSumSQueue.size();
        int globalFCount = fSumSQueue == null ? 0 : fSumSQueue.size();
        int count = formulaCount + globalHCount + globalFCount;
        if (count != 0) {
          cellValues = new DbValue[count];
          if (formulaCount != 0) {
            initFormulaCells(0, sumSQueue);
          }
          if (globalHCount != 0) {
            initFormulaCells(formulaCount, hSumSQueue);
          }
          if (globalFCount != 0) {
            initFormulaCells(formulaCount + globalHCount, fSumSQueue);
          }
        }
      }

      if (cellValues != null && cellValues.length > 0) {
        boolean isShared = isShared();
        JParallelDbBuffer buffer = null;
        if (isShared) {
          buffer = dataBuffer.parallelBuffer;
          groupLevelIndexes = new int[cellValues.length];
          for (int i = 0; i < cellValues.length; i++) {
            groupLevelIndexes[i] = buffer.getIndexByField(cellValues[i].
                getColDesc());
          }
        }
      }
    }

    return cellValues;
  }

  //返回子节点的branch index构成的Vector
  public Vector getChildBranches() {
    return childBranches;
  }

  /**
   * Duplicates are ignored through Integer equality, so each branch index appears at most once.
   */
  public void addChildBranch(int childBranchIdx) {
    Integer integer = new Integer(childBranchIdx);
    if (childBranches == null) {
      childBranches = new Vector();
    }
    if (!childBranches.contains(integer)) {
      childBranches.add(integer);
    }
  }

  //判断是否是当前节点包含的子节点，包含自己
  public boolean isChildBranch(int branchIdx) {
    Integer integer = new Integer(branchIdx);
    if (childBranches != null && childBranches.contains(integer)) {
      return true;
    }
    if (branchIdx == this.branchIdx) {
      return true;
    }
    return false;
  }

  //返回组头的branchIndex
  public int getBranchIdx() {
    return branchIdx;
  }

  public int[] getGrouplevelsBranchIdx() {
    return groupLevelIndexes;
  }

  /**
   * A named group resolves its branch from the column and branch name. An anonymous group with an
   * unresolved branchIdx looks up its branch by name, retrying with getIndexRev when the first
   * lookup gives -2. Both -1 and -2 mean not found. A DSException is logged and binding still
   * continues into the child and every sibling.
   */
  void bindBuffer(DataBuffer buffer) {
    this.dataBuffer = buffer;
    if (buffer.parallelBuffer != null && buffer.parallelRecordModel.isParallel()
        ) {
      try {
        if (colDesc != null) { //非匿名
          branchIdx = buffer.parallelBuffer.getIndexByField(colDesc.colName,
              branchName);
          if (recordModelInfo == null) {
            recordModelInfo = buffer.parallelRecordModel.getSubRecordModel(
                branchIdx);
          }
          // recordModelInfo is filled just above when null, so the column index is taken from the
          // branch's sub-model.
          colDesc.setColIndex(recordModelInfo.indexOfCell(colDesc.colName));
        } else if (branchName != null && branchIdx == -1) { //匿名
          branchIdx = buffer.parallelBuffer.getIndexByName(branchName);
          if (branchIdx == -2) {
            branchIdx = buffer.parallelBuffer.getIndexRev(branchName);
          }
        }
        // Every ancestor records the branch, so an ancestor's isChildBranch covers all branches
        // bound below it.
        if (branchIdx != -1 && branchIdx != -2) {
          GroupModel rootGroup = (GroupModel) parent;
          while (rootGroup != null) {
            ( (ParaGroupModel) rootGroup).addChildBranch(branchIdx);
            rootGroup = rootGroup.parent;
          }

          if (recordModelInfo == null) {
            recordModelInfo = buffer.parallelRecordModel.getSubRecordModel(
                branchIdx);
          }
        }
      }
      catch (DSException ex) {
        logger.error(4067, ex);
      }
    }
    if (child != null) {
      child.bindBuffer(buffer);
    }
    int size = siblings == null ? 0 : siblings.size();
    for (int i = 0; i < size; i++) {
      ( (GroupModel) siblings.elementAt(i)).bindBuffer(buffer);
    }
  }
  /**
   * Unlike bindBuffer, uses the record model supplied by the caller and passes that same model
   * down the child chain only. Siblings are not visited, and ancestors' childBranches are not
   * updated.
   */
  public void setDataBuffer(DataBuffer buffer, RecordModelInfo rmi) { //递归传递
    this.dataBuffer = buffer;
    this.recordModelInfo = rmi;
    if (buffer.parallelBuffer != null && buffer.parallelRecordModel.isParallel()
        ) {
      if (colDesc != null) { //非匿名
        colDesc.setColIndex(recordModelInfo.indexOfCell(colDesc.colName));
        branchIdx = buffer.parallelBuffer.getIndexByField(colDesc.colName,
            branchName);
      }
    }
    if (child != null) {
      ( (ParaGroupModel) child).setDataBuffer(buffer, rmi);
    }
  }

  /**
   * The first non-null name sticks, and later calls leave it unchanged.
   */
  public void setBranchName(String branchName) {
    if (this.branchName == null) {
      this.branchName = branchName;
    }
  }
  public String getBranchName() {
    return this.branchName;
  }
  /**
   * siblingNames and siblings stay aligned index for index. The added model takes sblName only if
   * it has no branch name yet.
   */
  public void addSibling(String sblName, ParaGroupModel sbl) {
    if (this.siblingNames == null) {
      this.siblingNames = new Vector();
      this.siblings = new Vector();
    }
    this.siblingNames.add(sblName);
    sbl.setBranchName(sblName);
    this.siblings.add(sbl);
  }

  public void addSibling(String sblName, ParaGroupModel sbl, int idx) {
    if (this.siblingNames == null) {
      this.siblingNames = new Vector();
      this.siblings = new Vector();
    }
    //在所有节点后增加节点时，使用add函数
    if (idx >= siblingNames.size()) {
      this.siblingNames.add(sblName);
      sbl.setBranchName(sblName);
      this.siblings.add(sbl);
    }
    else {
      this.siblingNames.add(idx, sblName);
      sbl.setBranchName(sblName);
      this.siblings.add(idx, sbl);
    }
  }

  /**
   * Returns this for a null name. Otherwise it takes the level's sibling list from this node, or
   * from the brother of a root, or from the head of this level (the parent's child). When the
   * head's own name matches, the head is returned. A name matches exactly or as a dotted prefix:
   * "b.c" matches a branch named "b" but "bc" does not. If nothing matches, it returns this.
   */
  public ParaGroupModel get(String branchName) {
    if (branchName == null) {
      return this;
    }
    Vector sbls = null;
    Vector sblNames = null;
    if (siblings != null) {
      sbls = this.siblings;
      sblNames = this.siblingNames;
    }
    else if (parent == null) {
      if (this.brother != null) {
        if (this.brother.branchName == null ||
            !branchName.equals(this.brother.branchName) && !branchName.startsWith(this.brother.branchName + ".")
            ) {
          sbls = brother.siblings;
          sblNames = brother.siblingNames;
        }
        else {
          return this.brother;
        }
      }
    }
    else {
      ParaGroupModel rootGroup = (ParaGroupModel) parent.child;
      if (rootGroup.branchName == null ||
          !branchName.equals(rootGroup.branchName) && !branchName.startsWith(rootGroup.branchName + ".")
          ) {
        sbls = rootGroup.siblings;
        sblNames = rootGroup.siblingNames;
      }
      else {
        return rootGroup;
      }
    }
    int size = sblNames == null ? 0 : sblNames.size();
    for (int i = 0; i < size; i++) {
      String sblBranchName = (String) sblNames.elementAt(i);
      if (branchName.equals(sblBranchName) ||
          branchName.startsWith(sblBranchName + ".")) {
        return (ParaGroupModel) sbls.elementAt(i);
      }
    }
    return this;
  }
  public GroupModel nextGroupModel(String branchName) {
    if (branchName == null) {
      return child;
    }
    // With a name, the child must be a ParaGroupModel, and the search runs at the child's level.
    return ( (ParaGroupModel) child).get(branchName);
  }
  /**
   * For a root node without its own siblings, the node whose sibling list holds this root level's
   * branches.
   */
  private ParaGroupModel brother;
  public void setBrother(ParaGroupModel gm) {
    this.brother = gm;
  }
  public ParaGroupModel getBrother() {
    return this.brother;
  }

  //先取child，否则取自身或上层节点的下一个sibling
  public GroupModel nextToMe() {
    if (child != null) {
      return child;
    }
    GroupModel parent = this;
    while (parent != null) {
      Vector sblVec = ( (ParaGroupModel) parent).getSiblings();
      int size = sblVec == null ? 0 : sblVec.size();
      if (size == 0) {
        parent = parent.parent;
      }
      else {
        int idx = sblVec.indexOf(parent);

        if (idx + 1 < size) {
          return (ParaGroupModel) sblVec.elementAt(idx + 1);
        }
        parent = parent.parent;
      }
    }
    return null;
  }

  /**
   * A level's sibling list is held by one node: the parent's child, or for root nodes, the node
   * itself or its brother.
   */
  public Vector getSiblings() {
    if (siblings != null) {
      return siblings;
    }
    else if (parent == null) {
      if (brother != null) {
        return brother.siblings;
      }
      else {
        return null;
      }
    }
    else {
      ParaGroupModel rootGroup = (ParaGroupModel) parent.child;
      return rootGroup.siblings;
    }
  }

  //返回最后一个Leaf节点
  public GroupModel getLastLeaf() {
    // Climbs to the root, then keeps moving to the last sibling, or else down to the child, until
    // it reaches a leaf that has no siblings.
    ParaGroupModel gm = this;
    while (gm.parent != null) {
      gm = (ParaGroupModel) gm.parent;
    }
    while (! (gm instanceof ParaLeafGroupModel) || gm.siblings != null) {
      if (gm.siblings != null) {
        gm = (ParaGroupModel) gm.siblings.lastElement();
      }
      else if (gm.child != null) {
        gm = (ParaGroupModel) gm.child;
      }
    }
    return (ParaLeafGroupModel) gm;
  }

  /**
   * Follows the child chain only, ignoring siblings. The cast fails if the bottom node is not a
   * ParaLeafGroupModel.
   */
  public GroupModel getLeaf() {
    GroupModel gm = this;
    while (gm.child != null) {
      gm = gm.child;
    }
    return (ParaLeafGroupModel) gm;
  }

  /**
   * Removes the given model from this node's sibling list, keeping the names aligned. Vectors that
   * become empty are set to null, so checks against null treat this node as having no siblings.
   */
  boolean removeSibling(GroupModel parent) {
    if (siblingNames == null) {
      return false;
    }
    int idx = siblings.indexOf(parent);
    if (idx > -1) {
      siblings.removeElementAt(idx);
      siblingNames.removeElementAt(idx);
      if (siblings.size() == 0) {
        siblings = null;
        siblingNames = null;
      }
      return true;
    }
    return false;
  }
  /*提升第一个sibling为main节点，其余sibling由它接管*/
  public ParaGroupModel removeMain() {
    ParaGroupModel newMain = null;
    if (this.siblingNames == null) {
      return newMain;
    }
    if (siblingNames.size() > 0) {
      newMain = (ParaGroupModel) siblings.elementAt(0);
      siblings.removeElementAt(0);
      siblingNames.removeElementAt(0);
    }
    if (siblings.size() == 0) {
      siblings = null;
      siblingNames = null;
    }
    else {
      // Siblings that pointed at a brother are redirected to the promoted node, because it now
      // holds the list.
      int size = siblings.size();
      for (int i = 0; i < size; i++) {
        ParaGroupModel pgm = (ParaGroupModel) siblings.elementAt(i);
        if (pgm.brother != null) { //更新递归关系
          pgm.brother = newMain;
        }
      }
    }
    newMain.siblings = this.siblings;
    newMain.siblingNames = this.siblingNames;
    return newMain;
  }


  /**
   * Copies only this node, with no parent, child or siblings. The descriptors, special function,
   * record model and aggregations are cloned, and a new breaker is made for the copy: a range
   * breaker for a specified order, else a normal one. bufferRef is shared. extraList gets a
   * shallow Vector clone.
   */
  public GroupModel dup() {
    DbColDesc oDesc = null;
    DbColDesc vDesc = null;
    if (orderColDesc != null) {
      oDesc = (DbColDesc) orderColDesc.clone();
    }
    if (colDesc != null) {
      vDesc = (DbColDesc) colDesc.clone();
    }
    ParaGroupModel groupModel = new ParaGroupModel(vDesc, oDesc, null, this.groupIndex,
                                   this.levelIndex, this.leftIndex,
                                   this.rightIndex, this.groupName, this.option);
    groupModel.branchName = this.branchName;
    if (specFunc != null) {
      groupModel.setSpecFunc( (DbColDesc) specFunc.clone());
    }
    if (specFuncName != null) {
      groupModel.specFuncName = specFuncName;
    }
    groupModel.orderFlag = orderFlag;
    GroupBreaker breaker = null;
    if (isSpecifiedOrder()) {
      breaker = new RangGroupBreaker(groupModel);
    }
    else {
      breaker = new NormalGroupBreaker(groupModel);
    }
    groupModel.setBreaker(breaker);
    groupModel.sortedFlag = sortedFlag;
    if (recordModelInfo != null) {
      groupModel.recordModelInfo = (RecordModelInfo) recordModelInfo.clone();
    }
    groupModel.bufferRef = bufferRef;
    groupModel.rowPosition = rowPosition;
    if (aggVector != null && aggVector.size() > 0) {
      Aggregation[] as = cloneAggregations();
      groupModel.aggVector = new Vector(as.length);
      for (int i = 0; i < as.length; i++) {
        groupModel.aggVector.addElement(as[i]);
      }
    }
    if(this.extraList!=null)
    {
    	groupModel.extraList = (Vector) extraList.clone();
    }

    return groupModel;
  }

  public int getType() {
    return 5;
  }
  String branchName;
  Vector siblingNames;
  Vector siblings;
  /**
   * Parallel to the aggregations that createAggregations builds. It is set only when shared.
   */
  int[] aggFieldIndexes = null;

  int sharedFlag = -1; //-1 未判断, 0 非共享, 1 共享
  /**
   * Stays -1 until resolved. The buffer lookups return -1 or -2 when a branch is not found.
   */
  int branchIdx = -1;
  /**
   * Integer branch indexes registered by descendants during bindBuffer.
   */
  Vector childBranches;

  /**
   * Parallel to aggVector's clones. It is filled by cloneAggregations only when shared.
   */
  int[] sumFieldIndexes;
  /**
   * Parallel to cellValues. It holds each cell's field index in the parallel buffer, only when
   * shared.
   */
  int[] groupLevelIndexes;

  private static DSLog logger = DSLog.getDSLog(ParaGroupModel.class.getName());
}
