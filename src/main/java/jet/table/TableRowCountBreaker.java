/*
 * Allows a break until a row-count limit is reached; the limit is an Integer passed to reset. A
 * limit of zero or less means no limit.
 */
package jet.table;

import java.util.List;

public class TableRowCountBreaker extends TableBreaker {
	
	private int maxRows = -1;
	
	private int rowCount;
	
	TableRowCountBreaker() {
		
	}

	@Override
	void reset(Object config) {
		maxRows = ((Integer) config).intValue();
		rowCount = 0;
		available = true;
	}

	@Override
	boolean isAvailable(RowInfo row) {
		available = rowCount < maxRows || maxRows <= 0; 
		return available;
	}

	@Override
	boolean isAvailable(List rows) {
		// Example: limit 3, 2 rows counted and a list of 2 rows gives 4 > 3, so false.
		available = rowCount + rows.size() <= maxRows || maxRows <= 0; 
		return available;
	}

	@Override
	void addRow(RowInfo row) {
		rowCount++;
	}

	@Override
	void addRows(List rows) {
		rowCount += rows.size();
	}
	
}
