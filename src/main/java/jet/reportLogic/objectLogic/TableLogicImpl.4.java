package jet.reportLogic.objectLogic;

import com.mirevo.util.JRLog;
import java.util.Hashtable;
import java.util.Vector;
import jet.controls.JetContainable;
import jet.controls.JetObject;
import jet.naming.PropertyNameConstant;
import jet.report.JetRptObject;
import jet.report.table.JetRptNewTable;
import jet.report.table.JetRptTableCell;
import jet.report.table.JetRptTableColumn;
import jet.report.table.JetRptTableGroup;
import jet.report.table.JetRptTableGroupFooter;
import jet.report.table.JetRptTableGroupHeader;
import jet.report.table.JetRptTableHeader;
import jet.report.table.JetRptTableRowObject;
import jet.reportLogic.objectLogic.tabularLogic.Tabular;

class TableLogicImpl extends DataContainerLogicImpl implements TableLogic {

  /**
   * Format the Table by scaling its row heights.
   * @param table jet.report.table.JetRptNewTable
   * @param times float
   */
  private void format(JetRptNewTable table, float times) {
    Vector vec = getGroupFilterInfos((JetRptObject)table);
    for (int i = 0; i < vec.size(); i++) {
      JetRptTableRowObject rowObj = (JetRptTableRowObject)vec.elementAt(i);
      float currheight = table.getRowHeight(i).getUnit();
      // The scaled height is truncated toward zero: 20*1.5 gives 30, but 13*1.5 gives 19. The i-th
      // row height is paired with the i-th entry of the filter info.
      int sheight = (int)(currheight*times);
      getHeaders(table, rowObj, sheight);
    }
  }

  /**
   * Visits the cells of the given row from the last column to the first.
   * @param table jet.report.table.JetRptNewTable
   * @param rowIndex int
   */
  private void func(JetRptNewTable table, int rowIndex) {
    // Cells are visited from the last column to the first.
    for (int i = table.getColumNum()-1; i >= 0; i--) {
      getObjsInCell(table, i, rowIndex);
    }
  }

  /**
   * Calls getHeaders with the given value for each row of the table.
   * @param table jet.report.table.JetRptNewTable
   * @param columnIndex int
   */
  private void get(JetRptNewTable table, int columnIndex) {
    Vector vec = getGroupFilterInfos((JetRptObject)table);
    for (int i = 0; i < vec.size(); i++) {
      JetRptTableRowObject rowObj = (JetRptTableRowObject)vec.elementAt(i);
      getHeaders(table, rowObj, columnIndex);
    }
  }

  /**
   * Insert a column to the table.
   * @param table jet.report.table.JetRptNewTable
   * @param cellIndex int
   * @param bool boolean
   */
  public JetRptNewTable insertColumn(JetRptNewTable table, int cellIndex, boolean bool) {
    JetRptTableColumn selG = table.getTableColumn(cellIndex);
    // The new column takes the width of the column at cellIndex when one exists, otherwise the
    // table default.
    int wid = table.getDefaultColumnWidth();
    if (selG != null) {
      wid = table.getColumWidth(cellIndex).getUnit();
    }

    return insertColumn(table, cellIndex, bool, wid);
  }

  /**
   * Insert a column to the table.
   * @param table jet.report.table.JetRptNewTable
   * @param cellIndex int
   * @param bool boolean
   * @param wid value the width of a new created column.
   * @return value the modified table.
   */
  public JetRptNewTable insertColumn(JetRptNewTable table, int cellIndex, boolean bool, int wid) {
    // An index equal to the column count is accepted. Only larger indexes are rejected, and the
    // table is returned unchanged.
    if (cellIndex > table.getColumNum()) {
      JRLog.trace(6, "Not find column:" + cellIndex);
      return table;
    }

    getCellClmNum(table, cellIndex, bool, wid, true);
    return table;
  }

