/*
 * Renders a table as an RTF shape of type 5 whose shape text holds the rows. The constructor
 * resets state and stores the bounds. addRow writes each earlier row into rowBuffer but keeps the
 * newest one open, so getContents can mark it as the last row. getContents then writes the shape
 * header, the rows, a closing paragraph and any per-side border lines. If the four borders differ,
 * they are drawn as separate line shapes (type 0) instead of the shape outline. After getContents
 * the shape and row buffer are dropped, so reset must run before the table is filled again.
 */
package jet.export.rtf.imp;

import java.awt.Color;

import jet.export.rtf.api.FillInfo;
import jet.export.rtf.api.GlobalDoc;
import jet.export.rtf.api.LineInfo;
import jet.export.rtf.api.TableRow;
import jet.export.rtf.api.writer.TableRowWriter;
import jet.export.rtf.api.writer.TableWriter;

public class RtfTable implements TableWriter {
	private GlobalDoc doc;
	private RtfShape shape;
	private boolean open;
	private StringBuffer body;
	private StringBuffer rowBuffer;
	private TableRowWriter currentRow;
	private int hgap, vgap;
	private String borderLines;
	 private int x,y,w,h;
	public RtfTable(int x, int y, int w, int h, GlobalDoc doc) {
		this.doc = doc;
		reset();
		setBounds(x, y, w, h);
	}

	/**
	 * RtfShape takes two corners, so width and height are added to the origin. x, y, w and h are
	 * also kept because buildBorders draws the side lines from them.
	 */
	private void setBounds(int x, int y, int w, int h) {
		shape.setBounds(x, y, x + w, y +h);
		this.x = x;
		this.y = y;
		this.w = w;
		this.h = h;
	}

	public void setBorderInfo(LineInfo left, LineInfo top, LineInfo right,
			LineInfo bottom) {
		// Two nulls count as matching, so four null sides set no outline. Any difference removes
		// the outline and builds one line shape per visible side.
		if (sameBorder(left, top) && sameBorder(left, right)
				&& sameBorder(left, bottom))
			shape.setLineInfo(left);
		else {
			borderLines = buildBorders(left, top, right, bottom);
			shape.setLineInfo((LineInfo) null);
		}
	}

	private String buildBorders(LineInfo left, LineInfo top, LineInfo right,
			LineInfo bottom) {
		// This local shape hides the field and is reset after each side so that settings from one
		// side do not carry over. For example, with x=100, y=50, w=200 and h=80, the left line
		// runs from (100,50) to (100,130).
		RtfShape shape = new RtfShape(doc);
		StringBuffer sb = new StringBuffer();
		if (left != null && !left.isNoLine()) {
			// left border
			shape.setBounds(x, y,x,y+h);
			shape.setShapeType(0);
			shape.setLineInfo(left);
			sb.append(shape.getContents());
			shape.reset();
		}
		if (top != null && !top.isNoLine()) {
			// top border
			shape.setBounds(x, y, x+w, y);
			shape.setShapeType(0);
			shape.setLineInfo(top);
			sb.append(shape.getContents());
			shape.reset();
		}
		if (right != null && !right.isNoLine()) {
			// right border
			shape.setBounds(x+w, y, x+w, y+h);
			shape.setShapeType(0);
			shape.setLineInfo(right);
			sb.append(shape.getContents());
			shape.reset();
		}
		if (bottom != null && !bottom.isNoLine()) {
			// bottom
			shape.setBounds(x, y+h, x+w, y+h);
			shape.setShapeType(0);
			shape.setLineInfo(bottom);
			sb.append(shape.getContents());
			shape.reset();
		}
		return sb.toString();
	}

	/**
	 * Two nulls are equal and one null is unequal; otherwise LineInfo.equal decides.
	 */
	private boolean sameBorder(LineInfo style1, LineInfo style2) {
		if (style1 == null && style2 == null)
			return true;
		if (style1 == null || style2 == null)
			return false;
		return style1.equal(style2);
	}

	public void setBorderInfo(LineInfo border) {
		shape.setLineInfo(border);
	}

	public void setBackGround(Color clr) {
		if (clr != null) {
			FillInfo fillinfo = new FillInfo();
			fillinfo.setFillColor(clr);
			shape.setFillInfo(fillinfo);
		} else {
			shape.setFillInfo((FillInfo) null);
		}
	}

	public String getContents() {
		// open is cleared below, so a second call returns the same body without appending again.
		if (open) {
			shape.setShapeType(5);
			body.append(shape.getNoEndContents());
			body.append("{\\sp{\\sn dxTextLeft}{\\sv 0}}{\\sp{\\sn dyTextTop}{\\sv 0}}{\\sp{\\sn dxTextRight}{\\sv 0}}{\\sp{\\sn dyTextBottom}{\\sv 0}}{\\sp{\\sn fFlipH}{\\sv 0}}{\\sp{\\sn fFlipV}{\\sv 0}}{\\sp{\\sn fFitTextToShape}{\\sv 1}}{\\sp{\\sn fRecolorFillAsPicture}{\\sv 0}}{\\sp{\\sn posrelh}{\\sv 0}}{\\sp{\\sn posrelv}{\\sv 0}}{\\sp{\\sn fLayoutInCell}{\\sv 1}}\\shpwr3\\shpwrk2");
			// The newest row is still held here, so it gets a single vgap below it and the
			// last-row flag.
			if (currentRow != null) {
				currentRow.setBottomGap(vgap);
				currentRow.setIsLastRow(true);
				rowBuffer.append(currentRow.getContents());
			}
			body.append(rowBuffer.toString());
			body
					.append("\\pard\\ql\\li0\\ri0\\widctlpar\\aspalpha\\aspnum\\faauto\\adjustright\\rin0\\lin0\\itap0 {\\par }}}}}\n");
			if (borderLines != null)
				body.append(borderLines).append("\n");
		}
		open = false;
		shape = null;
		rowBuffer = null;
		return body.toString();
	}

	public void addRow(TableRow row) {
		// A row between two others gets twice vgap above and below it. With vgap=10, the first row
		// has 10 on top, each joint between rows has 20 on both sides, and the last row has 10 at
		// the bottom.
		if (currentRow != null) {
			currentRow.setBottomGap(2 * vgap);
			rowBuffer.append(currentRow.getContents());
			// Every row passed in must be a TableRowWriter, or the cast fails.
			currentRow = (TableRowWriter) row;
			currentRow.setTopGap(vgap * 2);
			currentRow.setLeftRightGap(hgap, hgap);
		} else {
			currentRow = (TableRowWriter) row;
			currentRow.setTopGap(vgap);
			currentRow.setLeftRightGap(hgap, hgap);
			currentRow.setIsFirstRow(true);
		}
	}

	protected void reset() {
		shape = new RtfShape(doc);
		this.open = true;
		body = new StringBuffer(256);
		body.append("{\\lang1024\\langfe1024");
		rowBuffer = new StringBuffer(56);
		rowBuffer.append("{\\shptxt ");
		currentRow = null;
		borderLines = null;
	}

	public void setHgap(int hgap) {
		this.hgap = hgap;
	}

	public void setVgap(int vgap) {
		this.vgap = vgap;
	}

}
