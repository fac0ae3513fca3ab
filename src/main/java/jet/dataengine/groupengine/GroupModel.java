package jet.dataengine.groupengine;

import java.util.ArrayList;
import java.util.Vector;

import jet.connect.DbColDesc;
import jet.connect.DbValue;
import jet.dataengine.api.dbbuffer.JRecord;
import jet.dataengine.api.dbbuffer.JRecordModel;
import jet.dataengine.api.dbbuffer.RecordModelInfo;
import jet.formula.AggDesc;
import jet.formula.Aggregation;
import jet.formula.CompondAggregation;

/**
 * One level of a group structure: the column its groups break on (preprocess), the column and
 * order the groups are sorted by afterwards (reprocess), the aggregations and group level
 * formulas of its groups, and the link to the level above (parent) and below (child). It creates
 * the groups of its level.
 */
public class GroupModel
{
  /* the column the groups break on, and the column they are sorted by afterwards */
  DbColDesc colDesc;
  DbColDesc orderColDesc;
  /* the special function column computed from colDesc, and the column of its group name */
  DbColDesc specFunc;
  public String specFuncName;
  DbColDesc nameIdx;

  GroupModel parent;
  GroupModel child;

  int groupIndex;
  int levelIndex;
  int leftIndex;
  int rightIndex;
  String groupName;
  /* order of the group values: GroupConstant.ASCENDING ... SPECIFIED */
  int option;
  /* order of the groups by orderColDesc */
  int orderFlag = GroupConstant.ASCENDING;
  /**
   * Together with orderColDesc, this decides whether the level keeps a data buffer for sorting
   * (see requiresDataBuffer).
   */
  boolean sortedFlag = true;
  /**
   * -1 for topN or bottomN: no cut.
   */
  int topN = -1;
  int bottomN = -1;

  int id;
  String keyName;
  Object modelCreater;
  RecordModelInfo recordModelInfo;
  DataBuffer dataBuffer;
  GroupBreaker breaker;
  GroupBreaker discarder;
  /**
   * The next model in the discard chain that starts at the top model; see setShowOthers.
   */
  GroupModel discardModel;

  Aggregation[] aggs;
  Vector aggVector;
  DbValue[] cellValues;
  DbValue[] dbFieldValues;
  int formulaCount;
  int globalHCount;
  Vector extraList;
  Object bufferRef;
  int rowPosition = -1;

  int sortIndex;
  boolean useGroupLevel = true;
  int sortOrder = GroupConstant.ASCENDING;
  int endIdx = -1;
  int yIndex = -1;
  boolean skipDbFields;
  boolean indexed;
  int levelCount;
  boolean fastPass;
  boolean sortByServer;
  boolean dataChanged;
  /* whether the records that fit no range form a group of their own */
  boolean showOthers = true;
  /* a discarding model filters until it is final; mode 3 filters nothing */
  boolean isFinal = true;
  int mode = 3;
  Object filter;

  /* a sort group inside a leaf: the key it breaks on, and how */
  DbColDesc keyCell;
  boolean singleKey;
  int sortDirection;
  DbColDesc sortField;
  int sortType = GroupConstant.ORIGINAL;
  int keepFirst = -1;
  int keepLast = -1;

  /* filled by prepare() */
  int recordCount;
  int valueCount;
  Object waitCondition;

  public GroupModel(DbColDesc colDesc, DbColDesc orderColDesc, GroupModel parent,
                    int groupIndex, int levelIndex, int leftIndex, int rightIndex,
                    String groupName)
  {
    // Without an option, the group values are in ascending order.
    this(colDesc, orderColDesc, parent, groupIndex, levelIndex, leftIndex, rightIndex,
         groupName, GroupConstant.ASCENDING);
  }

