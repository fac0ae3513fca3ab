package jet.reportLogic.objectLogic;

import java.util.Vector;

import jet.report.tabular.JetRptColumnGroup;
import jet.report.tabular.JetRptRowGroup;
import jet.report.tabular.JetRptTabular;
import jet.report.tabular.JetRptTabularCell;
import jet.util.IntVector;

/**
 * Operations on a report tabular: each one edits the tabular's frame and returns the same tabular
 * object, so calls can be chained; the returned instance is always the argument, never a copy.
 */
public interface TabularLogic extends DataContainerLogic {

	// border
	public static final int BORDER_TOP = 0;
	/**
	 * BORDER_* values select which edge setTabularBorder changes; any other value leaves the
	 * tabular as it is.
	 */
	public static final int BORDER_BOTTOM = 1;
	public static final int BORDER_LEFT = 2;
	public static final int BORDER_RIGHT = 3;
	/**
	 * Sets every edge and the overall border width at once, taking twice the width off both the
	 * total width and the total height.
	 */
	public static final int BORDER_ALL = 4;

	/**
	 * 创建表格
	 * 
	 * @param rowNum 行数
	 * @param colNum 列数
	 * @return JetRptTabular
	 */
	public JetRptTabular createTabular(int rowNum, int colNum);

	/**
	 * 合并
	 * 
	 * @param tab
	 * @param cellIDs
	 * @return
	 */
	public JetRptTabular merge(JetRptTabular tab, IntVector cellIDs);

	/**
	 * 拆分单元格
	 * 
	 * @param tab
	 * @param cellID 拆分前单元格ID
	 * @param rowCount 行数
	 * @param colCount 列数
	 * @return
	 */
	public JetRptTabular split(JetRptTabular tab, int cellID, int rowCount, int colCount);

	/**
	 * 插入行
	 * 
	 * @param tab
	 * @param row 插入的行号
	 * @param after true:在之后插入 false:在之前插入
	 * @return
	 */
	public JetRptTabular insertRow(JetRptTabular tab, int row, boolean after);

	/**
	 * 插入列
	 * 
	 * @param tab
	 * @param col 插入的列号
	 * @param after true:在之后插入 false:在之前插入
	 * @return
	 */
	public JetRptTabular insertColumn(JetRptTabular tab, int col, boolean after);

	/**
	 * 删除行
	 * 
	 * @param tab
	 * @param row 行号
	 * @return
	 */
	public JetRptTabular deleteRow(JetRptTabular tab, int row);

	/**
	 * 删除列
	 * 
	 * @param tab
	 * @param col 列号
	 * @return
	 */
	public JetRptTabular deleteColumn(JetRptTabular tab, int col);

	/**
	 * 设置网格行高
	 * 
	 * @param tab
	 * @param rowIndex
	 * @param height
	 * @return
	 */
	public JetRptTabular setRowGridHeight(JetRptTabular tab, int rowIndex, int height);

	/**
	 * 设置网格列宽
	 * 
	 * @param tab
	 * @param colIndex
	 * @param width
	 * @return
	 */
	public JetRptTabular setColumnGridWidth(JetRptTabular tab, int colIndex, int width);

	/**
	 * 移动表格行组
	 * 
	 * @param tclad
	 * @param from
	 * @param to
	 * @return
	 */
	public JetRptTabular moveRowGroup(JetRptTabular tclad, JetRptRowGroup from, JetRptRowGroup to);

	/**
	 * 移动表格列组
	 * 
	 * @param tclad
	 * @param from
	 * @param to
	 * @return
	 */
	public JetRptTabular moveColumnGroup(JetRptTabular tclad, JetRptColumnGroup from,
			JetRptColumnGroup to);

	/**
	 * 添加行末
	 * 
	 * @param tab
	 * @return
	 */
	public JetRptTabular appendRow(JetRptTabular tab);

	/**
	 * 添加列末
	 * 
	 * @param tab
	 * @return
	 */
	public JetRptTabular appendColumn(JetRptTabular tab);

	/**
	 * 改变总宽
	 * 
	 * @param tab
	 * @param width 改变宽度值
	 * @return
	 */
	public JetRptTabular changeTotalWidth(JetRptTabular tab, int width);

	/**
	 * 改变总高
	 * 
	 * @param tab
	 * @param height 改变高度值
	 * @return
	 */
	public JetRptTabular changeTotalHeight(JetRptTabular tab, int height);

	/**
	 * 改变单元格宽
	 * 
	 * @param tab
	 * @param cellID
	 * @param width
	 * @return
	 */
	public JetRptTabular changeTabularCellWidth(JetRptTabular tab, int cellID, int width);

	/**
	 * 改变单元格高
	 * 
	 * @param tab
	 * @param cellID
	 * @param height
	 * @return
	 */
	public JetRptTabular changeTabularCellHeight(JetRptTabular tab, int cellID, int height);

	/**
	 * 设置单元格间距
	 * 
	 * @param tab
	 * @param hg
	 * @param vg
	 * @return
	 */
	public JetRptTabular setTabularBorderSpacing(JetRptTabular tab, int hg, int vg);

	/**
	 * 删除行组
	 * 
	 * @param tab
	 * @param cellIDs
	 * @return
	 */
	public JetRptTabular deleteRowGroup(JetRptTabular tab, IntVector cellIDs);

	/**
	 * 删除列组
	 * 
	 * @param tab
	 * @param cellIds
	 * @return
	 */
	public JetRptTabular deleteColumnGroup(JetRptTabular tab, IntVector cellIds);

	/**
	 * 设置总宽
	 * 
	 * @param tab
	 * @param width
	 * @return
	 */
	public JetRptTabular setTotalWidth(JetRptTabular tab, int width);

	/**
	 * 设置总高
	 * 
	 * @param tab
	 * @param height
	 * @return
	 */
	public JetRptTabular setTotalHeight(JetRptTabular tab, int height);

	/**
	 * 设置单元格宽
	 * 
	 * @param tab
	 * @param cellID
	 * @param width
	 * @return
	 */
	public JetRptTabular setTabularCellWidth(JetRptTabular tab, int cellID, int width);

	/**
	 * 设置单元格高
	 * 
	 * @param tab
	 * @param cellID
	 * @param height
	 * @return
	 */
	public JetRptTabular setTabularCellHeight(JetRptTabular tab, int cellID, int height);

	/**
	 * 设置边框
	 * 
	 * @param tab
	 * @param width
	 * @param place
	 * @return
	 */
	public JetRptTabular setTabularBorder(JetRptTabular tab, int width, int place);

	/**
	 * 根据行列号得到单元格
	 * 
	 * @param tab
	 * @param byRow true:行号 false:列号
	 * @param index
	 * @return
	 */
	public Vector getTabularCellsByRowOrColumnIndex(JetRptTabular tab, boolean byRow, int index);

	/**
	 * 根据坐标获取单元格
	 * 
	 * @param tab
	 * @param row
	 * @param col
	 * @return
	 */
	public JetRptTabularCell getTabularCellByRowAndColumnIndex(JetRptTabular tab, int row, int col);

}
