/*
 * Produces the RTF definition of one table cell. Border, shading, alignment, merge and diagonal
 * setters append their control words to buffer as soon as they are called, while text and images
 * go to a separate content buffer. getContents adds the nil-border and no-shading markers, the
 * padding, the width and right edge, then the content and "{\cell}", and does so only once.
 * Paragraphs are held one behind: each new one flushes the previous one into content, and the last
 * is flushed at getContents. clear and canBeReuse let a pool reuse the object, with initState
 * restoring the defaults.
 */
package jet.export.rtf.imp;

import java.io.IOException;

import jet.export.rtf.api.BorderInfo;
import jet.export.rtf.api.GlobalDoc;
import jet.export.rtf.api.ImageInfo;
import jet.export.rtf.api.Paragraph;
import jet.export.rtf.api.ShadeInfo;
import jet.export.rtf.api.writer.ParagraphWriter;
import jet.export.rtf.api.writer.TableCellWriter;

public class RtfTableCell implements TableCellWriter {
	private StringBuffer buffer;
	private boolean pending;
	private boolean cleared = false;
	private GlobalDoc doc;
	private boolean nilBorder, noShading;
	private ParagraphWriter paragraph;
	private StringBuffer content;
	private int cellWidth, cellRight;
	private byte horAlignment, verAlignment;
	private int leftPadding, topPadding, rightPadding, bottomPadding;

	public RtfTableCell(GlobalDoc doc) {
		this.doc = doc;
		initState();
	}

	public String getContents() {
		if (pending) {
			if (nilBorder)
				buffer.append("\\brdrnil");
			// noShading stays true unless setShading received a non-null value.
			if (noShading)
				buffer.append("\\clshdrawnil");
			appendHorizontalMargins();
			appendVerticalMargins();
			// For example, with setCellWidth(1000, 500) this writes "\clwWidth500 \cellx1500",
			// because cellx is the absolute right edge.
			buffer.append("\\clftsWidth3\\clwWidth").append(cellWidth).append(
					" \\cellx").append(cellRight).append(" ");
			if (paragraph != null) {
				String contents = paragraph.getNoEndContents();
				// skip the first character of the paragraph contents
				content.append(contents.substring(1));
				paragraph.clear();
			} else
				content.append("\\pard\\intbl");
			buffer.append(content.toString());

			buffer.append("{\\cell}\n");

			pending = false;
		}
		return buffer.toString();
	}

	
	/**
	 * Uses the value stored by setVerAlignment. A value of 2 keeps only the bottom padding (for
	 * example "\clpadb40"), 1 zeroes both, and any other value keeps only the top padding. For
	 * this reason the alignment and setMargin must be called before getContents.
	 */
	private void appendVerticalMargins() {
		if (verAlignment == 2) {
			buffer.append("\\clpadft3\\clpadt0");
			buffer.append("\\clpadfb3\\clpadb").append(bottomPadding);
		} else if (verAlignment == 1) {
			buffer.append("\\clpadft3\\clpadt0");
			buffer.append("\\clpadfb3\\clpadb0");
		} else {
			buffer.append("\\clpadft3\\clpadt").append(topPadding);
			buffer.append("\\clpadfb3\\clpadb0");
		}
	}

	/**
	 * A value of 1 keeps only the right padding, 2 zeroes both, and any other value, including the
	 * default 0, keeps only the left padding.
	 */
	private void appendHorizontalMargins() {
		if (horAlignment == 1) {
			buffer.append("\\clpadfl3\\clpadl0");
			buffer.append("\\clpadfr3\\clpadr").append(rightPadding);
		} else if (horAlignment == 2) {
			buffer.append("\\clpadfl3\\clpadl0");
			buffer.append("\\clpadfr3\\clpadr0");
		} else {
			buffer.append("\\clpadfl3\\clpadl").append(leftPadding);
			buffer.append("\\clpadfr3\\clpadr0");
		}

	}

	private void initState() {
		buffer = new StringBuffer(56);
		buffer.append("\\cltxlrtb");
		content = new StringBuffer();
		pending = true;
		nilBorder = true;
		noShading = true;
		horAlignment = 0;
		leftPadding = 0;
		rightPadding = 0;
		bottomPadding = 0;
		topPadding = 0;
		verAlignment = 0;
		cleared = false;
	}