  public GroupModel(DbColDesc colDesc, DbColDesc orderColDesc, GroupModel parent,
                    int groupIndex, int levelIndex, int leftIndex, int rightIndex,
                    String groupName, int option)
  {
    this.colDesc = colDesc;
    this.orderColDesc = orderColDesc;
    this.groupIndex = groupIndex;
    this.levelIndex = levelIndex;
    // the levels above a leaf of this model (its groups' depth), which the leaf list climbs
    this.levelCount = levelIndex;
    this.leftIndex = leftIndex;
    this.rightIndex = rightIndex;
    this.groupName = groupName;
    this.option = option;
    // as a sort group inside a leaf, the model sorts by its column in its order
    this.keyCell = colDesc;
    this.sortDirection = option;
    this.singleKey = option == GroupConstant.ORIGINAL;
    // Linking also sets parent.child. A second model built under the same parent takes its place
    // as that parent's child.
    if (parent != null)
      setPrevGroupModel(parent);
    // SPECIFIED order gets a RangGroupBreaker, any other order a NormalGroupBreaker. setBreaker
    // also makes it the discarder.
    setBreaker(option == GroupConstant.SPECIFIED ? (GroupBreaker) new RangGroupBreaker(this)
               : new NormalGroupBreaker(this));
  }

  public static String getStringForOrder(int order)
  {
    return GroupConstant.getStringForOrder(order);
  }

  /**
   * 4 for the models of a plain group structure; parallel models (ParaGroupModel) are 5.
   */
  public int getType()
  {
    return 4;
  }

  /* ---------------------------- the chain ---------------------------- */

  public GroupModel nextGroupModel()
  {
    return child;
  }

  public GroupModel prevGroupModel()
  {
    return parent;
  }

  /**
   * The old parent keeps its child link, and this model keeps its own child.
   */
  public void setPrevGroupModel(GroupModel prev)
  {
    parent = prev;
    if (prev != null)
      prev.child = this;
  }

  /**
   * The model that follows this one when all models are walked.
   */
  public GroupModel nextToMe()
  {
    return child;
  }

  /**
   * Follows the child links down; this model itself when it has no child.
   */
  public GroupModel getLeaf()
  {
    GroupModel gm = this;
    while (gm.child != null)
      gm = gm.child;
    return gm;
  }

  public GroupModel getLastLeaf()
  {
    return getLeaf();
  }

  /**
   * Climbs to the top model first, so every model of the chain gives the same list. Only leaf
   * model types are kept, in walking order.
   */
  public ArrayList getAllLeafModel()
  {
    GroupModel gm = this;
    while (gm.parent != null)
      gm = gm.parent;
    ArrayList leaves = new ArrayList();
    for (; gm != null; gm = gm.nextToMe())
      if (gm instanceof LeafGroupModel || gm instanceof ParaLeafGroupModel)
        leaves.add(gm);
    return leaves;
  }

  /* the label mask of the group's title (a % stands for the group name); null when none */
  String groupMask;

  public String getGroupMask()
  {
    return groupMask;
  }

  public void setGroupMask(String mask)
  {
    groupMask = mask;
  }

  /* a plain model's groups belong to every branch; ParaGroupModel tells its own */
  public boolean isChildBranch(int branchIdx)
  {
    return true;
  }

  public int getGroupIndex()
  {
    return groupIndex;
  }

  public void setGroupIndex(int groupIndex)
  {
    this.groupIndex = groupIndex;
  }

  /**
   * The column name when the level breaks on a column, otherwise the group name.
   */
  public String getGroupByName()
  {
    return colDesc == null ? groupName : colDesc.getColName();
  }

  /**
   * The group by names of this level and the levels above, outermost first, joined by dots.
   */
  public String getFullGroupByName()
  {
    // For the levels Region, then City, this gives "Region.City".
    String name = getGroupByName();
    for (GroupModel gm = parent; gm != null; gm = gm.parent)
      name = gm.getGroupByName() + "." + name;
    return name;
  }