  /**
   * Finds the upper-left cell among the given cells.
   */
  private JetRptTableCell getActionStatus(Vector vec) {
    // Returns null for an empty vector.
    int initStar = -1;
    int initEnd = -1;
    JetRptTableCell start = null;
    for(int i = 0; i < vec.size(); i++) {
      JetRptTableCell propIndex = (JetRptTableCell)vec.elementAt(i);
      int Xindex = propIndex.getXIndex();
      int Yindex = propIndex.getYIndex();
      if((initStar < 0)||(Xindex < initStar)||(initEnd < 0)||(Yindex < initEnd)) {
        initStar = Xindex;
        initEnd = Yindex;
        start = propIndex;
      }
    }
    return start;
  }

  /**
   * Finds the lower-right cell among the given cells.
   */
  private JetRptTableCell getAdvOption(Vector vec) {
    // Returns null for an empty vector.
    int initStar = -1;
    int initEnd = -1;
    JetRptTableCell start = null;
    for(int i = 0; i < vec.size(); i++) {
      JetRptTableCell propIndex = (JetRptTableCell)vec.elementAt(i);
      int Xindex = propIndex.getXIndex();
      int Yindex = propIndex.getYIndex();
      if(initStar < 0||Xindex > initStar||initEnd < 0||Yindex > initEnd) {
        initStar = Xindex;
        initEnd = Yindex;
        start = propIndex;
      }
    }
    return start;
  }

