/*
 * Keeps measure names and their java.sql.Types codes as parallel arrays, held by reference, which
 * Node uses to shape, write and read its per-measure slots.
 */
package jet.dataengine8.olap.core.node;

public class NodeMetaData {
	private String[] measureNames;
	private int[] dataTypes;
	private int measureCount;

	/**
	 * The measure count comes from the names alone, so dataTypes must be at least as long.
	 */
	public NodeMetaData(String[] measureNames, int[] dataTypes) {
		this.measureNames = measureNames;
		this.dataTypes = dataTypes;
		measureCount = this.measureNames.length;
	}

	/**
	 * Returns the internal array itself, not a copy.
	 */
	public String[] getMeasureQualifyNames() {
		return measureNames;
	}
	
	public String getMeasureQualifyName(int i) {
		checkIndex(i);
		return measureNames[i];
	}

	public int getDataType(int i) {
		checkIndex(i);
		return dataTypes[i];
	}

	public int getMeasureCount() {
		return measureCount;
	}

	private void checkIndex(int i) {
		if (i < 0 || i >= measureCount)
			throw new IndexOutOfBoundsException();
	}
}
