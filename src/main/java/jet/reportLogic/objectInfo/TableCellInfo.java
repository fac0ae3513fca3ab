package jet.reportLogic.objectInfo;

import java.util.Hashtable;
import java.util.Vector;

import jet.report.table.JetRptTableRowObject;

/**
 * 这个类保存表格中对于每个单元格的逻辑信息
 */

public class TableCellInfo {
	/** 这个数组保存了单元格的位置信息 */
	protected int[][] cellMap; // i:row number j:column number

	/** 这个列表保存每个单元格中的对象逻辑信息 */
	protected Vector[][] childrenMap;

	/** 这个列表保存每个单元格的属性信息 */
	protected Hashtable[][] cellProperties;

	protected Hashtable rowMap;

	/**
	 * 构造函数，根据表格的size进行初始
	 * 
	 * @param clmNum
	 *            表格的列数
	 * @param rowNum
	 *            表格的行数
	 */
	public TableCellInfo(int clmNum, int rowNum) {
		// The arrays are indexed [row][column], while every accessor takes the column first and
		// the row second. Swapping the arguments reads the wrong cell, or throws
		// ArrayIndexOutOfBoundsException when the table is not square.
		cellMap = new int[rowNum][clmNum];
		childrenMap = new Vector[rowNum][clmNum];
		cellProperties = new Hashtable[rowNum][clmNum];
		rowMap = new Hashtable();
	}

	/**
	 * 取得单元格的位置信息
	 * 
	 * @param clm
	 *            列位置
	 * @param row
	 *            行位置
	 * @return int 取得的位置信息
	 */
	public int getCellClmNum(int clm, int row) {
		return cellMap[row][clm];
	}

	/**
	 * 将单元格的位置信息进行设置
	 * 
	 * @param clm
	 *            列位置
	 * @param row
	 *            行位置
	 * @param cellClmNum
	 *            需要设置的位置信息
	 */
	public void setCellClmNum(int clm, int row, int cellClmNum) {
		cellMap[row][clm] = cellClmNum;
	}

	/**
	 * 取得单元格中的元素信息
	 * 
	 * @param clm
	 *            列位置
	 * @param row
	 *            行位置
	 * @return Vector 单元格中包含的对象逻辑信息
	 */
	public Vector getObjsInCell(int clm, int row) {
		// Returns null for a cell that has never had a child added; addChildInCell creates the
		// vector on first use. getCellProperties behaves the same way.
		return childrenMap[row][clm];
	}

	/**
	 * 将元素逻辑信息加入到单元格中
	 * 
	 * @param clm
	 *            列位置
	 * @param row
	 *            行位置
	 * @param child
	 *            需要加入到单元格中的对象逻辑信息
	 */
	public void addChildInCell(int clm, int row, Object child) {
		if (childrenMap[row][clm] == null)
			childrenMap[row][clm] = new Vector();
		childrenMap[row][clm].add(child);
	}

	/**
	 * 取得单元格属性
	 * 
	 * @param clm
	 *            列位置
	 * @param row
	 *            行位置
	 * @return Hashtable 单元格属性
	 */
	public Hashtable getCellProperties(int clm, int row) {
		return cellProperties[row][clm];
	}

	/**
	 * 设置单元格属性
	 * 
	 * @param clm
	 *            列位置
	 * @param row
	 *            行位置
	 * @param key
	 *            属性键
	 * @param value
	 *            属性值
	 */
	public void setCellProperty(int clm, int row, String key, String value) {
		if (cellProperties[row][clm] == null)
			cellProperties[row][clm] = new Hashtable();
		cellProperties[row][clm].put(key, value);
	}

	/**
	 * 取得表格的列数
	 * 
	 * @return int 表格列数
	 */
	public int getClmNum() {
		// The column count is read from the first row, so a table built with zero rows throws
		// here.
		return cellMap[0].length;
	}

	/**
	 * 取得表格的行数
	 * 
	 * @return int 表格行数
	 */
	public int getRowNum() {
		return cellMap.length;
	}

	/**
	 * judge the table whether contain the table row or not.
	 * 
	 * @param tableRow
	 *            , the row of table object.
	 * @return boolean , true for the table contain the row, false otherwise.
	 */
	public boolean containRow(JetRptTableRowObject tableRow) {
		// Looks for the row among the map's values using equals, not among its keys.
		return rowMap.containsValue(tableRow);
	}

}