  /**
   * insert in line panel
   * @param table 
   * @param tableObj
   * @param indexTable
   * @param columnIndex
   * @param insertBefore
   * @param width
   * @return
   */
  public JetRptTableRowObject insertInlinePanel(
    JetRptNewTable table, 
    JetContainable tableObj,
    int indexTable, int columnIndex, 
    boolean insertBefore,
    int width) {
    
    //insert empty header
    JetRptTableRowObject list = getChangeByObjectName(table, tableObj, indexTable, columnIndex, insertBefore, width);

    list.setInline(true);

    //get column reference
    JetRptTableRowObject header = table.getTableRowObj(indexTable);
    if (header==null)
      return null;
    
    int bl = 0;
    boolean aftBl = true;
    if (header != null){
      Vector vec = booleanValue(header);
      //leftmost column of the row
      bl = getBLName(vec); 
    }
    
    
    // The reference column goes right after the leftmost column of the row at indexTable. A row
    // without cells gives -1, which appends it at the end.
    JetRptTableColumn column = getBusinessLogic(table, bl, aftBl, table.getDefaultColumnWidth());
    
    int refXIndex = table.getColumnIndex(column);
    // The new column is already in the grid, so getColumNum()-1 is the new last index. With 5
    // columns and an insert at 2, the count becomes 6 and panels referring to 2..5 move to 3..6.
    getBindDataContainer(table, refXIndex, table.getColumNum() - 1, 1);
    // The panel's own reference is set after the shift, so the shift cannot move the new panel's
    // index.
    list.setRefXIndex(refXIndex);
    
    //copy header info
    Tabular tabular = table.getTabular();
    if (tabular != null) {
      getColumnIndex(tabular, bl, aftBl);
      getIndexInChildren(table, null);
    }
    merge(booleanValue(list));
    
    Vector heightObj = getHeight(column);
    addFooterInfo(table, heightObj, false);     
    

    
    if (table.horizontal.get())
      getOldFieldName(table); 
    else {
      getOperands(table); 
    }
    
    return list;
  }
  
  
  /**
   * insert in line panel
   * @param table 
   * @param tableObj
   * @param indexTable
   * @param columnIndex
   * @param insertBefore
   * @param width
   * @return
   */
  public JetRptTableRowObject insertInlinePanelRefCol(
    JetRptNewTable table, 
    JetContainable tableObj,
    int indexTable, int columnIndex, 
    boolean insertBefore,
    int width) {

    //insert empty header
    JetRptTableRowObject list = getChildren(table, tableObj, indexTable, columnIndex, insertBefore, width);
    list.setInline(true);    
    
    //add one column to refered column
    JetRptTableColumn column = getBusinessLogic(table, indexTable, insertBefore, table.getDefaultColumnWidth());
    
    int refXIndex = table.getColumnIndex(column);
    getBindDataContainer(table, refXIndex, table.getColumNum() - 1, 1);
    list.setRefXIndex(refXIndex);
    
    //copy header info
    Tabular tabular = table.getTabular();
    if (tabular != null) {
      getColumnIndex(tabular, indexTable, insertBefore);
      getIndexInChildren(table, null);
    }
    merge(booleanValue(list));
    
    Vector heightObj = getHeight(column);
    addFooterInfo(table, heightObj, false);     

    
    if (table.horizontal.get())
      getOldFieldName(table); 
    else {
      getOperands(table); 
    }
    
    return list;
  }
  
 
  /**
   * Turns the row into an inline panel with a new reference column
   * inserted at columnIndex.
   * 
   * @param table
   * @param aggRowObj
   * @param indexTable
   * @param columnIndex
   * @return JetRptTableRowObject
   */
  private JetRptTableRowObject getAggFunc(JetRptNewTable table, JetRptTableRowObject aggRowObj, int indexTable, int columnIndex) {

    boolean aftBl = true;
    // aftBl is true, so the reference column goes after columnIndex.
    JetRptTableColumn column = getBusinessLogic(table, columnIndex, aftBl, table.getDefaultColumnWidth());
    
    //get column reference
    int refXIndex = table.getColumnIndex(column);
    getBindDataContainer(table, refXIndex, table.getColumNum() - 1, 1);
    
    //set inline property for inline panel
    aggRowObj.setInline(true);
    aggRowObj.setRefXIndex(refXIndex);

    //copy header info
    Tabular tabular = table.getTabular();
    if (tabular != null) {
      getColumnIndex(tabular, columnIndex, aftBl);
      getIndexInChildren(table, null);
    }
    merge(booleanValue(aggRowObj));
    
    Vector heightObj = getHeight(column);
    addFooterInfo(table, heightObj, false);     

    
    if (table.horizontal.get())
      getOldFieldName(table); 
    else {
      getOperands(table); 
    }
    
    return aggRowObj;
  }
  
  
  private JetRptTableGroup getAggFunction(JetContainable tableObj){
     Vector children = tableObj.getChildren();
     // Returns the first group child, or null when there is none or children is null.
     for (int i = 0; children!=null && i<children.size(); i++){
        Object obj = children.elementAt(i);
        if (obj instanceof JetRptTableGroup)
          return (JetRptTableGroup)obj;
     }
     return null;
  }
  
  private JetRptTableRowObject getAllRows(JetRptNewTable table, JetContainable tableObj){

    Vector list = new Vector();
    
    JetRptTableGroup group = getAggFunction(tableObj);
    
    if (group != null)
      list = getGroupFilterInfos((JetRptObject)group);
    else {
      list.addAll(getFunction((JetRptObject)tableObj));
    }
    
    // Returns the last row of the first group child, or of the object itself when it has no group.
    if (list.size()>0)
      return (JetRptTableRowObject)list.elementAt(list.size()-1);

    Vector refColumns = new Vector();

    if (refColumns.size()>0){

      Vector rows = null;
      if (tableObj instanceof JetRptNewTable) {
        rows = getAvailableResourceEntitys(tableObj, JetRptTableHeader.class, false); 
      }
      else {
        rows = getAvailableResourceEntitys(tableObj, JetRptTableGroupHeader.class, false);
      } 

      JetRptTableRowObject rowTmp = (JetRptTableRowObject)rows.elementAt(rows.size());
      if (rowTmp!=null)
        return rowTmp;
      else
        return (JetRptTableRowObject)rows.elementAt(rows.size()-1);
    }
    return null;
  }
  
