/*
 * Builds one RTF row definition as a string. The constructor writes the row header with its index
 * and left position, the setters append row-level keywords in call order, addCell appends each
 * cell's full definition and clears the cell, and getContents closes the row with "\row" once. Row
 * properties should therefore be set before the cells are added.
 */
package jet.export.rtf.imp;

import jet.export.rtf.api.BorderInfo;
import jet.export.rtf.api.GlobalDoc;
import jet.export.rtf.api.TableCell;
import jet.export.rtf.api.writer.TableCellWriter;
import jet.export.rtf.api.writer.TableRowWriter;

public class RtfTableRow implements TableRowWriter {
	private StringBuffer buffer;
	private GlobalDoc doc;
	private boolean pending = true;
	private boolean firstRow;

	public RtfTableRow(int rowIndex, int tleft, GlobalDoc doc) {
		this.doc = doc;
		buffer = new StringBuffer("\\trowd \\irow");
		buffer.append(rowIndex);
		// The same rowIndex is used for both the row number and its band.
		buffer.append("\\irowband").append(rowIndex);
		buffer.append("\\trgaph0");// half gapwidth
		buffer.append("\\trleft").append(tleft);
	}

	public String getContents() {
		if (pending) {
			buffer.append("\\row\n");
			pending = false;
		}
		return buffer.toString();
	}

	public void setLeftMargin(int leftMargin) {
		buffer.append("\\trpaddfl3\\trpaddl").append(leftMargin);
	}

	public void setTopMargin(int topMargin) {
		buffer.append("\\trpaddft3\\trpaddt").append(topMargin);
	}

	public void setRightMargin(int rightMargin) {
		buffer.append("\\trpaddfr3\\trpaddr").append(rightMargin);
	}

	public void setBottomMargin(int bottomMargin) {
		buffer.append("\\trpaddfb3\\trpaddb").append(bottomMargin);
	}

	public void addCell(TableCell cell) {
		buffer.append(((TableCellWriter) cell).getContents());
		// The cell is cleared once its text is copied, so a pool can reuse it through canBeReuse.
		cell.clear();
	}

	public void setIsLastRow(boolean last) {
		if (last)
			buffer.append("\\lastrow");
	}

	public void setIsFirstRow(boolean first) {
		firstRow = first;
	}

	public void setHeight(int height) {
		// The height is written with a minus sign, so 300 becomes "\trrh-300", which RTF reads as
		// an exact row height.
		buffer.append("\\trrh-").append(height)
				.append("\\trftsWidth1\\trftsWidthB3\\trautofit1\n");
	}

	public void setBorder(BorderInfo left, BorderInfo top, BorderInfo right,
			BorderInfo bottom) {
		// Follows the same per-side rule as the cell borders (null means none, style 0 means
		// single, other styles write nothing), but each keyword group ends with a space.
		if (left != null) {
			if (left.getStyle() == 0) {
				buffer.append("\\trbrdrl\\brdrs\\brdrw").append(
						left.getWidth());
				buffer.append("\\brdrcf").append(
						doc.getColorIndex(left.getColor())).append(" ");
				;
			}
		} else
			buffer.append("\\trbrdrl\\brdrnone ");
		if (top != null) {
			if (top.getStyle() == 0) {
				buffer.append("\\trbrdrt\\brdrs\\brdrw").append(top.getWidth());
				buffer.append("\\brdrcf").append(
						doc.getColorIndex(top.getColor())).append(" ");
				;
			}
		} else
			buffer.append("\\trbrdrt\\brdrnone ");
		if (right != null) {
			if (right.getStyle() == 0) {
				buffer.append("\\trbrdrr\\brdrs\\brdrw")
						.append(right.getWidth());
				buffer.append("\\brdrcf").append(
						doc.getColorIndex(right.getColor())).append(" ");
				;
			}
		} else
			buffer.append("\\trbrdrr\\brdrnone ");
		if (bottom != null) {
			if (bottom.getStyle() == 0) {
				buffer.append("\\trbrdrb\\brdrs\\brdrw").append(
						bottom.getWidth());
				buffer.append("\\brdrcf").append(
						doc.getColorIndex(bottom.getColor())).append(" ");
				;
			}
		} else
			buffer.append("\\trbrdrb\\brdrnone ");
	}

	public void setTopGap(int gap) {
		// A gap of zero or less writes nothing; the "3" format keywords give the gap in twips.
		if (gap > 0) {
			buffer.append("\\trspdt").append(gap).append("\\trspdft3");
		}
	}

	public void setBottomGap(int gap) {
		if (gap > 0)
			buffer.append("\\trspdb").append(gap).append("\\trspdfb3");
	}

	public void setLeftRightGap(int left, int right) {
		if (left > 0)
			buffer.append("\\trspdl").append(left).append("\\trspdfl3");
		if (right > 0)
			buffer.append("\\trspdr").append(right).append("\\trspdfr3");
	}
}
