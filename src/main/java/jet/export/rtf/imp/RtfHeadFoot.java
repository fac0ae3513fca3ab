/*
 * Base for page header and footer writers that hold an open RTF group in content, which each
 * subclass constructor starts. getContents draws the background and border once, closes the group
 * and keeps the result. The shape's position comes from setPosition, which each subclass works out
 * from the page set with setPageInfo and the height set with setHeight.
 */
package jet.export.rtf.imp;

import java.awt.Color;

import jet.export.rtf.api.FillInfo;
import jet.export.rtf.api.GlobalDoc;
import jet.export.rtf.api.LineInfo;
import jet.export.rtf.api.PHeadFooter;
import jet.export.rtf.api.PageInfo;

abstract class RtfHeadFoot extends BaseWrite implements PHeadFooter {

	protected int hy = 0;

	private GlobalDoc doc;

	protected StringBuffer content;

	private boolean open = true;

	private boolean drawBottomLine = false;

	private Color fillColor;

	private LineInfo lineLeft;

	private LineInfo lineTop;

	private LineInfo lineRight;

	private LineInfo lineBottom;

	protected int h;

	protected PageInfo page;
	
	protected LineInfo bottomLine;

	RtfHeadFoot(GlobalDoc globalDoc) {
		this.doc = globalDoc;
		content = new StringBuffer(128);
	}

	public int getPosition() {
		return hy;
	}

	/**
	 * Later calls return the same closed text, and nothing is drawn again.
	 */
	public String getContents() {
		if (open) {
			drawContents();
			content.append("}");
			open = false;
		}
		return content.toString();
	}

	private void drawContents() {
		// One background shape is used when there is a fill, or when all four sides matched and a
		// left line exists. Otherwise the subclass's drawFourBorder runs. page must be set before
		// this point whenever a shape is drawn.
		if (fillColor != null || (drawBottomLine && lineLeft != null)) {
			RtfShape shape = new RtfShape(doc);
			setPosition(shape);
			if (fillColor != null) {
				FillInfo fi = new FillInfo();
				fi.setFillColor(fillColor);
				shape.setFillInfo(fi);
			}
			if (drawBottomLine)
				shape.setLineInfo(lineLeft);
			else
				shape.setLineInfo(null);
			shape.setShapeType(1);
			shape.setBackgroundShape(true);
			content.append(shape.getRtfText());
		} else
			drawFourBorder();
		drawBottomLine();
	}

	protected abstract void drawBottomLine();

	protected abstract void drawFourBorder();

	protected abstract void setPosition(RtfShape shape);

	public void setVerticalPosition(int point) {
		hy = point;
	}

	public void setHeight(int height) {
		h = height;
	}

	public void fill(Color color) {
		fillColor = color;
	}

	public void setBorderInfo(LineInfo left, LineInfo top, LineInfo right,
			LineInfo bottom) {
		// The flag is only set, never cleared, so one call with four equal sides keeps it true.
		if (equal(left, top) && equal(left, right) && equal(left, bottom))
			drawBottomLine = true;
		lineLeft = left;
		lineTop = top;
		lineRight = right;
		lineBottom = bottom;
	}

	void setPageInfo(PageInfo page) {
		this.page = page;
	}

	public void setBottomLine(LineInfo bottomLine) {
		this.bottomLine = bottomLine;
	}

}
