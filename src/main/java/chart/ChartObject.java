/*
 * Abstract base for drawable chart elements. Subclasses supply init, locate and paint, while this
 * class holds a status code drawn from the STATUS constants, a relocate flag and a type name.
 */
package chart;

import java.awt.Graphics2D;

/**
* 该抽象类是所有图形对象的基类,主要用来定义图形对象的操作接口
*/

public abstract class ChartObject
{
	public static final int STATUS_NORMAL = 0;
	public static final int STATUS_SELECTED = 1; // 图形对象被选择
	public static final int STATUS_PRE_SELECT = 2; // 图形对象被鼠标点击,但无选择操作
	public static final int STATUS_EDITING = 3; // 图形对象处于可编辑状态
	/**
	 * setStatus stores any int without checking that it is one of the STATUS constants.
	 */
	protected int status = 0; // 使用本类中静态变量进行赋值

	protected boolean needRelocate;

	private String type = null; // 类型名称

	public abstract void init();
	public abstract void locate();
	public abstract void paint(Graphics2D g);

	/**
	 * Only raises needRelocate; nothing in this class reads or clears it.
	 */
	public void relocate()
	{
		this.needRelocate = true;
	}

	public int getStatus() {
		return this.status; }

	public void setStatus(int status) {
		this.status = status;
	}

	/*
	 * Type of the ChartObject
	 */
	public void setType(String type) {
		this.type = type;
	}

	public String getType() {
		return this.type;
	}
}
