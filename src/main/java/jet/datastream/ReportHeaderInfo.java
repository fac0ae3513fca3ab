package jet.datastream;

import java.awt.Color;
import java.awt.Rectangle;
import java.util.StringTokenizer;

/**
 * The header of a report result: what holds for all of it. The areas are in report units;
 * background is null for a transparent report. colWidthList is the list of column widths for
 * the Excel export, separated by commas or blanks. timeOfBuilt and timeOfDataFetch are in
 * milliseconds.
 */
public class ReportHeaderInfo {

	public Color background;
	public long timeOfBuilt;
	public long timeOfDataFetch;

	int pjfVersion;
	int udtVersion;
	long udtRevisionNo;
	int ie;
	/**
	 * The areas start as empty rectangles. They are null only if a setter passes null.
	 */
	Rectangle paperArea = new Rectangle();
	Rectangle printableArea = new Rectangle();
	boolean preDefinedCol = false;
	int excelBufSize;
	String rootLabel;
	int rowsPerSheet;
	String colWidthList;
	/**
	 * Starts empty rather than null.
	 */
	String embFonts = "";

	public ReportHeaderInfo() {
	}

	public void setPJFVersion(int version) {
		pjfVersion = version;
	}

	public int getPJFVersion() {
		return pjfVersion;
	}

	public void setUDTVersion(int version) {
		udtVersion = version;
	}

	public int getUDTVersion() {
		return udtVersion;
	}

	public void setUDTRevisionNo(long no) {
		udtRevisionNo = no;
	}

	public long getUDTRevisionNo() {
		return udtRevisionNo;
	}

	/**
	 * 1 for a result of an evaluation install.
	 */
	public void setie(int ie) {
		this.ie = ie;
	}

	public int ie() {
		return ie;
	}

	public void setPaperArea(Rectangle r) {
		paperArea = r;
	}

	public Rectangle getPaperArea() {
		return paperArea;
	}

	public void setPrintableArea(Rectangle r) {
		printableArea = r;
	}

	public Rectangle getPrintableArea() {
		return printableArea;
	}

	public void setPreDefinedCol(boolean b) {
		preDefinedCol = b;
	}

	public boolean isPreDefinedCol() {
		return preDefinedCol;
	}

	public void setExcelBufSize(int size) {
		excelBufSize = size;
	}

	public int getExcelBufSize() {
		return excelBufSize;
	}

	public void setRootLabel(String label) {
		rootLabel = label;
	}

	public String getRootLabel() {
		return rootLabel;
	}

	public void setRowsPerSheet(int rows) {
		rowsPerSheet = rows;
	}

	public int getRowsPerSheet() {
		return rowsPerSheet;
	}

	public void setColWidthList(String list) {
		colWidthList = list;
	}

	public String getColWidthList() {
		return colWidthList;
	}

	/**
	 * The column widths of colWidthList, or null if there is none.
	 */
	public int[] getColWidths() {
		// A null or blank list gives null, not an empty array.
		if (colWidthList == null || colWidthList.trim().length() == 0)
			return null;
		// Commas, blanks, tabs and semicolons all separate. Runs of them count as one, so "10,,20"
		// gives {10, 20}.
		StringTokenizer st = new StringTokenizer(colWidthList, ", \t;");
		int[] widths = new int[st.countTokens()];
		for (int i = 0; i < widths.length; i++) {
			try {
				widths[i] = Integer.parseInt(st.nextToken().trim());
			} catch (NumberFormatException e) {
				// A token that is not a number gives width 0, so later columns keep their places:
				// "10,x,30" gives {10, 0, 30}.
				widths[i] = 0;
			}
		}
		return widths;
	}

	public void setEmbFonts(String fonts) {
		embFonts = fonts;
	}

	public String getEmbFonts() {
		return embFonts;
	}
}