  private  Vector getAvailableResourceEntitys(JetContainable tableObj, Class type, boolean isAll) {
    Vector vec = this.getGroupFilterInfos((JetRptObject) tableObj);
    Vector availableResEntitys = new Vector();
    for (int i = 0; i < vec.size(); i++) {
      JetRptObject obj = (JetRptObject) vec.elementAt(i);
      // When isAll is false, only direct children of tableObj are kept. Nested objects of the same
      // type are skipped.
      if (type.isInstance(obj)) {
          if (!isAll) {
            if (obj.getParent().equals(tableObj))
              availableResEntitys.add(obj);
          }
          else {
            availableResEntitys.add(obj);
          }
      }
    }
    return availableResEntitys;
  }

  /**
   * get the leftmost column index of the cells
   * @param vector
   * @return
   */
  private int getBLName(Vector vector) {
    // Stays -1 for an empty vector. Callers that pass this on to getBusinessLogic then append at
    // the end.
    int currColName = -1;
    for (int i = 0; i < vector.size(); i++) {
      JetRptTableCell cell = (JetRptTableCell)vector.elementAt(i);
      if ((currColName < 0) || (cell.getXIndex() < currColName)) {
        currColName = cell.getXIndex();
      }
    }
    return currColName;
  }

  /**
   * get the rightmost column index of the cells
   * @param vector
   * @return
   */
  private int getBLQualifyName(Vector vector) {
    int currColName = -1;
    for (int i = 0; i < vector.size(); i++) {
      JetRptTableCell cell = (JetRptTableCell)vector.elementAt(i);
      // A cell covers columns xIndex..xIndex+colNum-1. A cell at x=2 spanning 3 columns gives 4.
      // An empty vector gives -1.
      int col = cell.getXIndex() + cell.getColNum() - 1;
      if ((currColName < 0) || (col > currColName)) {
        currColName = col;
      }
    }
    return currColName;
  }
  