  public GroupModel dup()
  {
    // The copy is not linked into any chain (null parent). Its constructor gives it a fresh
    // breaker of the same kind, and its columns are clones.
    GroupModel gm = new GroupModel(colDesc == null ? null : (DbColDesc) colDesc.clone(),
                                   orderColDesc == null ? null : (DbColDesc) orderColDesc.clone(),
                                   null, groupIndex, levelIndex, leftIndex, rightIndex,
                                   groupName, option);
    copyTo(gm);
    return gm;
  }

  /**
   * Copies the settings the constructor does not take. The copy starts with no data buffer,
   * aggregations, cells, group mask, show-others setting or sort groups. nameIdx and modelCreater
   * are shared, not cloned.
   */
  void copyTo(GroupModel gm)
  {
    if (specFunc != null)
      gm.setSpecFunc((DbColDesc) specFunc.clone());
    gm.specFuncName = specFuncName;
    gm.nameIdx = nameIdx;
    gm.orderFlag = orderFlag;
    gm.sortedFlag = sortedFlag;
    gm.topN = topN;
    gm.bottomN = bottomN;
    gm.id = id;
    gm.keyName = keyName;
    gm.modelCreater = modelCreater;
    gm.sortByServer = sortByServer;
    if (recordModelInfo != null)
      gm.recordModelInfo = (RecordModelInfo) recordModelInfo.clone();
    // Vector.clone is shallow: the copy shares the condition aggregations themselves.
    // cloneAggregations gives each group its own.
    if (aggVector != null)
      gm.aggVector = (Vector) aggVector.clone();
    if (extraList != null)
      gm.extraList = (Vector) extraList.clone();
  }

  /* ---------------------------- properties ---------------------------- */

  public void setID(int id)
  {
    this.id = id;
  }

  public void setKeyName(String keyName)
  {
    this.keyName = keyName;
  }

  public Object getModelCreater()
  {
    return modelCreater;
  }

  public void setModelCreater(Object modelCreater)
  {
    this.modelCreater = modelCreater;
  }

  public RecordModelInfo getRecordModelInfo()
  {
    return recordModelInfo;
  }

  public void setRecordModelInfo(RecordModelInfo recordModelInfo)
  {
    this.recordModelInfo = recordModelInfo;
  }

  public DbColDesc getPreprocess()
  {
    return colDesc;
  }

  public void setPreprocess(DbColDesc colDesc)
  {
    this.colDesc = colDesc;
  }

  public DbColDesc getReprocess()
  {
    return orderColDesc;
  }

  public void setReprocess(DbColDesc orderColDesc)
  {
    this.orderColDesc = orderColDesc;
  }

  public int getOrderBeforeGrouping()
  {
    return option;
  }

  public int getReOrder()
  {
    return orderFlag;
  }

  /**
   * The subgroups of this level's groups are sorted by their value of orderColDesc in the order
   * and cut to the first topN (or the last bottomN; -1: all), as MidGroup.breaking reads them.
   */
  public void setSubgroupOrder(DbColDesc orderColDesc, int order, int topN, int bottomN)
  {
    this.orderColDesc = orderColDesc;
    // Sets both orderFlag and sortOrder to the one order.
    this.orderFlag = this.sortOrder = order;
    this.topN = topN;
    this.bottomN = bottomN;
  }

  /**
   * The conditions (aggregations of a true or false value) the groups of this level must meet,
   * joined from left to right by the operators ("and", "or"), as GroupImpl.breaking reads them.
   */
  public void setGroupConditions(Vector conditions, Vector operators)
  {
    // The vectors are kept as given, so later changes to them show here.
    this.aggVector = conditions;
    this.extraList = operators;
  }

  public int getTopN()
  {
    return topN;
  }

  public int getBottomN()
  {
    return bottomN;
  }

  public DbColDesc getSpecFunc()
  {
    return specFunc;
  }

  public void setSpecFunc(DbColDesc specFunc)
  {
    this.specFunc = specFunc;
  }

  public DbColDesc getSpecGroupName()
  {
    return nameIdx;
  }

  public String getOtherName()
  {
    return breaker == null ? null : breaker.otherName();
  }

