/*
 * Builds one RTF character run as a string. The constructor opens a group with "{\loch", the
 * colour and font setters append control words to the buffer, and getContents closes the group
 * once with the stored text. Colours and font names become table indexes through the shared
 * GlobalDoc. After clear, canBeReuse reopens a fresh group so a pool can refill the same object;
 * setters must not be called between clear and canBeReuse, because the buffer is null then.
 */
package jet.export.rtf.imp;

import java.awt.Color;

import jet.export.rtf.api.BorderInfo;
import jet.export.rtf.api.FontInfo;
import jet.export.rtf.api.GlobalDoc;
import jet.export.rtf.api.ShadeInfo;
import jet.export.rtf.api.writer.ParagraphTextWriter;

public class RtfParagraphText extends WriteTool implements ParagraphTextWriter {
	private StringBuffer buffer;
	private GlobalDoc doc;
	private String text;
	/**
	 * Guards getContents so the text and closing brace are appended only once; later calls return
	 * the same string.
	 */
	private boolean contentsPending = true;
	private boolean cleared;

	public RtfParagraphText(GlobalDoc doc) {
		initBuffer();
		this.doc = doc;
	}

	private void initBuffer() {
		buffer = new StringBuffer(48);
		buffer.append("{\\loch");
		contentsPending = true;
		cleared = false;
	}

	public void setBackColor(Color clr) {
		if (clr == null)
			return;
		buffer.append("\\highlight").append(doc.getColorIndex(clr));
	}

	public void setForeColor(Color clr) {
		if (clr == null)
			return;
		buffer.append("\\cf").append(doc.getColorIndex(clr));
	}

	public void setValue(String r) {
		// The text is held until getContents so that it always follows every control word,
		// whatever order the setters run in.
		text = prepareText(r);
	}

	public void setFont(FontInfo style) {
		buffer.append("\\f").append(doc.getFontId(style.getFontName()));
		long fsize = style.getFontSize();
		if (fsize > 0)
			buffer.append("\\fs").append(fsize);
		if (style.isItalic())
			buffer.append("\\i");
		if (style.isBold())
			buffer.append("\\b");
		if (style.getUnderLineStyle() != null) {
			buffer.append(style.getUnderLineStyle());
			if (style.getUnderLineColor() != null)
				buffer.append("\\ulc").append(
						doc.getColorIndex(style.getUnderLineColor()));
		}
		buffer.append(style.getEffect());
		buffer.append(style.getTextEffect());
		buffer.append(style.getCharSpace());
	}

	public void setBoder(BorderInfo border) {
	}

	public void setShading(ShadeInfo shading) {

	}

	public String getContents() {
		if (contentsPending) {
			// With no value set, the group closes empty, for example "{\loch\cf2  }".
			if (text == null)
				buffer.append("  }");
			else
				// the text is separated from the control words by a space
				buffer.append(" ").append(text).append("}");
			contentsPending = false;
		}
		return buffer.toString();
	}

	/**
	 * Returns true only after clear; it then rebuilds the buffer and flags so the caller can fill
	 * the object again.
	 */
	public synchronized boolean canBeReuse() {
		boolean rv = cleared;
		if (cleared) {
			initBuffer();
		}
		return rv;
	}

	public synchronized void clear() {
		text = null;
		buffer = null;
		cleared = true;
	}

}
