/*
 * Draws a four-cornered chart wall from canvas points. draw fills it with the properties' first
 * pattern and outlines it with the properties' border, and drawSides only outlines it. Both also
 * copy the outline into a separate path that searchSelectedWall tests, so hit testing follows the
 * last drawn position. setProperties must come before draw or drawSides, since both read the
 * properties directly. boundFill draws a path built from groups of side points, using whatever pen
 * and pattern the fields hold at that moment.
 */
package chart;

import chart.graphics.ChartColorPattern;
import chart.graphics.ChartFillPattern;
import chart.graphics.ChartPenStyle;
import chart.properties.ChartWallProperties;

import java.awt.Graphics2D;
import java.awt.Shape;
import java.awt.geom.GeneralPath;
import java.awt.geom.Point2D;

/**
* 该类是图表的背景墙类
*
*/

public class ChartWall extends ChartObject
{
	protected ChartPenStyle pen;
	protected ChartFillPattern pattern;
	/**
	 * Expected to hold four non-null points; draw and drawSides return without painting if the
	 * array or any entry is null.
	 */
	protected Point2D.Float[] point = new Point2D.Float[4]; // 墙体的画布坐标四点
	protected GeneralPath path = new GeneralPath();
	protected boolean showWall;
	protected boolean select;
	protected Point2D.Float[][] boundFillPoint;
	/**
	 * Empty until the first draw or drawSides, so searchSelectedWall returns false before that.
	 */
	private GeneralPath selectedAreaPath;
	private ChartWallProperties properties;
	private ChartFillPattern selectionPattern;

	public ChartWall()
	{
		this.showWall = true;
		this.pen = new ChartPenStyle("Solid Line");
		this.pattern = new ChartColorPattern("Grey");
		// The no-argument wall starts with four null points, so nothing is drawn until setPoint
		// supplies them.
		this.point = new Point2D.Float[4];
		this.selectedAreaPath = new GeneralPath();
	}

	public ChartWall(Point2D.Float[] point)
	{
		this.showWall = true;
		this.pen = new ChartPenStyle("Solid Line");
		this.pattern = new ChartColorPattern("Grey");
		this.point = point;
		this.selectedAreaPath = new GeneralPath();
		this.selectionPattern = new ChartColorPattern("Red");
	}

	public ChartWall(Point2D.Float[] point, ChartPenStyle pen, ChartFillPattern pattern) {
		this.showWall = true;
		this.pen = pen;
		this.pattern = pattern;
		this.point = point;
		this.selectedAreaPath = new GeneralPath();
		this.selectionPattern = new ChartColorPattern("Red");
	}

	/**
	* 由子类完成的初始化
	*/
	public void init() {
	}

	/**
	* 由子类完成的数据更新
	*/
	public void locate() {
	}

	/**
	* 由子类完成图形的绘制
	* @param g
	*/
	public void paint(Graphics2D g)
	{
	}

	/**
	* 单独画墙体
	* @param g
	*/
	public void draw(Graphics2D g)
	{
		if (this.point == null) return;
		for (int i = 0; i < this.point.length; i++) {
			if (this.point[i] == null) return;
		}
		this.path.reset();
		this.path.moveTo(this.point[0].x, this.point[0].y);
		this.path.lineTo(this.point[1].x, this.point[1].y);
		this.path.lineTo(this.point[2].x, this.point[2].y);
		this.path.lineTo(this.point[3].x, this.point[3].y);
		this.path.closePath();
		// The pattern field is overwritten from the properties, so a value given to setPattern
		// lasts only until the next draw; boundFill then uses this pattern.
		this.pattern = this.properties.getPattern1();
		if (this.pattern != null) this.pattern.fill(g, this.path);
		this.pen = this.properties.getBorder();
		if (this.pen != null) this.pen.draw(g, this.path);

		// Updated after painting so the hit area matches the shape just drawn.
		updateSelectedArea();
	}