  /**
   * One breaker serves both as the breaker and as the discarder.
   */
  public void setBreaker(GroupBreaker breaker)
  {
    this.breaker = breaker;
    this.discarder = breaker;
  }

  /**
   * Without showOthers the records that fit no range are dropped as they come: the top model
   * checks this one along its discard chain.
   */
  public void setShowOthers(boolean showOthers)
  {
    this.showOthers = showOthers;
    GroupModel top = this;
    while (top.parent != null)
      top = top.parent;
    // A false value puts this model at the head of the top model's chain: top, then this, then the
    // former head. The top model itself never joins its own chain.
    if (!showOthers && top != this) {
      discardModel = top.discardModel;
      top.discardModel = this;
    }
  }

  public boolean isSpecifiedOrder()
  {
    return option == GroupConstant.SPECIFIED;
  }

  /**
   * The database returns the rows in the order of this level.
   */
  public void sortByServer()
  {
    sortByServer = true;
  }

  public boolean isSortByServer()
  {
    return sortByServer;
  }

  public void setSortByServer(boolean sortByServer)
  {
    this.sortByServer = sortByServer;
  }

  /**
   * Whether every level from this one down gets its rows in order from the database.
   */
  public boolean isAllSortByServer()
  {
    // Levels with no break column (colDesc null) do not count.
    for (GroupModel gm = this; gm != null; gm = gm.child)
      if (gm.colDesc != null && !gm.sortByServer)
        return false;
    return true;
  }

  public void setDataChanged(boolean dataChanged)
  {
    this.dataChanged = dataChanged;
  }

  /**
   * Whether the groups of this model read their records straight from the data buffer.
   */
  public boolean isSameToBuffer()
  {
    // False once the data are changed (createSortGroupInLeaf does this). Otherwise true when there
    // is no buffer or the buffer passes records straight through (fastPass).
    return !dataChanged && (dataBuffer == null || dataBuffer.fastPass);
  }

  boolean isIndexed()
  {
    return indexed;
  }

  /**
   * Group level field values: the columns offset .. offset + width - 1 of the record model.
   */
  public void setDBFieldValues(DbColDesc[] columns, int offset, int width, RecordModelInfo rmi)
  {
    // A width of 0 gives an empty array. columns must hold at least offset + width entries.
    dbFieldValues = new DbValue[width];
    for (int i = 0; i < width; i++) {
      DbColDesc desc = columns[offset + i];
      // Without rmi, each column keeps its index. With it, the index is set on the caller's
      // descriptor itself.
      if (rmi != null)
        desc.setColIndex(rmi.indexOfCell(desc.colName));
      dbFieldValues[i] = DbValue.makeDbValue(desc);
    }
  }

  /**
   * Builds the sort groups of a leaf: one model per sort column, the first hung on the leaf.
   */
  public void createSortGroupInLeaf(DbColDesc[] sortCols, int[] sortTypes)
  {
    GroupModel first = null;
    GroupModel prev = null;
    for (int i = 0; sortCols != null && i < sortCols.length; i++) {
      // Each sort model is linked under the one before, so the sort columns form a chain in their
      // given order. sortTypes must be at least as long as sortCols.
      GroupModel sm = this instanceof ParaLeafGroupModel
          ? (GroupModel) new ParaLeafGroupModel(sortCols[i], null, (ParaGroupModel) prev, i, -1, -1,
                                                -1, null, sortTypes[i])
          : new LeafGroupModel(sortCols[i], null, prev, i, -1, -1, -1, null, sortTypes[i]);
      sm.keyCell = sortCols[i];
      sm.sortField = sortCols[i];
      sm.sortType = sortTypes[i];
      sm.sortDirection = sortTypes[i];
      sm.singleKey = sortTypes[i] == GroupConstant.ORIGINAL;
      if (first == null)
        first = sm;
      prev = sm;
    }
    // With no sort columns, first stays null and the leaf gets null as its sort group.
    if (this instanceof LeafGroupModel)
      ((LeafGroupModel) this).setSortGroupInLeaf(first);
    else if (this instanceof ParaLeafGroupModel)
      ((ParaLeafGroupModel) this).setSortGroupInLeaf((ParaGroupModel) first);
    // From here on, isSameToBuffer is false.
    dataChanged = true;
  }