  /**
   * change inline panel status for convert
   * @param table
   * @param grpAggr
   * @return
   */
  public JetRptTableRowObject changeInlinePanelStatus(JetRptNewTable table, JetRptTableRowObject grpAggr){
    if (grpAggr==null)
      return grpAggr;
      
    //reset inline for getting target cell
    if (grpAggr.isInline()){
      
      Vector vec;
      Hashtable table2 = new Hashtable();

      // Inline panel to normal row: the children of all cells are collected so they can be moved
      // into the single merged cell afterwards.
      Vector cells = booleanValue(grpAggr);
      
      vec = new Vector();
      
      for (int n=0; n<cells.size(); n++){
        JetRptTableCell temp = (JetRptTableCell)cells.elementAt(n);
        vec.addAll(temp.getChildren());
        if (n==0){
          // Only the first cell's properties are reapplied, without the two properties removed
          // here.
          table2 = temp.getProperties();
          table2.remove(PropertyNameConstant.getNameByID(1823));
          table2.remove(PropertyNameConstant.getNameByID(912));         
        }
      }
      
      // The reference column is dropped before the row is reset, and refXIndex is read before it
      // is set to -1.
      removeColumn(table, grpAggr.getRefXIndex());

      // The column is already removed, so panels whose reference lies from refXIndex+1 up to the
      // new last index move one to the left.
      getBindDataContainer(table, grpAggr.getRefXIndex() + 1, table.getColumNum() - 1, -1);
      grpAggr.setInline(false);
      grpAggr.setRefXIndex(-1);
      int indexTable = table.getRowIndex(grpAggr);

      Tabular tabular = table.getTabular();
      if (tabular != null) {
        getColumn(tabular, indexTable, true);
        getIndexInChildren(table, null);
      }
      
      //add cell
      JetRptTableCell tableCell = table.getTableCell(merge(booleanValue(grpAggr)));
      if (tableCell!=null){
        for(int k = 0; k < vec.size(); k++) {
          basicComponentLogic.add(tableCell, (JetObject)vec.elementAt(k));
        }
        elements(vec, false);
        getRefXIndex(tableCell, table2);    
      }

      addHeaderInfo(table, getIExpression(table, table.getRowIndex(grpAggr)));      
      
      return grpAggr;
    }
    
    //get the first cell and move the children in it

    int indexTable = table.getRowIndex(grpAggr); //before adding

    // Normal row to inline panel: the leftmost column of the row's cells sets where the reference
    // column is inserted.
    int columnIndex = getBLName(booleanValue(grpAggr)); 
    Vector vec = booleanValue(grpAggr);
    
    Hashtable table2 = new Hashtable();
    Vector cells = new Vector();

    for (int n=0; n<vec.size(); n++){
      JetRptTableCell temp = (JetRptTableCell)vec.elementAt(n);
      cells.addAll(temp.getChildren());
      if (n==0){
        table2 = temp.getProperties();
        table2.remove(PropertyNameConstant.getNameByID(1823));
        table2.remove(PropertyNameConstant.getNameByID(912));
      }
    }

    //set inline parameters
    grpAggr.setInline(true);
        
    // An inline panel is forced to be shown and not suppressed, even when there are no records,
    // and to be exported to DHTML.
    setProperty(grpAggr.suppressed, "false",true);
    setProperty(grpAggr.invisible, "false",true);
    setProperty(grpAggr.suppressedIfNoRecords, "false",true);
    setProperty(grpAggr.exportToDHTML, "true",true);

    getGroupType(table, indexTable);    
    getIndexInChildren(table, null);
    // getAggFunc adds the reference column right after columnIndex and marks the row inline. After
    // that, the first cell receives the collected children.
    getAggFunc(table, grpAggr, indexTable, columnIndex);
    
    //add cell
    JetRptTableCell dummy = null;
    Vector cellList = booleanValue(grpAggr);
    if (cellList.size()>0)
      dummy = ((JetRptTableCell)cellList.elementAt(0));

    if (dummy!=null){
      for(int k = 0; k < cells.size(); k++) {
        basicComponentLogic.add(dummy, (JetObject)cells.elementAt(k));
      }
      elements(cells, true);
      getRefXIndex(dummy, table2);    
    }
      
    return grpAggr;
  }
  
  public JetRptTableRowObject removeInlinePanel(
    JetRptTableRowObject inlinePanelObj) {  	
    JetRptNewTable table = getTable(inlinePanelObj);

    JetRptObject obj = null;
    
    // Rows that are not inline go through getGroupName. Inline panels are removed together with
    // their reference column.
    if (!(inlinePanelObj.isInline())){
      obj = getGroupName(table, inlinePanelObj);      
      return (JetRptTableRowObject)obj;
    }
    else {
    	// Inline panels are taken to be group headers, as getBindDataContainer also assumes.
    	obj = (JetRptTableGroupHeader)basicComponentLogic.remove(inlinePanelObj);
      removeColumn(table, inlinePanelObj.getRefXIndex());
      // Panels referring to columns after the removed one move one to the left, up to the new last
      // index.
      getBindDataContainer(table, inlinePanelObj.getRefXIndex() + 1, table.getColumNum() - 1, -1);
    }
    
    return (JetRptTableRowObject)obj;
  }
  

  /**
   * Shifts the reference column of every inline panel whose refXIndex lies in startIndex..endIndex
   * by offset, so that panels keep pointing at the same column after columns are added or removed.
   * Panels outside the range are left unchanged.
   */
  private void getBindDataContainer(JetRptNewTable table, int startIndex, int endIndex, int offset)
  {
    Vector vec = table.getInlinePanels();
    for (int i = 0; i < vec.size(); i++) {
      JetRptTableGroupHeader group = (JetRptTableGroupHeader)vec.elementAt(i);
      int refXIndex = group.getRefXIndex();
      if ((refXIndex >= startIndex) && (refXIndex <= endIndex)) {
        group.setRefXIndex(refXIndex + offset);
      }
    }
  }
  
