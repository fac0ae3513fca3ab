/*
 * Base for positioned report fields that render into fieldBuf as RTF shapes. Callers set the
 * bounds, the four border sides and an optional shadow. A subclass then calls drawingBorder, which
 * emits one box through the subclass's drawBoxBorder when all four sides compare equal, or
 * otherwise up to four separate line shapes, followed by two shadow strips. A single RtfShape is
 * created lazily and reset after each use so the next shape can reuse it.
 */
package jet.export.rtf.imp;

import java.awt.Color;

import jet.export.rtf.api.Field;
import jet.export.rtf.api.GlobalDoc;
import jet.export.rtf.api.LineInfo;

abstract class RtfField extends WriteTool implements Field {
	protected GlobalDoc globalDoc;

	private boolean border;

	private boolean sameStyle;

	private boolean hasShadow;

	protected LineInfo left, right, top, bottom;

	protected StringBuffer fieldBuf;

	protected int x, y;

	protected int w, h;

	private Color shadowColor;

	protected RtfShape shape;

	RtfField(GlobalDoc globalDoc) {
		this.globalDoc = globalDoc;
		reset();
	}

	protected boolean hasBorder() {
		return border;
	}

	protected boolean isSameStyle() {
		return sameStyle;
	}

	/**
	 * Starts a new empty buffer and drops the shadow. Bounds and border sides are kept.
	 */
	public void reset() {
		fieldBuf = new StringBuffer();
		hasShadow = false;
		shadowColor = null;
	}

	public void setBorderInfo(LineInfo left, LineInfo top, LineInfo right,
			LineInfo bottom) {
		if (equal(left, top) && equal(left, right) && equal(left, bottom))
			sameStyle = true;
		else
			sameStyle = false;

		this.left = left;
		this.top = top;
		this.right = right;
		this.bottom = bottom;

		// border is only ever set here and never cleared, so once any side with a line has been
		// seen it stays true.
		if (left != null && !left.isNoLine())
			border = true;
		if (!border && top != null && !top.isNoLine())
			border = true;
		if (!border && right != null && !right.isNoLine())
			border = true;
		if (!border && bottom != null && !bottom.isNoLine())
			border = true;
	}

	protected void drawingBorder() {
		if (border) {
			// The box takes the left side's style, which stands for all four sides when they
			// compare equal.
			if (isSameStyle())
				drawBoxBorder(left);
			else
				drawFourBorder();
			if (left != null)
				left.reset();
			if (right != null)
				right.reset();
			if (top != null)
				top.reset();
			if (bottom != null)
				bottom.reset();
		}
		if (hasShadow)
			drawShadow();
	}

	private void drawShadow() {
		// The shadow is two strips of line width 100, centred 50 inside the bottom and right
		// edges. For bounds (0, 0, 1000, 500) they run from (0, 450) to (1000, 450) and from (950,
		// 0) to (950, 500).
		int shadowSize = 50;
		if (shape == null)
			shape = new RtfShape(globalDoc);
		shape.setPosition(x, y + h - shadowSize, x + w, y + h - shadowSize);
		shape.setShapeType(0);
		LineInfo info = new LineInfo();
		info.setLineWidth(shadowSize * 2);
		info.setColor(shadowColor);
		shape.setLineInfo(info);
		fieldBuf.append(shape.getRtfText());
		shape.reset();

		shape.setPosition(x + w - shadowSize, y, x + w - shadowSize, y + h);
		shape.setShapeType(0);
		shape.setLineInfo(info);
		fieldBuf.append(shape.getRtfText());
		shape.reset();
	}

	protected void drawFourBorder() {
		if (shape == null)
			shape = new RtfShape(globalDoc);
		// Sides that are null or have no line are skipped, so a field gets anywhere from zero to
		// four line shapes.
		if (left != null && !left.isNoLine()) {
			shape.setPosition(x, y, x, y + h);
			shape.setShapeType(0);
			shape.setLineInfo(left);
			fieldBuf.append(shape.getRtfText());
			shape.reset();
		}
		if (top != null && !top.isNoLine()) {
			shape.setPosition(x, y, x + w, y);
			shape.setShapeType(0);
			shape.setLineInfo(top);
			fieldBuf.append(shape.getRtfText());
			shape.reset();
		}
		if (right != null && !right.isNoLine()) {
			shape.setPosition(x + w, y, x + w, y + h);
			shape.setShapeType(0);
			shape.setLineInfo(right);
			fieldBuf.append(shape.getRtfText());
			shape.reset();
		}
		if (bottom != null && !bottom.isNoLine()) {
			shape.setPosition(x, y + h, x + w, y + h);
			shape.setShapeType(0);
			shape.setLineInfo(bottom);
			fieldBuf.append(shape.getRtfText());
			shape.reset();
		}
	}

	protected abstract void drawBoxBorder(LineInfo lineInfo);

	public void setBounds(int x, int y, int w, int h) {
		this.x = x;
		this.y = y;
		this.w = w;
		this.h = h;
	}

	public void setHasShadow(boolean has, Color shadowColor) {
		this.hasShadow = has;
		this.shadowColor = shadowColor;
	}
}
