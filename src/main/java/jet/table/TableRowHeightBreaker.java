/*
 * Tracks the total height of the rows added since reset and compares it with the Integer limit
 * passed to reset. A limit of zero or less means no limit.
 */
package jet.table;

import java.util.List;

import jet.datastream.DSGroup;
import jet.report.table.JetRptTableGroupHeader;

/**
 * Breaks by accumulated row height; inline group headers are not counted
 * */
public class TableRowHeightBreaker extends TableBreaker {

	private int maxHeight = -1;

	private int height;

	/**
	 * Used in place of an inline group header's own height when testing a single row.
	 */
	private int firstRowHeight;

	TableRowHeightBreaker() {

	}

	void reset(Object config) {
		maxHeight = ((Integer) config).intValue();
		height = 0;
		available = true;
	}

	boolean isAvailable(RowInfo row) {
		if(isInlineGroupHeader(row)){
			available = height + firstRowHeight <= maxHeight || maxHeight <= 0;
		}else{
			// Example: limit 100, height 90 and a row of 15 give 105 > 100, so false.
			available = height + row.height <= maxHeight || maxHeight <= 0;
		}

		return available;
	}

	boolean isAvailable(List rows) {
		int h = 0;
		// DSGroup entries are skipped. available is only cleared here, so a list that fits keeps
		// the previous value.
		if (maxHeight > 0) {
			float hh = height;
			RowInfo row = null;
			for (int i = 0; i < rows.size(); i++) {
				if (rows.get(i) instanceof DSGroup) {
					continue;
				}
				row = (RowInfo) rows.get(i);
				
				if(!isInlineGroupHeader(row)){
					hh += row.height;
				}
				
				if (hh > maxHeight) {
					available = false;
				}
			}
		}
		return available;
	}

	void addRow(RowInfo row) {
		if(!isInlineGroupHeader(row)){
			height += row.height;
		}
	}

	void addRows(List rows) {
		float hh = 0;
		RowInfo row = null;
		for (int i = 0; i < rows.size(); i++) {
			row = (RowInfo) rows.get(i);
			if(!isInlineGroupHeader(row)){
				hh += row.height;
			}
		}
		// Heights are summed as a float and the total is truncated to int.
		height = (int) (height + hh);
	}
	
	boolean isInlineGroupHeader(RowInfo row){
		if (row.object instanceof JetRptTableGroupHeader && ((JetRptTableGroupHeader) row.object).isInline()) {
			return true;
		}else{
			return false;
		}
	}

	public void setFirstRowHeight(int firstRowHeight) {
		this.firstRowHeight = firstRowHeight;
	}

}
