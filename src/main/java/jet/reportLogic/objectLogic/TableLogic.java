package jet.reportLogic.objectLogic;

import java.util.Hashtable;
import java.util.Vector;

import jet.controls.JetContainable;
import jet.report.JetRptField;
import jet.report.JetRptObject;
import jet.report.JetRptSortContainer;
import jet.report.filter.JetFilterExpression;
import jet.report.table.JetRptNewTable;
import jet.report.table.JetRptTableCell;
import jet.report.table.JetRptTableGroup;
import jet.report.table.JetRptTableRowObject;
import jet.reportLogic.action.TableActionResult;
import jet.reportLogic.objectInfo.GroupInfo;
import jet.reportLogic.objectInfo.TableCellInfo;
import jet.reportLogic.objectInfo.TableInfo;
import jet.util.IntVector;

/**
 * Operations that create tables and edit their rows, columns, groups, cells, sort container,
 * borders and inline panels.
 */
public interface TableLogic extends DataContainerLogic
{
  /**
   * Row kinds use 0 to 4 and directions use 0 to 3, so the two sets overlap (TABLE_HEADER and
   * DIR_TOP are both 0). An int alone does not tell which set it belongs to, so the context must
   * keep them apart.
   */
  public static final int TABLE_HEADER = 0;
  public static final int TABLE_FOOTER = 1;
  public static final int TABLE_DETAIL = 2;
  public static final int TABLE_GROUPHEADER = 3;
  public static final int TABLE_GROUPFOOTER = 4;
  public static final int DIR_TOP = 0;
  public static final int DIR_BOTTOM = 1;
  public static final int DIR_LEFT = 2;
  public static final int DIR_RIGHT = 3;

  public JetRptNewTable createTable();

  /**
   * header supplies the header row's cell contents and detail the detail row's. The optional
   * datas supplies the data for each detail field.
   */
  public JetRptNewTable createTable(String[] header, String[] detail);

  public JetRptNewTable createTable(String[] header, String[] detail, String[] datas);

  public JetRptNewTable createTable(int expectedColumnNum);

  /**
   * Sizes the new table up front: column count, total width (shared out over the columns), total
   * height (a third of it per row), and the orientation.
   */
  public JetRptNewTable createTable(int expectedColumnNum, int tableWidth, int tableHeight, boolean isHorizontal);

  public JetRptNewTable createTable(TableInfo tableInfo);

  public JetRptNewTable removeTable(JetRptNewTable table);

  public JetRptNewTable setHorizontal(JetRptNewTable dispTable, boolean isHorizontal);

  public JetRptNewTable insertColumn(JetRptNewTable dispTable, int columnIndex, boolean insertBefore);

  /**
   * This overload adds an explicit width for the inserted column.
   */
  public JetRptNewTable insertColumn(JetRptNewTable dispTable, int columnIndex, boolean insertBefore, int insertWidth);

  public JetRptNewTable removeColumn(JetRptNewTable dispTable, int selectedClm);

  /**
   * Moves the column at fromIndex by distance columns, to the left when left is set, else to the
   * right.
   */
  public JetRptNewTable moveColumn(JetRptNewTable dispTable, int fromIndex, int distance, boolean left);

  public Vector getTableCells(JetRptObject obj);

  public int getColumnNum(JetRptNewTable dispTable);

  public int getRowNum(JetRptNewTable dispTable);

  public int getColumnWidth(JetRptNewTable dispTable, int index);

  public JetRptNewTable setColumnWidth(JetRptNewTable dispTable, int index, int width);

  public int getTableRowHeight(JetRptNewTable dispTable, int curRowIndex);

  public JetRptNewTable pivotColumn(JetRptNewTable dispTable, int curClm, int targetClm);

  public boolean isHiddenColumn(JetRptNewTable dispTable, int curClm);

  public void hideColumn(JetRptNewTable dispTable, int curClm);

  public void showColumn(JetRptNewTable dispTable, int curClm);

  /**
   * These take several column indexes at once, as the single-column forms do one at a time.
   */
  public void hideColumns(JetRptNewTable dispTable, int[] curClms);

  public void showColumns(JetRptNewTable dispTable, int[] curClms);

  public int merge(Vector cellVector);

  public JetRptNewTable unMerge(JetRptTableCell mergedCell);

  public JetRptNewTable removeRow(JetRptNewTable dispTable, int curRowIndex);

  /**
   * rowType is the kind of row to add, and before says whether it goes before or after the row
   * at rowIndex.
   */
  public JetRptNewTable insertRow(JetRptNewTable dispTable, int rowIndex, int rowType, boolean before);