	public void setCellWidth(int leftPosition, int width) {
		cellWidth = width;
		cellRight = leftPosition + width;
	}

	/**
	 * A dir of 0 or 1 adds a diagonal; any other value adds nothing.
	 */
	public void setDiagonalLine(byte dir) {
		if (dir == 0)
			buffer.append("\\cldglu");
		else if (dir == 1)
			buffer.append("\\cldgll");
	}

	public void setShading(ShadeInfo shading) {
		if (shading != null) {
			noShading = false;
			if (shading.getFilledColor() != null)
				buffer.append("\\clcbpat").append(
						doc.getColorIndex(shading.getFilledColor()));
			// not support pattern shading
		}
	}

	public void setVerAlignment(byte ver) {
		if (ver == 2)
			buffer.append("\\clvertalb");
		else if (ver == 1)
			buffer.append("\\clvertalc");
		else
			buffer.append("\\clvertalt");
		// The keyword is written at once, and the value is also stored so getContents can choose
		// the vertical padding.
		verAlignment = ver;
	}

	/**
	 * Flushes the held paragraph in full before taking the new one, and marks the new one as
	 * in-table.
	 */
	public void addPargraph(Paragraph par) {
		if (this.paragraph != null) {
			content.append(this.paragraph.getContents());
			this.paragraph.clear();
		}
		this.paragraph = (ParagraphWriter) par;
		this.paragraph.setIsInTable(true);

	}

	public void setBorder(BorderInfo border, BorderInfo border2,
			BorderInfo border3, BorderInfo border4) {
		// For each side, null writes "\brdrnone", style 0 writes a single line with its width and
		// colour index, and any other style writes nothing for that side.
		if (border != null) {
			if (border.getStyle() == 0) {
				// left
				buffer.append("\\clbrdrl\\brdrs\\brdrw")
						.append(border.getWidth());
				buffer.append("\\brdrcf").append(
						doc.getColorIndex(border.getColor()));
			}
		} else
			buffer.append("\\clbrdrl\\brdrnone");

		if (border2 != null) {
			if (border2.getStyle() == 0) {
				// top
				buffer.append("\\clbrdrt\\brdrs\\brdrw")
						.append(border2.getWidth());
				buffer.append("\\brdrcf").append(
						doc.getColorIndex(border2.getColor()));
			}
		} else
			buffer.append("\\clbrdrt\\brdrnone");

		if (border3 != null) {
			if (border3.getStyle() == 0) {
				// right
				buffer.append("\\clbrdrr\\brdrs\\brdrw")
						.append(border3.getWidth());
				buffer.append("\\brdrcf").append(
						doc.getColorIndex(border3.getColor()));
			}
		} else
			buffer.append("\\clbrdrr\\brdrnone");
		if (border4 != null) {
			if (border4.getStyle() == 0) {
				// bottom
				buffer.append("\\clbrdrb\\brdrs\\brdrw")
						.append(border4.getWidth());
				buffer.append("\\brdrcf").append(
						doc.getColorIndex(border4.getColor()));
			}
		} else
			buffer.append("\\clbrdrb\\brdrnone");

	}

	public void mergeToNextColumn() {
		buffer.append("\\clmgf");
	}

	public void mergeToPreceColumn() {
		buffer.append("\\clmrg");
	}

	public void mergeToNextRow() {
		buffer.append("\\clvmgf");
	}

	public void mergeToPreceRow() {
		buffer.append("\\clvmrg");
	}

	public void setMargin(int leftMargin, int topMargin, int rightMargin,
			int bottomMargin) {
		leftPadding = leftMargin;
		topPadding = topMargin;
		rightPadding = rightMargin;
		bottomPadding = bottomMargin;
	}

	public void setHorAlignment(byte alignment) {
		horAlignment = alignment;
	}

	public void setImage(ImageInfo image) throws IOException {
		RtfImageObj img = new RtfImageObj(true, image, doc);
		// The image lands after paragraphs already flushed but before the one still held, which is
		// written at getContents.
		content.append(img.getContents());
	}

	public void clear() {
		buffer = null;
		content = null;
		paragraph = null;
		cleared = true;
	}

	/**
	 * Returns true only after clear, resetting all state first.
	 */
	public boolean canBeReuse() {
		if (cleared) {
			initState();
			return true;
		} else
			return false;
	}
}