  private void getBottomBorder(JetRptNewTable table, int startIndex, int endIndex)
  {
    if (startIndex > endIndex)
    {
      getBindDataContainer(table, endIndex, startIndex - 1, 1);
    }
    else if (startIndex < endIndex)
    {
      getBindDataContainer(table, startIndex + 1, endIndex, -1);
    }

    getBindDataContainer(table, startIndex, startIndex, endIndex - startIndex);
  }
  
  private void getBreakFieldName(JetRptNewTable table, int startIndex, int endIndex)
  {
    if ((startIndex < endIndex) || (startIndex > endIndex))
    {
      getBindDataContainer(table, startIndex, startIndex, endIndex - startIndex);
      getBindDataContainer(table, endIndex, endIndex, startIndex - endIndex);
    }
  }



  private JetRptTableColumn getBusinessLogic(JetRptNewTable table, int columnIndex, boolean insertBefore, int width) {
    JetRptTableColumn column;
    // -1 means append after the last column: with 5 columns the new column goes to index 5. When
    // insertBefore is false, the column goes one position to the right of columnIndex.
    if (columnIndex == -1) {
      columnIndex = table.getColumNum() - 1;
      columnIndex++; 
    }else if (!insertBefore) {
    	columnIndex++; 
    }

    column = new JetRptTableColumn();
    column.setEditable();
    setProperty(column.colWidth,String.valueOf(width),false);
    return (JetRptTableColumn)basicComponentLogic.add(table.getTableGrid().getTableColGroup(), column, columnIndex);
  }
  
  
  private JetRptTableColumn getCellClmNum(JetRptNewTable table, int columnIndex, boolean insertBefore, int width, boolean addFooter){

    // position at which the new column is added
    int insertIndex;
    // -1 forces insertBefore to false, so the tabular update and the footer info treat the new
    // column as added after the last one.
    if (columnIndex == -1) {
      columnIndex = table.getColumNum() - 1;
      insertBefore = false;
      insertIndex = columnIndex + 1; 
    }else {
    	if (insertBefore){
    		insertIndex = columnIndex;
      } else
    	  insertIndex = columnIndex + 1;
    }

    JetRptTableColumn column = new JetRptTableColumn();
    column.setEditable();
    setProperty(column.colWidth, String.valueOf(width), false);
    column = (JetRptTableColumn)basicComponentLogic.add(table.getTableGrid().getTableColGroup(), column, insertIndex);
        
    Tabular tabular = table.getTabular();
    if(tabular != null)
      getColumnIndex(tabular, columnIndex, insertBefore); 
    else
      getCellProperties(table);

    getIndexInChildren(table, null);

    // format the table after adding the column
    if (table.horizontal.get()) 
      getOldFieldName(table);
    else
      getOperands(table);
    Vector heightObj = getHeight(column);
    if (addFooter)
      addFooterInfo(table, heightObj, !insertBefore);
    
    return column;
  }

  private Tabular  getCellProperties(JetRptNewTable table) {
    int rownum = table.getRowNum();
    int columnnum = table.getColumNum();
    // A tabular is created only when none exists and the table has at least one row or column, so
    // this may still return null.
    if((table.getTabular() == null) && ((rownum > 0) || (columnnum > 0)))
      table.createTabular(rownum, columnnum);

    return table.getTabular();
  }
  
  private void getChangeByBL(JetRptTableCell cell) {
    cell.top.set("None");
    cell.left.set("None");
  }