  public JetRptTableRowObject addRow(JetRptObject rowNode, int rowType);

  public JetRptTableGroup addGroup(JetRptObject tableObj, String groupBy, String blColumnName, boolean loading);

  public JetRptNewTable removeGroup(JetRptTableGroup tableGrp);

  public JetRptNewTable setRowHeight(JetRptNewTable dispTable, int index, int expectedHeight);

  public JetRptNewTable drillTo(JetRptTableGroup tableGrp, String dField, String blColName);

  public JetRptNewTable drilToByValueOnGroup(JetRptTableGroup tableGrp, String groupBy, String blColName, JetFilterExpression filterExpression);

  public JetRptNewTable pivotGroup(JetRptTableGroup tableGrp, JetRptTableGroup targetTableGrp, boolean sortOnValue);

  public JetRptTableGroup insertGroup(JetRptObject tableObj, String groupBy, String blColumnName);

  /**
   * pivot wraps tableGrp inside the new group; otherwise the new group takes over tableGrp's
   * detail and nested group children.
   */
  public JetRptTableGroup insertGroup(JetRptTableGroup tableGrp, String groupBy, String blColumnName, boolean pivot, boolean loading);

  public JetRptTableRowObject getTableRow(JetRptNewTable dispTable, int rowIndex);

  public JetRptTableCell getTableCell(JetRptNewTable dispTable, int curRowIndex, int curClmIndex);

  public TableActionResult format(JetRptNewTable dispTable, TableInfo tableInfo, TableActionResult tableActionResult);

  public JetRptNewTable getTable(JetRptObject obj);

  public JetRptSortContainer setSortContainer(JetRptNewTable dispTable, JetRptSortContainer sortObj);

  public JetRptSortContainer getSortContainer(JetRptNewTable dispTable);

  public JetRptSortContainer removeSortContainer(JetRptNewTable dispTable);

  public void setBorderWidth(JetRptNewTable dispTable, int borderWidth);

  public void setTopBorderWidth(JetRptNewTable dispTable, int topBorderWidth);

  public void setBottomBorderWidth(JetRptNewTable dispTable, int bottomBorderWidth);

  public void setLeftBorderWidth(JetRptNewTable dispTable, int leftBorderWidth);

  public void setRightBorderWidth(JetRptNewTable dispTable, int rightBorderWidth);

  public JetRptField hideProperties(JetRptField copyField);

  public Vector getGroupPanelInstNames(JetRptNewTable table);

  public String getGroupByName(JetRptNewTable unionTableObj, String instName);

  public void formatCellInfo(JetRptNewTable newTable, TableCellInfo cellInfo);

  /**
   * These overloads add setChangeable alongside the explicit width or height.
   */
  public JetRptNewTable setColumnWidth(JetRptNewTable table, int index, int controlColumnWidth, boolean setChangeable);

  public JetRptNewTable setRowHeight(JetRptNewTable table, int rowIndex, int controlRowHeight, boolean setChangeable);

  public GroupInfo getGroupInfo(JetRptTableGroup tableGroup);

  public TableInfo getTableInfo(JetRptNewTable newTable);

  public void count(TableInfo tableInfo);

  /**
   * With fillPage only the header and footer heights are grown to fit; without it the full
   * layout pass runs, as in the one-argument form.
   */
  public void count(TableInfo tableInfo, boolean fillPage);

  public IntVector getBlankClmIndex(JetRptNewTable unionTable);

  public IntVector getBlankRowIndex(JetRptNewTable unionTable);

  public void setFieldProps(JetRptField curField, Hashtable props, Hashtable mark, boolean isUpdate);

  /**
   * Adds a row of type rowType, before or after the row at rowIndex, as an inline panel with its
   * own reference column, and gives it rowHeight.
   */
  public JetRptTableRowObject insertInlinePanel(JetRptNewTable table,
		  										JetContainable containable, 
		  										int rowIndex, 
		  										int rowType, 
		  										boolean insertBefore, 
		  										int rowHeight);

  public JetRptTableRowObject removeInlinePanel(JetRptTableRowObject tableRow);
  
  /**
   * Switches the status of an existing inline panel row in the given table.
   */
  public JetRptTableRowObject changeInlinePanelStatus(JetRptNewTable table, 
		  											  JetRptTableRowObject tableRow);

  public JetRptTableRowObject insertInlinePanelRefCol(JetRptNewTable table,
		  											  JetContainable containable,   
		  											  int columnIndex,
		  											  int rowType,
		  											  boolean insertBefore, 
		  											  int height);
  
  public int getTableBorderWidth(JetRptNewTable table, int index);
}