  /* ---------------------------- buffers ---------------------------- */

  public void setDataBuffer(DataBuffer buffer)
  {
    // Passes this level's record layout down only to levels that have none. The two-argument form
    // puts rmi on every level.
    bindBuffer(buffer);
  }

  public void setDataBuffer(DataBuffer buffer, RecordModelInfo rmi)
  {
    this.recordModelInfo = rmi;
    initBuffers(buffer);
    if (child != null)
      child.setDataBuffer(buffer, rmi);
  }

  void bindBuffer(DataBuffer buffer)
  {
    initBuffers(buffer);
    if (child != null) {
      // the levels of a plain model share the one record: a level without a layout of its own
      // takes the one of the level above (the query builder sets it on the top level)
      if (child.recordModelInfo == null)
        child.recordModelInfo = recordModelInfo;
      child.bindBuffer(buffer);
    }
  }

  void initBuffers(DataBuffer buffer)
  {
    this.dataBuffer = buffer;
    if (recordModelInfo != null) {
      // Column indexes are set only when the level has a record layout; otherwise they stay as
      // they were.
      if (colDesc != null)
        colDesc.setColIndex(recordModelInfo.indexOfCell(colDesc.colName));
      if (specFunc != null)
        specFunc.setColIndex(recordModelInfo.indexOfCell(specFunc.colName));
    }
  }

  public DataBuffer getTopBuffer()
  {
    return dataBuffer;
  }

  boolean requiresDataBuffer()
  {
    // (or the groups of the next level that fail their conditions are dropped at this group's break)
    return hasPendingSort() || orderColDesc != null && sortedFlag || child != null && child.aggVector != null;
  }

  boolean hasPendingSort()
  {
    // the groups of the next level are put in order here (MidGroup.addRecord), not by the database
    return child != null && child.colDesc != null && !child.sortByServer
        && child.option != GroupConstant.ORIGINAL;
  }

  boolean hasPendingRecords()
  {
    return dataBuffer != null && dataBuffer.pending;
  }

  boolean hasMoreData()
  {
    return dataBuffer != null && !dataBuffer.fetchEnded;
  }

  /**
   * Counts the records and values this level will see, before the groups are built.
   */
  void prepare(boolean setCell)
  {
    // Only 0 or 1: whether any record exists, not how many.
    recordCount = dataBuffer == null || dataBuffer.noRecord ? 0 : 1;
    // A level with no break column and no special function has one value, its single group, even
    // when there are no records.
    valueCount = colDesc == null && specFunc == null ? 1 : recordCount;
    if (setCell && recordModelInfo != null && colDesc != null)
      colDesc.setColIndex(recordModelInfo.indexOfCell(colDesc.colName));
    // waitCondition is this model when the level needs its data buffer, otherwise null.
    waitCondition = requiresDataBuffer() ? this : null;
  }

  void afterPrepare()
  {
    // createAggregations leaves the templates in aggs; the copies it returns are not used here.
    if (aggs == null)
      createAggregations();
  }

  /* ---------------------------- aggregations ---------------------------- */

