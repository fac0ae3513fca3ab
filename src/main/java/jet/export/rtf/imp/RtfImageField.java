/*
 * Image field whose RTF holds only its border and background shapes. The image and its own
 * rectangle are stored so callers can read them through getImage and getBounds, but they are not
 * written here. getContents builds the text once per reset and keeps it in fieldBuf.
 */
package jet.export.rtf.imp;

import java.awt.Color;
import java.awt.Image;
import java.awt.Rectangle;

import jet.export.rtf.api.FillInfo;
import jet.export.rtf.api.GlobalDoc;
import jet.export.rtf.api.LineInfo;
import jet.export.rtf.api.writer.ImageFieldWriter;

public class RtfImageField extends RtfField implements ImageFieldWriter {
	private Image image;

	private boolean pending;

	private boolean needsShape;

	private FillInfo fillInfo;

	private Rectangle bounds;

	public RtfImageField(int x, int y, int w, int h, GlobalDoc globalDoc) {
		super(globalDoc);
		reset();
		setBounds(x, y, w, h);
	}

	protected void drawBoxBorder(LineInfo border) {
		// When all sides match, one shape carries both the fill and the border, and needsShape is
		// cleared so getContents adds no second fill shape.
		if (needsShape) {
			if (shape == null)
				shape = new RtfShape(globalDoc);
			shape.setPosition(x, y, x + w, y + h);
			shape.setFillInfo(fillInfo);
			shape.setLineInfo(border);
			fieldBuf.append(shape.getRtfText());
			shape.reset();
			needsShape = false;
		}
		return;
	}

	public byte getFieldType() {
		return 1;
	}

	public String getContents() {
		if (pending) {
			drawingBorder();
			// Still set when there was no border or the sides were drawn one by one. In that case
			// a fill-only shape is added, and fillInfo may be null.
			if (needsShape) {
				if (shape == null)
					shape = new RtfShape(globalDoc);
				shape.setPosition(x, y, x + w, y + h);
				shape.setFillInfo(fillInfo);
				shape.setLineInfo(null);
				fieldBuf.append(shape.getRtfText());
				shape.reset();
			}
			pending = false;
		}
		return fieldBuf.toString();
	}

	public void reset() {
		super.reset();
		pending = true;
		image = null;
		needsShape = true;
	}

	public Image getImage() {
		return image;
	}

	public Rectangle getBounds() {
		return bounds;
	}

	public void setBackGround(Color color) {
		if (color != null) {
			// A null color leaves the fill unchanged. The current FillInfo is reused only when its
			// canBeReuse returns true.
			if (fillInfo == null || !fillInfo.canBeReuse())
				fillInfo = new FillInfo();
			fillInfo.setFillColor(color);
			setBackGround(fillInfo);
		}
	}

	public void setBackGround(FillInfo fillinfo) {
		fillInfo = fillinfo;
	}

	public void setImage(int x, int y, int w, int h, Image img) {
		image = img;
		bounds = new Rectangle(x, y, w, h);
	}
}