  private void getChangeByFmtt(JetRptNewTable table) {
    table.bottom.set("None");
    table.right.set("None");
  }  

  
  public JetRptNewTable insertRow(
    JetRptNewTable table, 
    int indexTable, 
    int rowType, 
    boolean aftBl) {

    int parentIndex = indexTable;
    
    JetRptTableRowObject grpHeader = (JetRptTableRowObject)table.getTableRowObj(parentIndex);

    // The new row is added to the container that holds the row at indexTable.
    JetContainable tableObj = (JetContainable)grpHeader.getParent();

    JetRptTableRowObject rowObj = getChangeByObject(table, tableObj, indexTable, rowType, aftBl, table.getDefaultRowHeight());

    // Only group header and footer rows get footer info for their cells.
    if (rowObj instanceof JetRptTableGroupHeader
        || rowObj instanceof JetRptTableGroupFooter)
      addFooterInfo(table, booleanValue((JetRptTableRowObject)rowObj), true);

    return table;
  }
  
  private JetRptTableRowObject getChangeByObject(JetRptNewTable table, JetContainable viewMap, int rowIndex, int currGroupName, boolean before, int sheight){
        
    // position at which the new row is added
    int insertIndex;
    // -1 means append after the last row, with before forced to false.
    if (rowIndex == -1) {
      rowIndex = table.getRowNum() - 1;
      before = false;
      insertIndex = rowIndex + 1; 
    }else {
    	if (before){
        insertIndex = rowIndex;
      } else
    	 insertIndex = rowIndex + 1; 
    }
    
    String rowName = getColIndex((JetRptObject)viewMap, currGroupName);
    JetRptTableRowObject rowObj = getGridHeight(currGroupName, rowName);
    rowObj.setEditable(); //may be not
    setProperty(rowObj.height, String.valueOf(sheight), false);
    
    Vector groupObjs = getGroupFilterInfos((JetRptObject)viewMap);
    
    //for adding in table header, group header, group footer, or table footer
    int realIndex = -1;
    if (groupObjs != null && groupObjs.size()>0){
      JetRptTableRowObject startRow = (JetRptTableRowObject)groupObjs.elementAt(0);
      
      int start = table.getRowIndex(startRow);

      startRow = (JetRptTableRowObject)groupObjs.elementAt(groupObjs.size()-1);
      int end = table.getRowIndex(startRow);
      
      // realIndex is the child position inside viewMap. It is 0 before viewMap's first row and
      // stays -1 when the position lies after its last row.
      if (insertIndex < start)
        realIndex = 0;
      else
        if (insertIndex <= end) {
          JetRptTableRowObject temp = table.getTableRowObj(insertIndex);
          JetRptObject parent = null;
          // The row at the position may belong to a nested container. Climb to its ancestor that
          // is a direct child of viewMap, so the new row goes in front of that whole object.
          if (temp.getParent()!=viewMap){
            parent = temp;
            while (parent.getParent()!=viewMap)
              parent = (JetRptObject)parent.getParent();
            realIndex = parent.getIndexInChildren();
          }
          else {
            realIndex = temp.getIndexInChildren();
          }
        }
    }

    JetRptTableRowObject rowObj1 = (JetRptTableRowObject)basicComponentLogic.add(viewMap, rowObj, realIndex);

    Tabular tabular = table.getTabular();
    if (tabular != null)
      getColumn(tabular, rowIndex, before);
    else
      getCellProperties(table);

    getIndexInChildren(table, null);
    

    addHeaderInfo(table, getIExpression(table, table.getRowIndex(rowObj1)));
    
    getOldFieldName(table);
    
    return rowObj1;
  }
  