  /**
   * Fresh clones of the sum functions of this level for a new group.
   */
  public Aggregation[] createAggregations()
  {
    // The templates come from the sum function queue (pass 0) for this group index, once. Binding
    // a later buffer does not reload them.
    if (aggs == null && dataBuffer != null && dataBuffer.formulaQueue != null) {
      Vector q = dataBuffer.formulaQueue.getSumFuncQueue(0, groupIndex);
      if (q != null && q.size() > 0) {
        aggs = new Aggregation[q.size()];
        for (int i = 0; i < aggs.length; i++)
          aggs[i] = (Aggregation) q.elementAt(i);
      }
    }
    // null when the level has no sum functions, or no buffer or formula queue yet.
    if (aggs == null)
      return null;
    // The templates are stamped with this level's indexes before they are cloned.
    refreshAggregations();
    Aggregation[] as = new Aggregation[aggs.length];
    for (int i = 0; i < as.length; i++)
      as[i] = (Aggregation) aggs[i].clone();
    // A compound aggregation is pointed at this group's copies of the aggregations it uses (its
    // element 0 is its own), as ParaGroupModel does.
    for (int i = 0; i < as.length; i++) {
      if (as[i] instanceof CompondAggregation) {
        Aggregation[] used = ((CompondAggregation) as[i]).getUsedAggs();
        for (int k = 1; k < used.length; k++) {
          // calIndex is the position in this level's list (see refreshAggregations). For used =
          // {self, A with calIndex 2}, used[1] becomes as[2]. An index out of range leaves the
          // entry as it was.
          int idx = used[k].getAggDesc().calIndex;
          if (idx >= 0 && idx < as.length)
            used[k] = as[idx];
        }
      }
    }
    return as;
  }

  void refreshAggregations()
  {
    if (aggs == null)
      return;
    for (int i = 0; i < aggs.length; i++) {
      AggDesc ad = aggs[i].getAggDesc();
      if (ad != null) {
        // Where the value of this aggregation is kept: the group level and its position there.
        ad.grpidx = groupIndex;
        ad.calIndex = i;
      }
    }
  }

  /**
   * Points an aggregation descriptor at the level and the index its value is kept at: the one of
   * the same field, code and group (a grand total and a group total of a field are two).
   */
  void bindAggregation(AggDesc ad)
  {
    // Searches this level first, then each level above; the first match wins. A field summed at
    // this level binds here, not at the grand total. With no match, ad is left unchanged.
    for (GroupModel gm = this; gm != null; gm = gm.parent) {
      if (gm.aggs == null)
        gm.createAggregations();
      for (int i = 0; gm.aggs != null && i < gm.aggs.length; i++) {
        AggDesc d = gm.aggs[i].getAggDesc();
        // String.valueOf makes two null group names compare equal.
        if (d == ad || d != null && d.fieldname != null && d.fieldname.equals(ad.fieldname)
            && d.aggCode == ad.aggCode && String.valueOf(d.groupname).equals(String.valueOf(ad.groupname))) {
          ad.grpidx = gm.groupIndex;
          ad.calIndex = i;
          return;
        }
      }
    }
  }

  Aggregation[] cloneAggregations()
  {
    // The condition aggregations, cloned fresh for each group; null when there are none.
    int size = aggVector == null ? 0 : aggVector.size();
    if (size == 0)
      return null;
    Aggregation[] as = new Aggregation[size];
    for (int i = 0; i < size; i++)
      as[i] = (Aggregation) ((Aggregation) aggVector.elementAt(i)).clone();
    return as;
  }

  Vector getGFLogic()
  {
    return extraList;
  }

  /**
   * Group level formula cells; each group gets its own copies.
   */
  DbValue[] initCellValues()
  {
    // The cells are laid out as level formulas, then the H queue, then the F queue. With 2, 1 and
    // 3 entries, they take the indexes 0-1, 2 and 3-5. formulaCount and globalHCount mark where
    // each section starts.
    if (cellValues == null && dataBuffer != null && dataBuffer.formulaQueue != null) {
      Vector q = dataBuffer.formulaQueue.getSumFmlQueue(1, groupIndex);
      Vector h = dataBuffer.formulaQueue.getGlobalHSumQueue(groupIndex);
      Vector f = dataBuffer.formulaQueue.getGlobalFSumQueue(groupIndex);
      formulaCount = q == null ? 0 : q.size();
      globalHCount = h == null ? 0 : h.size();
      int count = formulaCount + globalHCount + (f == null ? 0 : f.size());
      if (count > 0) {
        cellValues = new DbValue[count];
        fillCells(q, 0);
        fillCells(h, formulaCount);
        fillCells(f, formulaCount + globalHCount);
      }
    }
    // Each call returns new clones; the template cells are never handed out.
    return cloneCells(cellValues);
  }

