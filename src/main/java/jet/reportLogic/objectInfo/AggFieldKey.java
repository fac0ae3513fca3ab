package jet.reportLogic.objectInfo;

import java.util.Vector;

/**
 * The key of an aggregate cell of a crosstab: the names of the column headers and of the row
 * headers above it, outer level first. Two keys are equal when both lists are.
 */
public class AggFieldKey {
	private final Vector columnValues;
	private final Vector rowValues;

	public AggFieldKey(Vector columnValues, Vector rowValues) {
		// Null lists become empty ones, so equals and hashCode never meet null. A key built from
		// two nulls equals a key built from two empty vectors.
		this.columnValues = columnValues == null ? new Vector() : columnValues;
		this.rowValues = rowValues == null ? new Vector() : rowValues;
	}

	/**
	 * Whether the key names the same cell once rows and columns are swapped (as when the
	 * crosstab's layout is turned).
	 */
	public boolean exchangeRowColumnEquals(AggFieldKey other) {
		// Compares crosswise: this key's columns against the other's rows, and this key's rows
		// against the other's columns.
		return other != null && columnValues.equals(other.rowValues) && rowValues.equals(other.columnValues);
	}

	public boolean equals(Object o) {
		if (!(o instanceof AggFieldKey))
			return false;
		AggFieldKey other = (AggFieldKey) o;
		return columnValues.equals(other.columnValues) && rowValues.equals(other.rowValues);
	}

	public int hashCode() {
		// Both lists enter the hash, so it stays consistent with equals.
		return columnValues.hashCode() * 31 + rowValues.hashCode();
	}

	public String toString() {
		return columnValues + "x" + rowValues;
	}
}
