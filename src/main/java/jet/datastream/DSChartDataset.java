package jet.datastream;

import java.util.Vector;

import jet.connect.DbValue;

/**
 * The values one dataset of a chart shows, as the communicator collects them (see
 * Communicator.makeChartDataset). x is the name of the x field; xGroup and zGroup tell that the
 * x (category) and z (series) values come from groups. xRecords holds the first record and then
 * the record count of each x value but the last; zRecords the same for the z values of each x
 * value.
 */
public class DSChartDataset {

	public String x;
	public boolean xGroup = false;
	public boolean zGroup = false;
	public boolean b3D = false;
	public int branchIndex = -1;
	public int leafIndex = 0;
	public int groupLevel = 0;
	public int recordIndex = 0;

	boolean summaryLevel = false;
	boolean footer = false;

	Vector xRecords = new Vector();
	Vector xValues = new Vector();
	Vector xGroupValues = new Vector();
	Vector zRecords = new Vector();
	Vector zValues = new Vector();
	Vector zGroupValues = new Vector();

	public DSChartDataset() {
	}

	/**
	 * Whether the chart lies in a summary (group) level rather than in the detail.
	 */
	public boolean getSLevel() {
		return summaryLevel;
	}

	public void setSLevel(boolean b) {
		summaryLevel = b;
	}

	/**
	 * Whether the chart lies in a group footer.
	 */
	public boolean isFooter() {
		return footer;
	}

	public void setFooter(boolean b) {
		footer = b;
	}

	public void addXRecord(int n) {
		xRecords.addElement(new Integer(n));
	}

	public void addXValue(DbValue value) {
		xValues.addElement(value);
	}

	public void addXGroupValue(DbValue value) {
		xGroupValues.addElement(value);
	}

	/**
	 * Pads the outer list with empty lists up to index z, so any z has a list. Because of this,
	 * even the getters below add lists, and a large z adds that many.
	 */
	private Vector zList(Vector lists, int z) {
		while (lists.size() <= z)
			lists.addElement(new Vector());
		return (Vector) lists.elementAt(z);
	}

	public void addZRecord(int z, int n) {
		zList(zRecords, z).addElement(new Integer(n));
	}

	/**
	 * A value and its group value go in at the same position of their two lists. Add them together
	 * so the lists stay aligned.
	 */
	public void addZValue(int z, DbValue value, DbValue groupValue) {
		zList(zValues, z).addElement(value);
		zList(zGroupValues, z).addElement(groupValue);
	}

	public Vector getXRecords() {
		return xRecords;
	}

	public Vector getXValues() {
		return xValues;
	}

	public Vector getXGroupValues() {
		return xGroupValues;
	}

	public Vector getZRecords(int z) {
		return zList(zRecords, z);
	}

	public Vector getZValues(int z) {
		return zList(zValues, z);
	}

	public Vector getZGroupValues(int z) {
		return zList(zGroupValues, z);
	}
}
