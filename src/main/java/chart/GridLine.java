/*
 * A straight grid line between two points held as {{x0,y0},{x1,y1}}, stroked with a ChartPenStyle.
 * draw rebuilds a two-point path on each call, and drawRadarCircleGrid strokes a given arc with
 * the same pen. The axis reference is stored for callers and plays no part in drawing.
 */
package chart;

import chart.axis.ChartAxis;
import chart.graphics.ChartColorPattern;
import chart.graphics.ChartPenStyle;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.geom.Arc2D;
import java.awt.geom.GeneralPath;

public class GridLine extends ChartObject
{
	private ChartAxis axis;
	protected ChartPenStyle pen;
	protected float[][] point = new float[2][2];
	protected GeneralPath path = new GeneralPath();

	public GridLine()
	{
		this.pen = new ChartPenStyle("Solid Line");
	}

	public GridLine(float[][] point)
	{
		this.point = point;
		this.pen = new ChartPenStyle("Solid Line");
	}

	public GridLine(float[][] point, ChartPenStyle pen) {
		this.point = point;
		this.pen = pen;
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
	 * Changes the current pen in place, so a pen passed in through the constructor or setPenStyle
	 * is also changed for any other holder of it.
	 */
	public void setColor(Color color) {
	    this.pen.setPenColor(new ChartColorPattern(color)); }

	public void setWidth(int width) {
		this.pen.setPenWidth(width); }

	public void setPenStyle(ChartPenStyle penStyle) {
		this.pen = penStyle;
	}

	public void draw(Graphics2D g)
	{
		// The path is reset so only the current segment is stroked; the point array must be at
		// least 2 by 2.
		this.path.reset();
		this.path.moveTo(this.point[0][0], this.point[0][1]);
		this.path.lineTo(this.point[1][0], this.point[1][1]);

		this.pen.draw(g, this.path);
	}

	/**
	* 画轴线部分雷达雷达网格
	* @param g
	* @param arc
	*/
	public void drawRadarCircleGrid(Graphics2D g, Arc2D.Double arc)
	{
		this.pen.draw(g, arc);
	}

	public void setLocation(float[][] point)
	{
		// The array reference is kept, so later changes to the caller's array move the line on the
		// next draw.
		this.point = point;
	}

	public void select()
	{
	}

	public ChartAxis getAxis()
	{
		return this.axis;
	}

	public void setAxis(ChartAxis axis)
	{
		this.axis = axis;
	}
}