  private void fillCells(Vector formulas, int start)
  {
    for (int i = 0; formulas != null && i < formulas.size(); i++) {
      DbColDesc desc = ((jet.formula.JetRptFormula) formulas.elementAt(i)).getColDesc();
      cellValues[start + i] = DbValue.makeDbValue(desc);
      if (recordModelInfo != null)
        desc.setColIndex(recordModelInfo.indexOfCell(desc.colName));
    }
  }

  DbValue[] initDbFieldValues()
  {
    return cloneCells(dbFieldValues);
  }

  private static DbValue[] cloneCells(DbValue[] cells)
  {
    if (cells == null)
      return null;
    DbValue[] copy = new DbValue[cells.length];
    for (int i = 0; i < cells.length; i++)
      copy[i] = (DbValue) cells[i].clone();
    return copy;
  }

  /* ---------------------------- groups ---------------------------- */

  /**
   * A group of this level under parent; the record, when given, sets its group value.
   */
  GroupImpl createGroup(GroupImpl parent, JRecord record)
  {
    // A leaf is a group of either leaf model type; any other model makes mid groups.
    boolean leaf = this instanceof LeafGroupModel || this instanceof ParaLeafGroupModel;
    GroupImpl g;
    if (isSpecifiedOrder())
      g = leaf ? (GroupImpl) new SpecLeafGroup(this) : new SpecMidGroup(this);
    else
      g = leaf ? (GroupImpl) new LeafGroup(this) : new MidGroup(this);
    if (parent != null)
      g.setPrevGroup(parent);
    // a leaf takes the next slot of its model's list: its records carry it in cell 0
    LeafGroupList list = this instanceof LeafGroupModel ? ((LeafGroupModel) this).list : leaf ? ((ParaLeafGroupModel) this).leafList : null;
    // The slot is the list size before the add, so leaves are numbered 0, 1, 2 in the order they
    // are created.
    if (list != null) {
      ((LeafGroup) g).setAddSibling(list.size());
      list.add((LeafGroup) g);
    }
    // A mid group starts with one empty child, which takes the first record it is given (the
    // records of a hierarchical source come through addRecordIn, which makes the children itself).
    if (g instanceof MidGroup && child != null && (dataBuffer == null || dataBuffer.parallelBuffer == null))
      ((MidGroup) g).subgroups.addElement(child.createGroup(g, null));
    // The breaker's order value is computed first, so getLastOrderValue refers to this record
    // while the group value is set.
    if (record != null) {
      breaker.execOrderValue(record);
      g.setGroupValue(record);
      // the group level fields of a hierarchical source: the group holds them, not its records
      g.setDBValues(record);
    }
    return g;
  }

  GroupImpl createGroupFor(MidGroup parent, JRecord record, boolean setValue)
  {
    // With setValue false, the group is built without a group value or field values.
    return createGroup(parent, setValue ? record : null);
  }

  /**
   * The root group of a structure: a group with no value holding the groups of this level.
   */
  GroupImpl createRootGroup(GroupImpl parent, JRecord record, boolean setValue)
  {
    // The group is made with no parent group.
    return createGroupFor(null, record, setValue);
  }

  GroupImpl createSibling(GroupImpl brother, JRecord record, boolean setValue)
  {
    // The sibling has no parent group. It is linked to brother only when brother is given.
    GroupImpl g = createGroupFor(null, record, setValue);
    if (brother != null)
      g.brother = brother;
    return g;
  }

  GroupImpl createDebugGroup(GroupImpl parent, JRecord record, boolean setValue,
                             JRecordModel recordModel)
  {
    // Builds the same group as createGroupFor, with no parent group.
    return createGroupFor(null, record, setValue);
  }
}
