/*
 * Paints an arc with a gradient fill and an optional outline, using parts supplied through
 * setters. Nothing is painted until setArc receives a non-null arc. pattern must be set before
 * painting, and contourPen must also be set whenever contour is true.
 */
package chart.chart2d;

import chart.graphics.ChartGradientPattern;
import chart.graphics.ChartPenStyle;

import java.awt.Graphics2D;
import java.awt.geom.Arc2D;

/**
 * 仪表盘内的Ball内的渐变 <br>
 */
public class Graph2DGuageBall {
    /**
     * 仪表盘内部 <br>
     */
    Arc2D arc;

    /**
     * 内部渐变画笔 <br>
     */
    ChartGradientPattern pattern;

    /**
     * 渲染轮廓 <br>
     */
    private boolean contour;

    /**
     * 轮廓画笔 <br>
     */
    private ChartPenStyle contourPen;

    /**
     * 构造方法 <br>
     */
    Graph2DGuageBall() {
    }

    /**
     * 本方法实现仪表盘内部的渐变绘制过程 <br>
     *
     * @param g2d Graphics2D
     */
    public void paint(Graphics2D g2d) {
        if (arc == null) {
            return;
        }
        // The fill is drawn before the outline so that the outline stays visible on top of it.
        pattern.fill(g2d, arc);
        if (contour) {
            contourPen.draw(g2d, arc);
        }
    }

    public void setArc(Arc2D arc) {
        this.arc = arc;
    }

    public void setPattern(ChartGradientPattern pattern) {
        this.pattern = pattern;
    }

    public void setContour(boolean contour) {
        this.contour = contour;
    }

    public void setContourPen(ChartPenStyle contourPen) {
        this.contourPen = contourPen;
    }
}
