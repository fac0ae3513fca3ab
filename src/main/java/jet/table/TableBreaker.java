package jet.table;

import java.util.List;

/**
 * A rule that decides whether the rows of a table may still go on the current page: the engine
 * asks isAvailable before it places a row (or a batch of rows), adds the rows it placed, and
 * resets the rule with its setting for each new page.
 */
public abstract class TableBreaker {
	/**
	 * The answer of the last check; true after a reset.
	 */
	protected boolean available = true;

	/**
	 * The type of config is up to each subclass.
	 */
	abstract void reset(Object config);

	abstract boolean isAvailable(RowInfo row);

	abstract boolean isAvailable(List rows);

	abstract void addRow(RowInfo row);

	abstract void addRows(List rows);

	/**
	 * May the page break before the next row? By default when the rows still fit.
	 */
	boolean isBreakAllowed() {
		// Reads the answer of the last isAvailable, so ask that first.
		return available;
	}
}
