package chart.graphics;

import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.geom.Rectangle2D;

/**
 * The background of a chart component: a border (style and pen) and a fill. top, left, right and
 * bottom are the insets of the filled area, as fractions of the component's size (0.25f is a
 * quarter).
 */
public class ChartBackground
{
	public static final int BORDER_NONE = 0;

	private int borderStyle = BORDER_NONE;
	private ChartPenStyle pen;
	private ChartFillPattern pattern;
	private float top;
	private float left;
	private float right;
	private float bottom;

	public int getBorderStyle() {
		return borderStyle; }

	public void setBorderStyle(int borderStyle) {
		this.borderStyle = borderStyle; }

	public ChartPenStyle getPen() {
		return pen; }

	public void setPen(ChartPenStyle pen) {
		this.pen = pen; }

	public ChartFillPattern getPattern() {
		return pattern; }

	public void setPattern(ChartFillPattern pattern) {
		this.pattern = pattern; }

	public float getTop() {
		return top; }

	public void setTop(float top) {
		this.top = top; }

	public float getLeft() {
		return left; }

	public void setLeft(float left) {
		this.left = left; }

	public float getRight() {
		return right; }

	public void setRight(float right) {
		this.right = right; }

	public float getBottom() {
		return bottom; }

	public void setBottom(float bottom) {
		this.bottom = bottom; }

	/**
	 * Fills the bounds less the insets, then draws the border round the whole bounds unless the
	 * border style is BORDER_NONE.
	 */
	public void paint(Graphics2D g, Rectangle bounds)
	{
		if (bounds == null)
			return;
		if (pattern != null)
		{
			// Example: bounds 200 wide, left 0.25 and right 0.25 give x + 50 and a width of 100.
			double x = bounds.x + bounds.width * left;
			double y = bounds.y + bounds.height * top;
			double w = bounds.width * (1 - left - right);
			double h = bounds.height * (1 - top - bottom);
			// Insets summing to 1 or more on a side leave nothing to fill.
			if (w > 0 && h > 0)
				pattern.fill(g, new Rectangle2D.Double(x, y, w, h));
		}
		// The border is drawn after the fill so it lies on top, and only when both a style and a
		// pen are set. The width and height less 1 keep the stroke on the bounds' last pixel row
		// and column.
		if (borderStyle != BORDER_NONE && pen != null)
			pen.draw(g, new Rectangle2D.Double(bounds.x, bounds.y, bounds.width - 1, bounds.height - 1));
	}
}