  private JetRptTableRowObject getChangeByObjectName(JetRptNewTable table, JetContainable viewMap, int rowIndex, int currGroupName, boolean before, int sheight){
        
    if (rowIndex == -1) {
      rowIndex = table.getRowNum() - 1;
      rowIndex++; 
    } else if (!before) {
    	rowIndex++; 
    }
    
    String rowName = getColIndex((JetRptObject)viewMap, currGroupName);
    JetRptTableRowObject rowObj = getGridHeight(currGroupName, rowName);
    rowObj.setEditable(); //may be not
    setProperty(rowObj.height, String.valueOf(sheight), false);
    
    Vector groupObjs = getGroupFilterInfos((JetRptObject)viewMap);
    
    //for adding in table header, group header, group footer, or table footer
    int realIndex = -1;
    if (groupObjs != null && groupObjs.size()>0){
      JetRptTableRowObject startRow = (JetRptTableRowObject)groupObjs.elementAt(0);
      
      int start = table.getRowIndex(startRow);

      startRow = (JetRptTableRowObject)groupObjs.elementAt(groupObjs.size()-1);
      int end = table.getRowIndex(startRow);
      
      if (rowIndex < start)
        realIndex = 0;
      else
        if (rowIndex <= end) {
          JetRptTableRowObject temp = table.getTableRowObj(rowIndex);
          // Unlike getChangeByObject, the new row goes into the parent of the row at the position,
          // next to that row, instead of climbing to viewMap.
          if (temp.getParent()!=viewMap){
            viewMap = temp.getParent();
          }

          realIndex = temp.getIndexInChildren();
        }
    }

    return (JetRptTableRowObject)basicComponentLogic.add(viewMap, rowObj, realIndex);
  }
  
  private JetRptTableRowObject getChildren(JetRptNewTable table, JetContainable viewMap, int rowIndex, int currGroupName, boolean isEqual, int sheight){
    
    String rowName = getColIndex((JetRptObject)viewMap, currGroupName);
    JetRptTableRowObject rowObj = getGridHeight(currGroupName, rowName);
    rowObj.setEditable(); //may be not
    setProperty(rowObj.height, String.valueOf(sheight), false);
    
    int realIndex = -1;
    JetRptObject refRow = table.getColumn(rowIndex);
    
    if (refRow instanceof JetRptTableRowObject){
      JetContainable tempTable = refRow.getParent();
      // When the reference row shares viewMap as its parent, the new row goes at its position, or
      // right after it when isEqual is false. Otherwise it goes first when isEqual is false and
      // stays -1 when it is true.
      if (tempTable == viewMap){
        int col = tempTable.getChildren().indexOf(refRow);
        realIndex = col;
        if (!isEqual)
          realIndex++;
      }
      else {
        if (!isEqual)
          realIndex = 0;
      }
    }

    return (JetRptTableRowObject)basicComponentLogic.add(viewMap, rowObj, realIndex);
  }
  
  private String getColIndex(JetRptObject rowObj, int currGroupName) {

    String tmp = null;

    // Row type codes 0 to 4 map to row names, and any other code gives null. For codes 3 and 4 a
    // non-null rowObj must be a JetRptTableGroup, and its groupBy value is added, as in
    // "GroupHeader(x)".
    switch (currGroupName) {
      case 0 :
        tmp = "TableHeader";
        break;
      case 1 :
        tmp = "TableFooter";
        break;
      case 2 :
        tmp = "Detail";
        break;
      case 3 :
          if (rowObj!=null) {
            String grpCondition = ((JetRptTableGroup)rowObj).groupBy.getInspValue();
            tmp = "GroupHeader(" + grpCondition + ")";
          } else {
            tmp = "GroupHeader";
          }
        break;
      case 4 :
        if (rowObj!=null) {
          String grpCondition = ((JetRptTableGroup)rowObj).groupBy.getInspValue();
          tmp = "GroupFooter(" + grpCondition + ")";
        } else {
          tmp = "GroupFooter";
        }
        break;
      default :
        return null;
    }
    return tmp;
  }
  
  private JetRptTableRowObject getColNum(JetRptObject rowObj, int rowIndex, int currGroupName, String starttoEnd, boolean asc){
    return getColumNum(rowObj, rowIndex, getGridHeight(currGroupName,starttoEnd), asc);
  }
}