	private void updateSelectedArea() {
		this.selectedAreaPath.reset();
		this.selectedAreaPath.moveTo(this.point[0].x, this.point[0].y);
		this.selectedAreaPath.lineTo(this.point[1].x, this.point[1].y);
		this.selectedAreaPath.lineTo(this.point[2].x, this.point[2].y);
		this.selectedAreaPath.lineTo(this.point[3].x, this.point[3].y);
		this.selectedAreaPath.closePath();
	}

	/**
	* 单独画墙体的边框(点与点对应)
	* @param g
	*/
	public void drawSides(Graphics2D g)
	{
		if (this.point == null) return;
		for (int i = 0; i < this.point.length; i++) {
			if (this.point[i] == null) return;
		}
		this.path.reset();
		this.path.moveTo(this.point[0].x, this.point[0].y);
		this.path.lineTo(this.point[1].x, this.point[1].y);
		this.path.lineTo(this.point[2].x, this.point[2].y);
		this.path.lineTo(this.point[3].x, this.point[3].y);
		this.path.closePath();

		// Only the pen is refreshed from the properties; the pattern field keeps its previous
		// value.
		this.pen = this.properties.getBorder();
		if (this.pen != null) this.pen.draw(g, this.path);

		updateSelectedArea();
	}

	public void setPoint(Point2D.Float[] point) {
		this.point = point;
	}

	public void setPen(ChartPenStyle penStyle) {
		this.pen = penStyle;
	}

	public void setPattern(ChartFillPattern pattern) {
		this.pattern = pattern;
	}

	public ChartPenStyle getPen() {
		return this.pen;
	}

	public ChartFillPattern getPattern() {
		return this.pattern;
	}

	/**
	* 判断point是否在此墙上
	*/
	public boolean contains(float x, float y)
	{
		// Always false; hit tests on the wall go through searchSelectedWall.
		return false;
	}

	/**
	* 设置墙体各边上填充点
	* @param bound_point_array, 第一维是各边,
				     第二维是各边上的填充点
	*/
	public void setBoundFillPoint(Point2D.Float[][] bound_point_array)
	{
		this.boundFillPoint = bound_point_array;
	}

	/**
	* 填充边界内的部分画面矩形区域墙体
	* @param g
	*/
	public void boundFill(Graphics2D g)
	{
		// Each row of boundFillPoint is one side, and its first four points start a new subpath.
		// Any null row or point aborts before painting and leaves the path partly built. closePath
		// closes only the last subpath.
		if (this.boundFillPoint == null) return;

		Point2D.Float[] sidePoint = new Point2D.Float[4];

		this.path.reset();
		for (int i = 0; i < this.boundFillPoint.length; i++) {
			if (this.boundFillPoint[i] == null) return;
			for (int j = 0; j < this.boundFillPoint[i].length; j++) {
				if (this.boundFillPoint[i][j] == null) return;
			}
			sidePoint = this.boundFillPoint[i];
			this.path.moveTo(sidePoint[0].x, sidePoint[0].y);
			this.path.lineTo(sidePoint[1].x, sidePoint[1].y);
			this.path.lineTo(sidePoint[2].x, sidePoint[2].y);
			this.path.lineTo(sidePoint[3].x, sidePoint[3].y);
		}
		this.path.closePath();

		if (this.pattern != null) this.pattern.fill(g, this.path);

		if (this.pen != null) this.pen.draw(g, this.path);
	}

	public boolean searchSelectedWall(int x, int y) {
		// Tests the point against the outline recorded by the last draw or drawSides.
		if (this.selectedAreaPath.contains(x, y)) return true;
		return false;
	}

	public Shape getSelectedAreaPath() {
		return this.selectedAreaPath;
	}

	public void setProperties(ChartWallProperties properties) {
		this.properties = properties;
	}

	public ChartWallProperties getProperties() {
		return this.properties;
	}
}
