/*
 * Tracks the total width of the rows added since reset and compares it with the Integer limit
 * passed to reset. A limit of zero or less means no limit.
 */
package jet.table;

import java.util.List;

import jet.datastream.DSGroup;
import jet.report.table.JetRptTableGroupHeader;

/**
 * Breaks by accumulated row width; inline group headers are not counted
 * */
public class TableRowWidthBreaker extends TableBreaker {

	private int maxWidth = -1;

	private int width;

	/**
	 * Used in place of an inline group header's own width when testing a single row.
	 */
	private int firstRowWidth;

	TableRowWidthBreaker() {

	}

	void reset(Object config) {
		maxWidth = ((Integer) config).intValue();
		width = 0;
		available = true;
	}

	boolean isAvailable(RowInfo row) {
		if(isInlineGroupHeader(row)){
			available = width + firstRowWidth <= maxWidth || maxWidth <= 0;
		}else{
			// Example: limit 200, width 180 and a row of 30 give 210 > 200, so false.
			available = width + row.width <= maxWidth || maxWidth <= 0;
		}

		return available;
	}

	boolean isAvailable(List rows) {
		// DSGroup entries are skipped. available is only cleared here, so a list that fits keeps
		// the previous value.
		if (maxWidth > 0) {
			float w = width;
			RowInfo row = null;
			for (int i = 0; i < rows.size(); i++) {
				if (rows.get(i) instanceof DSGroup) {
					continue;
				}
				row = (RowInfo) rows.get(i);
				
				if(!isInlineGroupHeader(row)){
					w += row.width;
				}
				
				if (w > maxWidth) {
					available = false;
				}
			}
		}
		return available;
	}

	void addRow(RowInfo row) {
		if(!isInlineGroupHeader(row)){
			width += row.width;
		}
	}

	void addRows(List rows) {
		float w = 0;
		RowInfo row = null;
		for (int i = 0; i < rows.size(); i++) {
			row = (RowInfo) rows.get(i);
			if(!isInlineGroupHeader(row)){
				w += row.width;
			}
		}
		// Widths are summed as a float and the total is truncated to int.
		width = (int) (width + w);
	}
	
	boolean isInlineGroupHeader(RowInfo row){
		if (row.object instanceof JetRptTableGroupHeader && ((JetRptTableGroupHeader) row.object).isInline()) {
			return true;
		}else{
			return false;
		}
	}

	public void setFirstRowWidth(int firstRowWidth) {
		this.firstRowWidth = firstRowWidth;
	}

}
